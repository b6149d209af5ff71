/*
 * Helpers that read and write the MutableState holders owned by HomeScreen, plus the shift loader.
 * loadShift is the one place that fetches the current shift. It clears the error, raises the
 * loading flag, stores the result and always lowers the flag again, treating a 404 as no shift
 * today.
 */
package com.galronia.gcommander.ui

import androidx.compose.runtime.MutableState
import com.galronia.gcommander.data.api.ApiClient
import com.galronia.gcommander.data.model.ShiftResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import retrofit2.HttpException

// HomeScreen の状態を読み書きする補助関数。
internal fun getWorkers(workersState: MutableState<List<WorkerOption>?>) = workersState.value
internal fun getSelectedWorkerId(selectedWorkerIdState: MutableState<Int?>) = selectedWorkerIdState.value
/**
 * Returns a callback, so WorkerPicker can take it directly. Setting the id retriggers HomeScreen's
 * keyed LaunchedEffect, which calls loadShift.
 */
internal fun setSelectedWorkerId(selectedWorkerIdState: MutableState<Int?>): (Int) -> Unit = { selectedWorkerIdState.value = it }
internal fun getErrorMessage(errorMessageState: MutableState<String?>) = errorMessageState.value
internal fun getIsLoading(isLoadingState: MutableState<Boolean>) = isLoadingState.value
internal fun setIsLoading(isLoadingState: MutableState<Boolean>, isLoading: Boolean) { isLoadingState.value = isLoading }
internal fun getCurrentShift(currentShiftState: MutableState<ShiftResponse?>) = currentShiftState.value
internal fun setShowArrivalConfirmDialog(showArrivalConfirmDialogState: MutableState<Boolean>, show: Boolean) { showArrivalConfirmDialogState.value = show }
internal fun setWorkEaseScore(workEaseScoreState: MutableState<Int>, score: Int) { workEaseScoreState.value = score }

/**
 * 作業者の本日のシフトを取得して currentShiftState に入れる。作業者が未選択なら何もしない。
 * 本日のシフトがない (404) ときはシフトなしとし、その他の失敗はエラーメッセージを出す。
 */
internal fun CoroutineScope.loadShift(
    isLoadingState: MutableState<Boolean>,
    errorMessageState: MutableState<String?>,
    currentShiftState: MutableState<ShiftResponse?>,
    workerId: Int?,
) {
    if (workerId == null) return
    launch {
        setIsLoading(isLoadingState, true)
        // Clearing the error first hides a previous error banner as soon as a reload starts.
        errorMessageState.value = null
        try {
            currentShiftState.value = ApiClient.api.getCurrentShift(workerId)
        } catch (e: Exception) {
            // The old shift is dropped on any failure, so the card never keeps showing another
            // worker's shift after a failed switch.
            currentShiftState.value = null
            // Only an HTTP 404 counts as no shift. Other HTTP codes and non-HTTP errors, such as
            // network failures, set the message.
            if (!(e is HttpException && e.code() == 404)) {
                errorMessageState.value = "シフト取得エラー: ${e.localizedMessage}"
            }
        } finally {
            // finally lowers the flag on success and on failure alike.
            setIsLoading(isLoadingState, false)
        }
    }
}

/**
 * Plain-function form that takes a non-null id; it only forwards to the extension.
 */
internal fun loadShift(
    coroutineScope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    currentShift: MutableState<ShiftResponse?>,
    workerId: Int,
) = coroutineScope.loadShift(isLoading, errorMessage, currentShift, workerId)
