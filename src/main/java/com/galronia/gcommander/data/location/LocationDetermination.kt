/*
 * Result of one arrival check: meters, plus range and accuracy verdicts.
 */
package com.galronia.gcommander.data.location

data class LocationDetermination(
    val distanceM: Double,
    val accuracyM: Double,
    val isWithinRange: Boolean,
    val isLowAccuracy: Boolean
)
