/*
 * A no-argument callback that sets the shared showDelayDialog state to true; this class never
 * clears it.
 */
package com.galronia.gcommander.ui

import androidx.compose.runtime.MutableState

/**
 * HomeScreen の遅延ダイアログ表示ラムダ。
 * 遅延ダイアログを表示する。
 */
internal class ShowDelayDialogAction(
    private val showDelayDialog: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        showDelayDialog.value = true
    }
}
