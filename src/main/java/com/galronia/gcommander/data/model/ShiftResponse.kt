/*
 * Describes one shift as read from JSON: its date and times, assigned worker, site location and
 * review flag.
 */
package com.galronia.gcommander.data.model

import com.google.gson.annotations.SerializedName

/**
 * Worker and site details arrive flattened into this single object rather than nested, each under
 * its own snake_case key, and dates and times are kept as unparsed strings.
 */
data class ShiftResponse(
    @SerializedName("shift_id")
    val shiftId: Int,
    @SerializedName("status")
    val status: String,
    @SerializedName("work_date")
    val workDate: String,
    @SerializedName("start_time")
    val startTime: String,
    @SerializedName("end_time")
    val endTime: String,
    @SerializedName("worker_id")
    val workerId: Int,
    @SerializedName("worker_name")
    val workerName: String,

    @SerializedName("site_id")
    val siteId: Int,
    @SerializedName("site_name")
    val siteName: String,
    @SerializedName("site_address")
    val siteAddress: String,
    @SerializedName("site_lat")
    val siteLat: Double,
    @SerializedName("site_lng")
    val siteLng: Double,
    @SerializedName("site_radius_m")
    val siteRadiusM: Int,

    @SerializedName("is_reviewed")
    val isReviewed: Boolean
)
