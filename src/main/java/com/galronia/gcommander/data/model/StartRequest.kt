package com.galronia.gcommander.data.model

import com.google.gson.annotations.SerializedName

/**
 * Same single-key body as FinishRequest: only shift_id is sent.
 */
data class StartRequest(
    @SerializedName("shift_id")
    val shiftId: Int
)
