/*
 * Wraps the arrival request for one shift as a no-argument callback. The callback forwards every
 * value it holds to requestArrivalWithLocation and adds no logic of its own. Because each state
 * holder is a MutableState reference shared with the caller, the screen sees any change that
 * requestArrivalWithLocation makes.
 */
package com.galronia.gcommander.ui

import android.content.Context

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

import com.galronia.gcommander.data.location.LocationDetermination
import com.galronia.gcommander.data.model.ShiftResponse

import kotlinx.coroutines.CoroutineScope

/**
 * HomeScreen の到着報告ラムダ。
 * 位置情報による現場到着の判定（requestArrivalWithLocation）を呼び出す。
 */
internal class RequestArrivalAction(
    private val shift: ShiftResponse,
    private val context: Context,
    private val locationPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val coroutineScope: CoroutineScope,
    private val isLoading: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val currentShift: MutableState<ShiftResponse?>,
    private val pendingArrivalResult: MutableState<LocationDetermination?>,
    private val showArrivalConfirmDialog: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        // Every value is passed by name, so reordering this call cannot swap two states of the
        // same type, such as isLoading and showArrivalConfirmDialog.
        requestArrivalWithLocation(
            context = context,
            locationPermissionLauncher = locationPermissionLauncher,
            coroutineScope = coroutineScope,
            isLoading = isLoading,
            errorMessage = errorMessage,
            currentShift = currentShift,
            pendingArrivalResult = pendingArrivalResult,
            showArrivalConfirmDialog = showArrivalConfirmDialog,
            shift = shift
        )
    }
}
