/*
 * Declares the worker-side HTTP endpoints as suspend functions that Retrofit turns into calls
 * against the base URL set in ApiClient. Gson there turns request objects into JSON bodies and
 * replies into model classes. Two calls pass ids as query parameters instead of a body. A non-2xx
 * reply is thrown as an HttpException, so callers need to catch around each call.
 */
package com.galronia.gcommander.data.api

import com.galronia.gcommander.data.model.ArrivalRequest
import com.galronia.gcommander.data.model.ArrivalResponse
import com.galronia.gcommander.data.model.DelayRequest
import com.galronia.gcommander.data.model.DepartRequest
import com.galronia.gcommander.data.model.FinishRequest
import com.galronia.gcommander.data.model.ReviewRequest
import com.galronia.gcommander.data.model.ShiftResponse
import com.galronia.gcommander.data.model.SimpleResponse
import com.galronia.gcommander.data.model.StartRequest
import com.galronia.gcommander.data.model.WorkerResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface GCommanderApi {

    @GET("workers")
    suspend fun getWorkers(): List<WorkerResponse>

    @GET("worker/current-shift")
    suspend fun getCurrentShift(
        @Query("worker_id") workerId: Int
    ): ShiftResponse

    @POST("worker/depart")
    suspend fun reportDepart(
        @Body req: DepartRequest
    ): SimpleResponse

    @POST("worker/delay")
    suspend fun reportDelay(
        @Body req: DelayRequest
    ): SimpleResponse

    /**
     * Unlike the other reports, arrival returns its own ArrivalResponse type.
     */
    @POST("worker/arrival")
    suspend fun reportArrival(
        @Body req: ArrivalRequest
    ): ArrivalResponse

    @POST("worker/start")
    suspend fun startWork(
        @Body req: StartRequest
    ): SimpleResponse

    @POST("worker/finish")
    suspend fun finishWork(
        @Body req: FinishRequest
    ): SimpleResponse

    /**
     * Sends the shift id as a query parameter on a POST with no body.
     */
    @POST("worker/home")
    suspend fun reportHome(
        @Query("shift_id") shiftId: Int
    ): SimpleResponse

    @POST("worker/review")
    suspend fun submitReview(
        @Body req: ReviewRequest
    ): SimpleResponse
}
