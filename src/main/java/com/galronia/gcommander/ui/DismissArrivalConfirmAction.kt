/*
 * Returns a closure that hides the arrival confirmation dialog by clearing its state flag.
 */
package com.galronia.gcommander.ui

import androidx.compose.runtime.MutableState

@Suppress("FunctionName", "FunctionNaming")
internal fun DismissArrivalConfirmAction(showArrivalConfirmDialogState: MutableState<Boolean>) = fun() {
    setShowArrivalConfirmDialog(showArrivalConfirmDialogState, false)
}
