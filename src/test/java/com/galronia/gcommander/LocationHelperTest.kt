/*
 * Checks LocationHelper.determineArrival against a site at 35.6812, 139.7671 with a 200 m radius.
 * Only the latitude changes, which sets the distance from the site.
 */
package com.galronia.gcommander

import android.location.Location
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import com.galronia.gcommander.data.location.LocationHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationHelperTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    /**
     * Simulates a GPS fix at the given latitude and accuracy, then determines arrival. The !!
     * holds because a fix now exists.
     */
    private fun determineAt(lat: Double, accuracyM: Float) = runBlocking {
        shadowOf(context.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply {
                latitude = lat; longitude = 139.7671; accuracy = accuracyM; time = System.currentTimeMillis()
            }
        )
        LocationHelper.determineArrival(context, 35.6812, 139.7671, 200)!!
    }

    @Test
    fun determineArrivalRules(): Unit = runBlocking {
        // Before any fix is simulated, the result is null.
        assertNull(LocationHelper.determineArrival(context, 35.6812, 139.7671, 200))

        // 0.001° of latitude is about 111.2 m, which is inside 200 m, and the accuracy is good.
        val near = determineAt(35.6822, 10f)
        assertEquals(111.2, near.distanceM, 0.5)
        assertEquals(listOf(true, false), listOf(near.isWithinRange, near.isLowAccuracy))

        // 0.003° is about 333.6 m, which is outside the radius.
        val far = determineAt(35.6842, 10f)
        assertEquals(listOf(false, false), listOf(far.isWithinRange, far.isLowAccuracy))

        // At the site itself, 51 m accuracy counts as low even though the fix is in range.
        val blurred = determineAt(35.6812, 51f)
        assertEquals(listOf(true, true), listOf(blurred.isWithinRange, blurred.isLowAccuracy))
    }
}
