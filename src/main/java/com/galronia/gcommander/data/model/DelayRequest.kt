/*
 * Reports how many minutes a shift will be late and why.
 */
package com.galronia.gcommander.data.model

import com.google.gson.annotations.SerializedName

data class DelayRequest(
    @SerializedName("shift_id")
    val shiftId: Int,
    @SerializedName("delay_minutes")
    val delayMinutes: Int,
    @SerializedName("reason")
    val reason: String
)
