/*
 * Builds the app's dark Material 3 color scheme from the gc_* color resources and the fixed status
 * colors, then wraps content in it. GcCard, ShiftCard and the error banner read these colors back
 * through MaterialTheme.
 */
package com.galronia.gcommander.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.galronia.gcommander.R

// ステータスバッジとエラー表示の色。gcStatusDanger はエラーと「遅延」に使う。
val gcStatusDanger = Color(0xFFE5484D)
/**
 * Badge colors: gcStatusInfo marks DEPARTED, gcStatusSuccess marks ARRIVED and FINISHED, and
 * gcStatusMuted marks SCHEDULED, LEFT and any unknown status.
 */
val gcStatusInfo = Color(0xFF4C9AFF)
val gcStatusSuccess = Color(0xFF3FB950)
val gcStatusMuted = Color(0xFF9E9E9E)
val gcTextPrimary = Color(0xFFF5F5F5)

/**
 * アプリ全体のテーマ。黒地に金のアクセントで、色は R.color の gc_* から取る。
 */
@Composable
fun GCommanderTheme(content: @Composable () -> Unit) {
    val gold = colorResource(R.color.gc_gold)
    val black = colorResource(R.color.gc_black)
    val surface = colorResource(R.color.gc_surface)
    // surfaceVariant reuses surface, and error is the same red as the delay badge.
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = gold,
            onPrimary = black,
            background = black,
            onBackground = gcTextPrimary,
            surface = surface,
            onSurface = gcTextPrimary,
            surfaceVariant = surface,
            outline = colorResource(R.color.gc_border),
            error = gcStatusDanger,
        ),
        content = content,
    )
}
