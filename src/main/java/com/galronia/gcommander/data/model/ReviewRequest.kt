/*
 * Holds a review of one shift: two integer scores and a free-text comment.
 */
package com.galronia.gcommander.data.model

import com.google.gson.annotations.SerializedName

/**
 * No score range is checked here.
 */
data class ReviewRequest(
    @SerializedName("shift_id")
    val shiftId: Int,
    @SerializedName("work_ease_score")
    val workEaseScore: Int,
    @SerializedName("rework_desire_score")
    val reworkDesireScore: Int,
    @SerializedName("comment")
    val comment: String
)
