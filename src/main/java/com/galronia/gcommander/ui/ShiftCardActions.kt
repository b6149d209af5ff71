/*
 * Handlers behind the shift card's buttons. Start and depart hand off to StartWorkAction and
 * ReportDepartAction. The arrival path checks GPS and location permission, asks LocationHelper
 * where the device is relative to the site, and then either reports at once or stores the result
 * for HomeScreen's confirm dialog. After a direct arrival report, the shift is reloaded with
 * loadShift so the badge shows the new status.
 */
package com.galronia.gcommander.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import com.galronia.gcommander.data.api.ApiClient
import com.galronia.gcommander.data.location.LocationDetermination
import com.galronia.gcommander.data.location.LocationHelper
import com.galronia.gcommander.data.model.ArrivalRequest
import com.galronia.gcommander.data.model.ShiftResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * シフトカードの業務開始ボタン。StartWorkAction をこのスコープで起動する。
 */
internal fun CoroutineScope.startShiftAction(
    shift: ShiftResponse,
    context: Context,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    currentShift: MutableState<ShiftResponse?>,
) {
    // The receiver scope is both where the action runs and one of its arguments.
    launch(block = StartWorkAction(shift, context, isLoading, this, errorMessage, currentShift))
}

/**
 * シフトカードの出発ボタン。出発報告 (ReportDepartAction) を行う。
 */
internal fun departShift(
    shift: ShiftResponse,
    context: Context,
    isLoading: MutableState<Boolean>,
    scope: CoroutineScope,
    errorMessage: MutableState<String?>,
    currentShift: MutableState<ShiftResponse?>,
) = ReportDepartAction(shift, context, isLoading, scope, errorMessage, currentShift)()

/**
 * シフトカードの到着ボタン。
 */
internal fun arrivalAction(
    scope: CoroutineScope,
    shift: ShiftResponse,
    context: Context,
    locationPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    currentShift: MutableState<ShiftResponse?>,
    pendingArrivalResult: MutableState<LocationDetermination?>,
    showArrivalConfirmDialog: MutableState<Boolean>,
): () -> Unit = RequestArrivalAction(
    shift, context, locationPermissionLauncher, scope, isLoading, errorMessage, currentShift,
    pendingArrivalResult, showArrivalConfirmDialog
)

/**
 * 現在地で現場到着を判定する。範囲内で精度も十分ならそのまま到着を報告し、
 * それ以外は判定結果を保留して確認ダイアログを開く。
 */
internal fun requestArrivalWithLocation(
    context: Context,
    locationPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    coroutineScope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    currentShift: MutableState<ShiftResponse?>,
    pendingArrivalResult: MutableState<LocationDetermination?>,
    showArrivalConfirmDialog: MutableState<Boolean>,
    shift: ShiftResponse,
) {
    // Only the GPS provider is checked. If it is off, the user gets a toast and nothing else
    // happens, not even a permission prompt.
    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
        Toast.makeText(context, "位置情報（GPS）をオンにしてください", Toast.LENGTH_SHORT).show()
        return
    }
    // Only fine location is checked; when it is missing, fine and coarse are both requested and
    // this call ends. The launcher's callback does not resume the arrival, so the user presses the
    // button again after granting.
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        locationPermissionLauncher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
        return
    }
    // Loading stays raised for the whole location fix and report. The finally block lowers it even
    // when determineArrival or the report throws.
    coroutineScope.launch {
        setIsLoading(isLoading, true)
        try {
            val determination = LocationHelper.determineArrival(context, shift.siteLat, shift.siteLng, shift.siteRadiusM)
            // A null determination means there is no location fix, so the user is told and nothing
            // is sent.
            if (determination == null) {
                Toast.makeText(context, "現在地を取得できませんでした", Toast.LENGTH_SHORT).show()
            } else if (determination.isWithinRange && !determination.isLowAccuracy) {
                // A DELAYED shift reports arrived_delayed and any other status reports
                // arrived_on_time. The note is empty on this path.
                val status = if (shift.status == "DELAYED") "arrived_delayed" else "arrived_on_time"
                ApiClient.api.reportArrival(
                    ArrivalRequest(shift.shiftId, determination.distanceM, determination.accuracyM, status, note = "")
                )
                Toast.makeText(context, "到着を報告しました", Toast.LENGTH_SHORT).show()
                // loadShift launches its own coroutine, so this block finishes and its finally
                // runs without waiting for the reload.
                coroutineScope.loadShift(isLoading, errorMessage, currentShift, shift.workerId)
            } else {
                // Outside the radius or with low accuracy, nothing is sent yet. The determination
                // is kept for the confirm dialog, which reports only if the user confirms.
                pendingArrivalResult.value = determination
                setShowArrivalConfirmDialog(showArrivalConfirmDialog, true)
            }
        } catch (e: Exception) {
            // Failures go to a toast rather than to errorMessage, so the error banner is
            // unaffected.
            Toast.makeText(context, "報告エラー: ${e.localizedMessage}", Toast.LENGTH_SHORT).show()
        } finally {
            setIsLoading(isLoading, false)
        }
    }
}
