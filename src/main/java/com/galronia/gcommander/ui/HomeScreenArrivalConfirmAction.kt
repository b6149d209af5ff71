/*
 * Builds the click handler for confirming an arrival from outside the allowed range. It closes the
 * dialog, then in a coroutine turns on loading and posts an arrival report built from the shift
 * and the location determination. On success it shows a toast and reloads the shift for the same
 * worker. A failure only produces a toast, and loading is turned off in both cases.
 */
package com.galronia.gcommander.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.galronia.gcommander.data.api.ApiClient
import com.galronia.gcommander.data.location.LocationDetermination
import com.galronia.gcommander.data.model.ArrivalRequest
import com.galronia.gcommander.data.model.ShiftResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Confirms an arrival reported from outside the allowed range
@Suppress("FunctionName", "FunctionNaming")
internal fun HomeScreenArrivalConfirmAction(
    coroutineScope: CoroutineScope,
    showArrivalConfirmDialogState: MutableState<Boolean>,
    shift: ShiftResponse,
    determination: LocationDetermination,
    context: Context,
    isLoadingState: MutableState<Boolean>,
    errorMessageState: MutableState<String?>,
    currentShiftState: MutableState<ShiftResponse?>,
) = fun() {
    // The dialog is closed right away, before the coroutine and its network call start.
    setShowArrivalConfirmDialog(showArrivalConfirmDialogState, false)
    coroutineScope.launch {
        setIsLoading(isLoadingState, true)
        try {
            // Only the exact status "DELAYED" maps to arrived_delayed; any other value is reported
            // as on time.
            val status = if (shift.status == "DELAYED") "arrived_delayed" else "arrived_on_time"
            // The note embeds the distance truncated by toInt, so 152.8 m appears as 152m.
            ApiClient.api.reportArrival(
                ArrivalRequest(
                    shiftId = shift.shiftId,
                    distanceM = determination.distanceM,
                    accuracyM = determination.accuracyM,
                    status = status,
                    note = "範囲外強制報告 (距離: ${determination.distanceM.toInt()}m)"
                )
            )
            Toast.makeText(context, "到着を報告しました", Toast.LENGTH_SHORT).show()
            coroutineScope.loadShift(isLoadingState = isLoadingState, errorMessageState = errorMessageState, currentShiftState = currentShiftState, workerId = shift.workerId)
        } catch (e: Exception) {
            Toast.makeText(context, "報告エラー: ${e.localizedMessage}", Toast.LENGTH_SHORT).show()
        } finally {
            // Runs on success and on failure alike, so loading is always cleared after the report.
            setIsLoading(isLoadingState, false)
        }
    }
}
