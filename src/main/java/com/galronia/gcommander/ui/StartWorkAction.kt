/*
 * Records the start of work for one shift as a suspend lambda, so the caller must run it inside a
 * coroutine. This differs from ReportDepartAction, which launches its own coroutine. It calls
 * startWork with the shift id, shows a toast, then passes the shift's workerId to loadShift.
 */
package com.galronia.gcommander.ui

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.galronia.gcommander.data.api.ApiClient
import com.galronia.gcommander.data.model.ShiftResponse
import com.galronia.gcommander.data.model.StartRequest

import kotlinx.coroutines.CoroutineScope

/**
 * HomeScreen の業務開始コルーチン。
 * 業務開始 API を呼び出し、成功後にシフトを再読み込みする。
 */
internal class StartWorkAction(
    private val shift: ShiftResponse,
    private val context: Context,
    private val isLoading: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val errorMessage: MutableState<String?>,
    private val currentShift: MutableState<ShiftResponse?>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // isLoading is cleared in finally, so it resets after success and after any exception.
        isLoading.value = true
        try {
            ApiClient.api.startWork(StartRequest(shift.shiftId))
            // Toast.makeText runs directly in this suspend function, so the coroutine must run on
            // a thread with a Looper, such as the main thread.
            Toast.makeText(context, "業務開始を記録しました", Toast.LENGTH_SHORT).show()
            loadShift(coroutineScope, isLoading, errorMessage, currentShift, shift.workerId)
        } catch (e: Exception) {
            Toast.makeText(context, "開始記録エラー: ${e.localizedMessage}", Toast.LENGTH_SHORT).show()
        } finally {
            isLoading.value = false
        }
    }
}
