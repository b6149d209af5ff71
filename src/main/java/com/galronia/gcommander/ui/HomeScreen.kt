/*
 * Composes the home screen from three parts: a lazy list built by HomeScreenLazyColumnContent, the
 * delay dialog and the arrival-confirm dialog. All three are driven by state holders created here
 * and passed down. Workers load once on entry, and every change of the selected worker id reloads
 * that worker's shift through loadShift, which writes the loading, error and current-shift state.
 * Report actions write to the same holders, so the list, the badge and button enabling follow each
 * report's outcome. The arrival flow stores a location result in pendingArrivalResultState and
 * raises a flag, and the confirm dialog reads both.
 */
package com.galronia.gcommander.ui

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import com.galronia.gcommander.data.api.ApiClient
import com.galronia.gcommander.data.location.LocationDetermination
import com.galronia.gcommander.data.model.ShiftResponse
import kotlinx.coroutines.launch

/**
 * ホーム画面。作業者一覧を読み込み、選んだ作業者の本日のシフトと報告ボタンを一覧で表示する。
 */
@Composable
fun HomeScreen() {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Null means the list has not loaded, or its load failed; WorkerPicker shows the loading text
    // in both cases.
    val workersState = remember { mutableStateOf<List<WorkerOption>?>(null) }
    val selectedWorkerIdState = remember { mutableStateOf<Int?>(null) }
    val currentShiftState = remember { mutableStateOf<ShiftResponse?>(null) }
    val isLoadingState = remember { mutableStateOf(false) }
    val errorMessageState = remember { mutableStateOf<String?>(null) }
    val showDelayDialogState = remember { mutableStateOf(false) }
    // Holds an out-of-range or low-accuracy determination from requestArrivalWithLocation until
    // the confirm dialog reports it or is dismissed.
    val pendingArrivalResultState = remember { mutableStateOf<LocationDetermination?>(null) }
    val showArrivalConfirmDialogState = remember { mutableStateOf(false) }
    // The callback only shows a toast when any requested permission is denied. It does not retry
    // the arrival, so after granting, the user presses the arrival button again.
    val locationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        if (result.containsValue(false)) {
            Toast.makeText(context, "位置情報の権限がないため到着を判定できません", Toast.LENGTH_SHORT).show()
        }
    }

    // Keyed on Unit, so the worker list loads once per entry into composition. A failure leaves
    // workersState null and sets only the error message.
    LaunchedEffect(Unit) {
        try {
            workersState.value = ApiClient.api.getWorkers().map { WorkerOption(it.id, it.name, it.role) }
        } catch (e: Exception) {
            errorMessageState.value = "作業者一覧の取得エラー: ${e.localizedMessage}"
        }
    }
    // Restarts whenever the selected id changes; with the initial null id, loadShift returns at
    // once. The load is launched in coroutineScope rather than this effect's scope, so a key
    // change does not cancel a load already in flight.
    LaunchedEffect(selectedWorkerIdState.value) {
        coroutineScope.loadShift(isLoadingState, errorMessageState, currentShiftState, selectedWorkerIdState.value)
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        content = HomeScreenLazyColumnContent(
            workersState, selectedWorkerIdState, errorMessageState, coroutineScope, isLoadingState,
            currentShiftState, context, showDelayDialogState, locationPermissionLauncher,
            pendingArrivalResultState, showArrivalConfirmDialogState
        ),
    )

    // The dialog is composed only while the flag is true, so its fields start empty each time it
    // opens.
    if (showDelayDialogState.value) {
        DelayDialog(
            onDismiss = { showDelayDialogState.value = false },
            onSubmit = { minutes, reason ->
                showDelayDialogState.value = false
                coroutineScope.launch {
                    HomeScreenReportDelay(minutes, reason, context, isLoadingState, currentShiftState, coroutineScope, errorMessageState)
                }
            },
        )
    }

    val pending = pendingArrivalResultState.value
    val shift = currentShiftState.value
    // The dialog needs the flag, a pending determination and a loaded shift. If any of these is
    // missing, nothing is shown even while the flag stays true.
    if (showArrivalConfirmDialogState.value && pending != null && shift != null) {
        // Distances are truncated by toInt, so 1111.9 m shows as 1111m. Dismissing and Cancel both
        // use DismissArrivalConfirmAction.
        AlertDialog(
            onDismissRequest = DismissArrivalConfirmAction(showArrivalConfirmDialogState),
            title = { Text("到着の確認") },
            text = {
                Text("現場までの距離: ${pending.distanceM.toInt()}m（位置精度: ±${pending.accuracyM.toInt()}m）\n範囲外または精度が低い位置です。到着を報告しますか？")
            },
            confirmButton = {
                TextButton(onClick = HomeScreenArrivalConfirmAction(
                    coroutineScope, showArrivalConfirmDialogState, shift, pending, context,
                    isLoadingState, errorMessageState, currentShiftState
                )) { Text("到着を報告") }
            },
            dismissButton = {
                TextButton(onClick = DismissArrivalConfirmAction(showArrivalConfirmDialogState)) { Text("キャンセル") }
            },
        )
    }
}

/**
 * 遅延連絡ダイアログ。遅延時間（分）が整数のときだけ送信できる。
 */
@Composable
private fun DelayDialog(onDismiss: () -> Unit, onSubmit: (Int, String) -> Unit) {
    var minutes by remember { mutableStateOf("") }
    var reason by remember { mutableStateOf("") }
    // toIntOrNull gives null for empty text, for non-integers such as "1.5" and for text outside
    // the Int range, which disables send. Any whole number enables send, including 0 or a negative
    // one.
    val delayMinutes = minutes.toIntOrNull()
    // The !! in the send handler relies on the button being disabled while delayMinutes is null.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("遅延連絡") },
        text = {
            Column {
                OutlinedTextField(
                    value = minutes,
                    onValueChange = { minutes = it },
                    label = { Text("遅延時間（分）") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                )
                OutlinedTextField(value = reason, onValueChange = { reason = it }, label = { Text("理由") })
            }
        },
        confirmButton = {
            TextButton(onClick = { onSubmit(delayMinutes!!, reason) }, enabled = delayMinutes != null) { Text("送信") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("キャンセル") } },
    )
}
