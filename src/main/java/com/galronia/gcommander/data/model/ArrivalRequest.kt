/*
 * Holds one arrival report for a shift, serialized by Gson.
 */
package com.galronia.gcommander.data.model

import com.google.gson.annotations.SerializedName

data class ArrivalRequest(
    @SerializedName("shift_id")
    val shiftId: Int,
    @SerializedName("distance_m")
    val distanceM: Double,
    @SerializedName("accuracy_m")
    val accuracyM: Double,
    @SerializedName("status")
    val status: String,
    @SerializedName("note")
    val note: String
)
