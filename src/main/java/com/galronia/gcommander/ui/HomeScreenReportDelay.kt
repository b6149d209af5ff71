/*
 * Reports a delay for the current shift on the caller's coroutine, shows a toast with the minutes,
 * and reloads that worker's shift. Any failure becomes an error toast, and loading is reset
 * afterwards.
 */
package com.galronia.gcommander.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.galronia.gcommander.data.api.ApiClient
import com.galronia.gcommander.data.model.DelayRequest
import com.galronia.gcommander.data.model.ShiftResponse
import kotlinx.coroutines.CoroutineScope

@Suppress("FunctionName", "FunctionNaming")
internal suspend fun HomeScreenReportDelay(
    delayMinutes: Int,
    reason: String,
    context: Context,
    isLoadingState: MutableState<Boolean>,
    currentShiftState: MutableState<ShiftResponse?>,
    coroutineScope: CoroutineScope,
    errorMessageState: MutableState<String?>,
) {
    setIsLoading(isLoadingState, true)
    try {
        // The shift id is read from current state when the call runs. A null shift throws and is
        // shown as an error toast.
        ApiClient.api.reportDelay(
            DelayRequest(
                shiftId = getCurrentShift(currentShiftState)!!.shiftId,
                delayMinutes = delayMinutes,
                reason = reason
            )
        )
        Toast.makeText(context, "遅延連絡（+${delayMinutes}分）を報告しました", Toast.LENGTH_SHORT).show()
        // The worker id is read again from the same state after the report succeeds.
        coroutineScope.loadShift(isLoadingState = isLoadingState, errorMessageState = errorMessageState, currentShiftState = currentShiftState, workerId = getCurrentShift(currentShiftState)!!.workerId)
    } catch (e: Exception) {
        Toast.makeText(context, "遅延連絡エラー: ${e.localizedMessage}", Toast.LENGTH_SHORT).show()
    } finally {
        setIsLoading(isLoadingState, false)
    }
}
