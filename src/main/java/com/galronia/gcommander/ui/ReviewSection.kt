/*
 * Anonymous review card for a shift: two rows of scores from 1 to 5 and a comment, all sent
 * together through onSubmit. The local state is keyed on the shift id, so switching to another
 * shift starts again from scores of 0 and an empty comment.
 */
package com.galronia.gcommander.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.galronia.gcommander.data.model.ShiftResponse
import com.galronia.gcommander.ui.components.GcCard
import com.galronia.gcommander.ui.components.GcOutlinedButton

/**
 * 匿名の現場評価。2つの点数 (1〜5) を両方選ぶまで送信できない。
 */
@Composable
internal fun ReviewSection(shift: ShiftResponse, isLoading: Boolean, onSubmit: (Int, Int, String) -> Unit) {
    // 0 means not chosen yet, because the chips only ever set 1 to 5.
    val workEaseScoreState = remember(shift.shiftId) { mutableStateOf(0) }
    val reworkDesireScoreState = remember(shift.shiftId) { mutableStateOf(0) }
    val commentState = remember(shift.shiftId) { mutableStateOf("") }
    GcCard {
        Text("現場評価（完全匿名）", style = MaterialTheme.typography.titleMedium)
        ScoreRow("作業のしやすさ", workEaseScoreState.value) { score -> WorkEaseScoreAction(score, workEaseScoreState) }
        // onScore has to return a click handler, so this lambda returns a second lambda that
        // stores the score.
        ScoreRow("また働きたいか", reworkDesireScoreState.value) { score -> { reworkDesireScoreState.value = score } }
        OutlinedTextField(value = commentState.value, onValueChange = { commentState.value = it }, label = { Text("コメント") })
        GcOutlinedButton(
            "評価を送信",
            onClick = { onSubmit(workEaseScoreState.value, reworkDesireScoreState.value, commentState.value) },
            enabled = !isLoading && workEaseScoreState.value > 0 && reworkDesireScoreState.value > 0,
        )
    }
}

@Composable
private fun ScoreRow(label: String, selectedScore: Int, onScore: (Int) -> () -> Unit) {
    Text(label)
    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        for (score in 1..5) {
            // onScore(score) runs during composition and builds each chip's handler. Pressing the
            // chip that is already chosen sets the same score again.
            FilterChip(selected = score == selectedScore, onClick = onScore(score), label = { Text("$score") })
        }
    }
}
