/*
 * Decides whether the device is at a work site. determineArrival asks the fused location provider
 * for one fresh high-accuracy fix and measures the great-circle distance from it to the site with
 * calculateHaversineDistance. It packs that distance, the fix's accuracy and two verdicts into a
 * LocationDetermination. A null result means no fix was obtained, which callers must handle apart
 * from an out-of-range answer.
 */
package com.galronia.gcommander.data.location

import android.content.Context
import android.location.Location
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.tasks.await

object LocationHelper {

    /**
     * 現在地を取得し、現場の緯度経度に対するHaversine距離（メートル）を計算する
     */
    suspend fun determineArrival(
        context: Context,
        siteLat: Double,
        siteLng: Double,
        siteRadiusM: Int
    ): LocationDetermination? {
        val fusedClient = LocationServices.getFusedLocationProviderClient(context)
        val cancellationTokenSource = CancellationTokenSource()

        // 現在地の取得 (優先度: PRIORITY_HIGH_ACCURACY)
        val location: Location? = try {
            // Any exception here, including one for a missing location permission, is caught and
            // becomes null.
            fusedClient.getCurrentLocation(
                Priority.PRIORITY_HIGH_ACCURACY,
                cancellationTokenSource.token
            ).await()
        } catch (e: Exception) {
            null
        }

        if (location == null) {
            return null
        }

        val workerLat = location.latitude
        val workerLng = location.longitude
        val accuracy = location.accuracy.toDouble()

        // Haversine公式による距離計算
        val distance = calculateHaversineDistance(workerLat, workerLng, siteLat, siteLng)

        // 判定
        val isWithin = distance <= siteRadiusM
        // Accuracy is judged on its own, so a fix can be in range and still be flagged as low
        // accuracy.
        val isLowAcc = accuracy > 50.0  // 50m超は要確認

        return LocationDetermination(
            distanceM = distance,
            accuracyM = accuracy,
            isWithinRange = isWithin,
            isLowAccuracy = isLowAcc
        )
    }

    private fun calculateHaversineDistance(
        lat1: Double,
        lon1: Double,
        lat2: Double,
        lon2: Double
    ): Double {
        val earthRadiusM = 6371000.0
        val latRad1 = Math.toRadians(lat1)
        val latRad2 = Math.toRadians(lat2)
        val deltaLat = Math.toRadians(lat2 - lat1)
        val deltaLon = Math.toRadians(lon2 - lon1)

        val a = sin(deltaLat / 2).pow(2) +
                cos(latRad1) * cos(latRad2) * sin(deltaLon / 2).pow(2)
        // Example: points 0.001 degrees of latitude apart give c ≈ 1.745e-5 rad, or about 111 m,
        // so a 100 m radius fails.
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return earthRadiusM * c
    }
}
