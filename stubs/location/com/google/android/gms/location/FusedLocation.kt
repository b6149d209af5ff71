// Stand-in for Google Play services' fused location provider, a device service that can't run
// here. It holds only the members LocationHelper calls and answers with the platform
// LocationManager's newest last known fix (under Robolectric, what ShadowLocationManager was given).
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context)
}

object Priority {
    const val PRIORITY_HIGH_ACCURACY = 100
}

class FusedLocationProviderClient(private val context: Context) {
    /** The priority is not used: every provider's last fix is considered. */
    @SuppressLint("MissingPermission")
    fun getCurrentLocation(priority: Int, cancellationToken: CancellationToken): Task<Location?> {
        if (cancellationToken.isCancellationRequested) return Tasks.forCanceled()
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val newest = locationManager.getProviders(true)
            .mapNotNull { locationManager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
        return Tasks.forResult(newest)
    }
}
