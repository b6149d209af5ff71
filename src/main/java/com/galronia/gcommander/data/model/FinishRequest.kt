/*
 * Body holding just the shift id, written by Gson as shift_id.
 */
package com.galronia.gcommander.data.model

import com.google.gson.annotations.SerializedName

data class FinishRequest(
    @SerializedName("shift_id")
    val shiftId: Int
)
