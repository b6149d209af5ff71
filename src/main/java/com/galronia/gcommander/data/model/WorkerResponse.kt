package com.galronia.gcommander.data.model

import com.google.gson.annotations.SerializedName

/**
 * One entry of the workers list; the home screen turns each into a WorkerOption.
 */
data class WorkerResponse(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("role")
    val role: String
)
