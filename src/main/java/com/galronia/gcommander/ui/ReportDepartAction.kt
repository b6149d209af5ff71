/*
 * Reports departure for one shift as a no-argument callback. It launches a coroutine on the given
 * scope, calls reportDepart with the shift id, shows a toast, then passes the shift's workerId to
 * loadShift.
 */
package com.galronia.gcommander.ui

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.galronia.gcommander.data.api.ApiClient
import com.galronia.gcommander.data.model.DepartRequest
import com.galronia.gcommander.data.model.ShiftResponse

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * HomeScreen の出発報告ラムダ。
 * 出発報告 API を呼び出し、成功後にシフトを再読み込みする。
 */
internal class ReportDepartAction(
    private val shift: ShiftResponse,
    private val context: Context,
    private val isLoading: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val errorMessage: MutableState<String?>,
    private val currentShift: MutableState<ShiftResponse?>
) : () -> Unit {

    override fun invoke() {
        coroutineScope.launch {
            // The loading flag is set before the request and cleared in finally, so it resets
            // whether the call succeeds or throws.
            isLoading.value = true
            try {
                ApiClient.api.reportDepart(DepartRequest(shift.shiftId))
                Toast.makeText(context, "現場への出発を報告しました", Toast.LENGTH_SHORT).show()
                loadShift(coroutineScope, isLoading, errorMessage, currentShift, shift.workerId)
            } catch (e: Exception) {
                // Any exception is shown only as a toast, and this block does not write
                // errorMessage.
                Toast.makeText(context, "出発報告エラー: ${e.localizedMessage}", Toast.LENGTH_SHORT).show()
            } finally {
                isLoading.value = false
            }
        }
    }
}
