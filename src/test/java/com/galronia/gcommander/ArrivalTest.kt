/*
 * Robolectric UI tests for the arrival button on shift 101. They simulate GPS fixes and permission
 * grants on the shadow system services, press the button, and check the toasts, the reloaded badge
 * and the body stored in standIn.api.reports.
 */
package com.galronia.gcommander

import android.Manifest
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 7: arrival checked by location against the shift's site (35.6812, 139.7671, 200 m). */
@RunWith(RobolectricTestRunner::class)
class ArrivalTest {
    /**
     * Rule order 0 wraps order 1, so standIn is set up before the activity starts and torn down
     * after it.
     */
    @get:Rule(order = 0) val standIn = ApiStandInRule()
    @get:Rule(order = 1) val composeRule = mainActivityRule()

    private fun locationManager() = shadowOf(composeRule.activity.getSystemService(LocationManager::class.java))

    /**
     * Every simulated fix has 10 m accuracy, which LocationHelperTest shows is not treated as low.
     */
    private fun standAt(lat: Double, lng: Double) = locationManager().simulateLocation(
        Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lng; accuracy = 10f; time = System.currentTimeMillis()
        }
    )

    private fun grantLocation() = shadowOf(composeRule.activity.application)
        .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    @Test
    fun inRangeArrivalIsReportedAtOnceOnlyWithLocationOnAndPermission() {
        composeRule.showShift(standIn, "DEPARTED", "移動中")
        standAt(35.6813, 139.7671)
        composeRule.onNodeWithText("到着").performClick()
        composeRule.waitForIdle()
        // Without permission, the first press stops at the permission prompt, and the request
        // lists fine location first.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(composeRule.activity).lastRequestedPermission.requestedPermissions[0])

        grantLocation()
        // With permission granted but GPS off, the press only shows a toast and the shift stays
        // DEPARTED.
        locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        composeRule.onNodeWithText("到着").performClick()
        composeRule.waitForToast("位置情報（GPS）をオンにしてください")
        assertEquals("DEPARTED", standIn.api.shifts.getValue(101).status)

        locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        composeRule.onNodeWithText("到着").performClick()
        composeRule.waitForToast("到着を報告しました")
        composeRule.waitForText("到着済み")
        val sent = standIn.api.reports.getValue("arrival" to 101)
        assertEquals("arrived_on_time", sent.get("status").asString)
        // 35.6813 is 0.0001° north of the site's 35.6812, about 11 m, so the distance sent is well
        // under 20 m.
        assertTrue(sent.get("distance_m").asDouble < 20)
    }

    @Test
    fun outOfRangeArrivalWaitsForConfirm() {
        composeRule.showShift(standIn, "DELAYED", "遅延")
        grantLocation()
        standAt(35.6912, 139.7671)
        composeRule.onNodeWithText("到着").performClick()
        // 35.6912 is 0.01° north, about 1111 m and far beyond 200 m, so the confirm dialog opens
        // instead of a report being sent.
        composeRule.waitForText("現場までの距離: 1111m（位置精度: ±10m）", substring = true)
        composeRule.onNodeWithText("キャンセル").performClick()
        composeRule.waitForIdle()
        // Cancelling the dialog must send nothing.
        assertNull(standIn.api.reports["arrival" to 101])

        composeRule.onNodeWithText("到着").performClick()
        composeRule.waitForText("到着を報告")
        composeRule.onNodeWithText("到着を報告").performClick()
        composeRule.waitForToast("到着を報告しました")
        composeRule.waitForText("到着済み")
        val sent = standIn.api.reports.getValue("arrival" to 101)
        // The shift was DELAYED, so even a confirmed out-of-range arrival is arrived_delayed. The
        // note carries the truncated distance.
        assertEquals("arrived_delayed", sent.get("status").asString)
        assertEquals("範囲外強制報告 (距離: 1111m)", sent.get("note").asString)
    }
}
