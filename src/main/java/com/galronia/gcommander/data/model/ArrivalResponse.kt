/*
 * Holds the reply to an arrival report, parsed by Gson from snake_case keys.
 */
package com.galronia.gcommander.data.model

import com.google.gson.annotations.SerializedName

/**
 * Distance and accuracy come back as Double, like the request's fields.
 */
data class ArrivalResponse(
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("status")
    val status: String,

    @SerializedName("distance_m")
    val distanceM: Double,

    @SerializedName("accuracy_m")
    val accuracyM: Double,

    @SerializedName("time")
    val time: String
)
