/*
 * Renders the current shift: a colored status badge from statusBadgeStyle, the site and time
 * details, and the report buttons allowed for the status. The buttons only forward to the
 * callbacks, and reporting and reloading happen in the caller. Every button is disabled while
 * isLoading is true.
 */
package com.galronia.gcommander.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.galronia.gcommander.data.model.ShiftResponse
import com.galronia.gcommander.theme.gcStatusDanger
import com.galronia.gcommander.theme.gcStatusInfo
import com.galronia.gcommander.theme.gcStatusMuted
import com.galronia.gcommander.theme.gcStatusSuccess
import com.galronia.gcommander.ui.components.GcCard
import com.galronia.gcommander.ui.components.GcOutlinedButton

/**
 * ステータスごとのバッジ。枠と文字はステータスの色、背景はその色を薄くしたもの。
 */
@Composable
internal fun statusBadgeStyle(status: String): StatusBadgeStyle {
    // An unrecognized status is shown as its raw text in the muted color. The function is
    // @Composable because WORKING reads the theme's primary color.
    val (label, color) = when (status) {
        "SCHEDULED" -> "予定" to gcStatusMuted
        "DEPARTED" -> "移動中" to gcStatusInfo
        "DELAYED" -> "遅延" to gcStatusDanger
        "ARRIVED" -> "到着済み" to gcStatusSuccess
        "WORKING" -> "作業中" to MaterialTheme.colorScheme.primary
        "FINISHED" -> "作業終了" to gcStatusSuccess
        "LEFT" -> "退勤済み" to gcStatusMuted
        else -> status to gcStatusMuted
    }
    // Two slots get the full status color and one gets a copy at alpha 0.15; for ARRIVED, that
    // copy is gcStatusSuccess at 15% opacity.
    return StatusBadgeStyle(label, color, color.copy(alpha = 0.15f), color)
}

/**
 * 本日のシフトカード。ステータスに応じた報告ボタンを出し、読み込み中は押せなくする。
 */
@Composable
internal fun ShiftCard(
    shift: ShiftResponse,
    isLoading: Boolean,
    onStart: () -> Unit,
    onDelay: () -> Unit,
    onArrive: () -> Unit,
    onDepart: () -> Unit,
    onFinish: () -> Unit,
) {
    val badge = statusBadgeStyle(shift.status)
    GcCard {
        // Padding comes last in the chain, so the space sits inside the rounded border and
        // background.
        Text(
            badge.label,
            color = badge.textColor,
            modifier = Modifier.border(1.dp, badge.borderColor, RoundedCornerShape(8.dp))
                .background(badge.backgroundColor, RoundedCornerShape(8.dp))
                .padding(horizontal = 8.dp, vertical = 2.dp),
        )
        Text(shift.siteName, style = MaterialTheme.typography.titleLarge)
        Text(shift.siteAddress, color = Color.LightGray)
        // The date and times are shown as given, separated by two spaces and 〜. HomeScreenTest
        // matches this exact layout.
        Text("${shift.workDate}  ${shift.startTime}〜${shift.endTime}")
        Text("作業者: ${shift.workerName}")
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // SCHEDULED allows depart or delay, DEPARTED and DELAYED allow arrive or delay,
            // ARRIVED allows start and WORKING allows finish. FINISHED, LEFT and any other status
            // get no buttons here.
            when (shift.status) {
                "SCHEDULED" -> {
                    GcOutlinedButton("出発", onClick = onDepart, enabled = !isLoading)
                    GcOutlinedButton("遅延連絡", onClick = onDelay, enabled = !isLoading)
                }
                "DEPARTED", "DELAYED" -> {
                    GcOutlinedButton("到着", onClick = onArrive, enabled = !isLoading)
                    GcOutlinedButton("遅延連絡", onClick = onDelay, enabled = !isLoading)
                }
                "ARRIVED" -> GcOutlinedButton("業務開始", onClick = onStart, enabled = !isLoading)
                "WORKING" -> GcOutlinedButton("業務終了", onClick = onFinish, enabled = !isLoading)
            }
        }
    }
}
