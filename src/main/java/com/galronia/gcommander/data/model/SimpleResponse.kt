/*
 * Holds a bare success flag plus an optional status.
 */
package com.galronia.gcommander.data.model

import com.google.gson.annotations.SerializedName

/**
 * status is null when the JSON omits it.
 */
data class SimpleResponse(
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("status")
    val status: String? = null
)
