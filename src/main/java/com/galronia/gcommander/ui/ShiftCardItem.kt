/*
 * Renders ShiftCard as a lazy-list item and wires its start, delay, arrive, depart and finish
 * buttons to actions on the caller's CoroutineScope. Every action shares the same caller-owned
 * MutableState objects for loading, errors and the current shift. Arrival also receives the
 * location permission launcher, a pending LocationDetermination slot and a confirm-dialog flag.
 */
package com.galronia.gcommander.ui

import android.content.Context
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.galronia.gcommander.data.api.ApiClient
import com.galronia.gcommander.data.location.LocationDetermination
import com.galronia.gcommander.data.model.FinishRequest
import com.galronia.gcommander.data.model.ShiftResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun LazyItemScope.ShiftCardItem(
    scope: CoroutineScope,
    response: ShiftResponse,
    context: Context,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    currentShift: MutableState<ShiftResponse?>,
    showDelayDialog: MutableState<Boolean>,
    locationPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    pendingArrivalResult: MutableState<LocationDetermination?>,
    showArrivalConfirmDialog: MutableState<Boolean>
) {
    // onDelay is wrapped in remember so the same lambda instance survives recomposition; it only
    // sets showDelayDialog, and whoever observes that flag shows the dialog. arrivalAction is
    // called on every composition, and its return value becomes onArrive.
    ShiftCard(
        shift = response,
        isLoading = isLoading.value,
        onStart = {
            scope.startShiftAction(response, context, isLoading, errorMessage, currentShift)
        },
        onDelay = remember { { showDelayDialog.value = true } },
        onArrive = arrivalAction(
            scope,
            response,
            context,
            locationPermissionLauncher,
            isLoading,
            errorMessage,
            currentShift,
            pendingArrivalResult,
            showArrivalConfirmDialog
        ),
        onDepart = {
            scope.launch {
                // departShift is given the scope as well as being launched in it, so it can start
                // its own follow-up work there.
                departShift(response, context, isLoading, scope, errorMessage, currentShift)
            }
        },
        onFinish = {
            scope.launch {
                // This follows the same pattern as the review submit: set loading, call the API,
                // show a toast, reload the shift, and clear loading in finally.
                isLoading.value = true
                try {
                    ApiClient.api.finishWork(FinishRequest(response.shiftId))
                    Toast.makeText(context, "本日の業務終了を記録しました", Toast.LENGTH_SHORT).show()
                    // Runs only if finishWork did not throw, so currentShift is refreshed by
                    // workerId only after the finish was recorded.
                    scope.loadShift(
                        isLoading,
                        errorMessage,
                        currentShift,
                        response.workerId
                    )
                } catch (e: Exception) {
                    // Failures surface only as a toast here; errorMessage is untouched in this
                    // branch.
                    Toast.makeText(context, "終了記録エラー: ${e.localizedMessage}", Toast.LENGTH_SHORT)
                        .show()
                } finally {
                    isLoading.value = false
                }
            }
        }
    )

}
