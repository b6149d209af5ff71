/*
 * Fills the home screen's LazyColumn in a fixed order: worker picker first, then an error banner
 * while a message is set, then the current shift card with end-of-shift actions and an optional
 * review item. When there is no shift and nothing is loading, a no-shift message appears instead,
 * and a footer comes last. Every section reads and writes the same MutableState holders passed
 * into HomeScreenLazyColumnContent. A retry, a go-home report or a picker selection therefore
 * changes state that the next invocation redraws from.
 */
package com.galronia.gcommander.ui

import android.content.Context
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.NonRestartableComposable
import com.galronia.gcommander.data.api.ApiClient
import com.galronia.gcommander.data.location.LocationDetermination
import com.galronia.gcommander.data.model.ShiftResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Suppress("FunctionName", "FunctionNaming")
@Composable
@NonRestartableComposable
private fun HomeScreenWorkerPicker(
    workersState: MutableState<List<WorkerOption>?>,
    selectedWorkerIdState: MutableState<Int?>,
) {
    // Reads the worker list and the selection from state, and writes each pick straight back into
    // selectedWorkerIdState.
    WorkerPicker(
        workers = getWorkers(workersState),
        selectedWorkerId = getSelectedWorkerId(selectedWorkerIdState),
        onWorkerSelected = setSelectedWorkerId(selectedWorkerIdState),
    )
}

@Suppress("FunctionName", "FunctionNaming")
@Composable
@NonRestartableComposable
private fun HomeScreenErrorBanner(
    errorMessageState: MutableState<String?>,
    selectedWorkerIdState: MutableState<Int?>,
    coroutineScope: CoroutineScope,
    isLoadingState: MutableState<Boolean>,
    currentShiftState: MutableState<ShiftResponse?>,
) {
    // The non-null assertion relies on the caller adding this item only while a message exists.
    // Retry clears the message before reloading for the currently selected worker.
    ErrorBanner(
        message = getErrorMessage(errorMessageState)!!,
        onRetry = {
            errorMessageState.value = null

            coroutineScope.loadShift(
                isLoadingState = isLoadingState,
                errorMessageState = errorMessageState,
                currentShiftState = currentShiftState,
                workerId = getSelectedWorkerId(selectedWorkerIdState),
            )
        },
    )
}

@Suppress("FunctionName", "FunctionNaming")
@Composable
@NonRestartableComposable
private fun HomeScreenFinishedActions(
    shift: ShiftResponse,
    isLoadingState: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    context: Context,
    errorMessageState: MutableState<String?>,
    currentShiftState: MutableState<ShiftResponse?>,
) {
    // Runs the go-home report in a coroutine, with the loading flag turned on before the call and
    // off after it.
    FinishedActions(onGoHomeClick = {
        coroutineScope.launch {
            setIsLoading(isLoadingState, true)

            try {
                // The id is read from current state at click time, not from the shift parameter. A
                // null shift throws here and ends in the error toast.
                ApiClient.api.reportHome(shiftId = getCurrentShift(currentShiftState)!!.shiftId)
                Toast.makeText(context, "退勤を記録しました。お疲れ様でした", Toast.LENGTH_LONG).show()
                // Reloads using the worker id of the shift passed in when this item was composed.
                coroutineScope.loadShift(
                    isLoadingState = isLoadingState,
                    errorMessageState = errorMessageState,
                    currentShiftState = currentShiftState,
                    workerId = shift.workerId)
            } catch (e: Exception) {
                Toast.makeText(context, "エラー: ${e.localizedMessage}", Toast.LENGTH_SHORT)
                    .show()
            } finally {
                setIsLoading(isLoadingState, false)
            }
        }
    })
}

/**
 * Implements Function1 so an instance can be passed to a LazyColumn as its content block. Each
 * invocation rebuilds the item list from the current state values.
 */
internal class HomeScreenLazyColumnContent(private val workersState: MutableState<List<WorkerOption>?>, private val selectedWorkerIdState: MutableState<Int?>, private val errorMessageState: MutableState<String?>, private val coroutineScope: CoroutineScope, private val isLoadingState: MutableState<Boolean>, private val currentShiftState: MutableState<ShiftResponse?>, private val context: Context, private val showDelayDialogState: MutableState<Boolean>, private val locationPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>, private val pendingArrivalResultState: MutableState<LocationDetermination?>, private val showArrivalConfirmDialogState: MutableState<Boolean>) : Function1<LazyListScope, Unit> {
    override operator fun invoke(
        lazyColumnScope: LazyListScope,
    ) {
        lazyColumnScope.item {
            HomeScreenWorkerPicker(workersState, selectedWorkerIdState)
        }

        // The banner item exists only while an error message is set, which the banner's non-null
        // assertion depends on.
        if (getErrorMessage(errorMessageState) != null) {
            lazyColumnScope.item {
                HomeScreenErrorBanner(errorMessageState = errorMessageState, selectedWorkerIdState = selectedWorkerIdState, coroutineScope = coroutineScope, isLoadingState = isLoadingState, currentShiftState = currentShiftState)
            }
        }

        // Read once so that every branch below uses the same shift.
        val shift = getCurrentShift(currentShiftState)
        if (shift != null) {
            lazyColumnScope.item {
                ShiftCardItem(scope = coroutineScope, response = shift, context = context, isLoading = isLoadingState, errorMessage = errorMessageState, currentShift = currentShiftState, showDelayDialog = showDelayDialogState, locationPermissionLauncher = locationPermissionLauncher, pendingArrivalResult = pendingArrivalResultState, showArrivalConfirmDialog = showArrivalConfirmDialogState)
            }

            // Go-home actions appear only for status "FINISHED", and the review item appears only
            // while that finished shift is not yet reviewed.
            if (shift.status == "FINISHED") {
                lazyColumnScope.item {
                    HomeScreenFinishedActions(shift = shift, isLoadingState = isLoadingState, coroutineScope = coroutineScope, context = context, errorMessageState = errorMessageState, currentShiftState = currentShiftState)
                }
                if (!shift.isReviewed) {
                    lazyColumnScope.item {
                        ReviewItem(shift, isLoadingState, coroutineScope, context, errorMessageState, currentShiftState)
                    }
                }
            }
        } else if (!getIsLoading(isLoadingState)) {
            // Shown when no shift is loaded and nothing is loading
            lazyColumnScope.item {
                NoShiftMessage()
            }
        }

        // The footer is added in every state, after all other items.
        lazyColumnScope.item {
            HomeScreenFooter()
        }
    }
}
