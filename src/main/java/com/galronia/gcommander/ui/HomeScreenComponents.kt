/*
 * Small stateless cards placed in the home list: the worker picker, the error banner, the no-shift
 * message, the footer logo and the go-home button shown after work. Selection, retry and go-home
 * are passed back only through the callbacks the caller supplies.
 */
package com.galronia.gcommander.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.galronia.gcommander.R
import com.galronia.gcommander.theme.gcStatusDanger
import com.galronia.gcommander.ui.components.GcCard
import com.galronia.gcommander.ui.components.GcOutlinedButton

/**
 * 作業者の選択。一覧の読み込み前 (workers が null) は読み込み中と表示する。
 */
@Composable
internal fun WorkerPicker(workers: List<WorkerOption>?, selectedWorkerId: Int?, onWorkerSelected: (Int) -> Unit) {
    GcCard {
        Text("作業者を選択", style = MaterialTheme.typography.titleMedium)
        // An empty list shows only the title, with neither the loading text nor any rows.
        if (workers == null) {
            Text("読み込み中…")
        }
        workers?.forEach { worker ->
            Row(
                modifier = Modifier.fillMaxWidth().selectable(
                    selected = worker.id == selectedWorkerId,
                    onClick = { onWorkerSelected(worker.id) },
                ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // selectable on the whole row makes the name clickable as well. The RadioButton
                // gets onClick = null, so it only draws the selection and does not take clicks
                // itself.
                RadioButton(selected = worker.id == selectedWorkerId, onClick = null)
                Text("${worker.name}（${worker.role}）", modifier = Modifier.padding(start = 8.dp))
            }
        }
    }
}

/**
 * 読み込み失敗の表示。再読み込みボタンで onRetry を呼ぶ。
 */
@Composable
internal fun ErrorBanner(message: String, onRetry: () -> Unit) {
    // GcCard blends this red at low alpha over the surface, so the message in full red stays
    // readable.
    GcCard(containerColor = gcStatusDanger) {
        Text(message, color = gcStatusDanger)
        GcOutlinedButton("再読み込み", onClick = onRetry)
    }
}

@Composable
internal fun NoShiftMessage() {
    GcCard {
        // A null contentDescription keeps this logo out of accessibility. Only the footer logo
        // carries a description.
        Image(painterResource(R.drawable.logo_symbol), contentDescription = null)
        Text("本日のシフトはありません")
    }
}

@Composable
internal fun HomeScreenFooter() {
    Row(modifier = Modifier.fillMaxWidth().padding(24.dp), horizontalArrangement = Arrangement.Center) {
        // HomeScreenTest finds the footer by this content description.
        Image(painterResource(R.drawable.logo_horizontal_dark), contentDescription = "ロゴ")
    }
}

/**
 * 業務終了後のシフトに出す帰宅ボタン。
 */
@Composable
internal fun FinishedActions(onGoHomeClick: () -> Unit) {
    GcCard {
        Text("お疲れ様でした。現場を出るときに押してください。")
        // ShiftActionsTest expects this button to move a FINISHED shift to LEFT.
        GcOutlinedButton("帰宅する", onClick = onGoHomeClick)
    }
}
