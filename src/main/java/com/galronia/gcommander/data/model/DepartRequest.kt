/*
 * Sends only a shift id, under the JSON key shift_id.
 */
package com.galronia.gcommander.data.model

import com.google.gson.annotations.SerializedName

data class DepartRequest(
    @SerializedName("shift_id")
    val shiftId: Int
)
