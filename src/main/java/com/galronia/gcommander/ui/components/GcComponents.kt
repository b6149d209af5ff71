/*
 * Shared card and button wrappers that give screens the same width, padding, border and tint.
 * GcCard's containerColor is a tint blended over the theme surface, not a solid fill.
 */
package com.galronia.gcommander.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.unit.dp

/**
 * 画面共通のカード。containerColor は surface に薄く重ねる色なので、同じ色の文字も読める。
 */
@Composable
fun GcCard(
    containerColor: Color = MaterialTheme.colorScheme.surface,
    content: @Composable ColumnScope.() -> Unit,
) {
    val surface = MaterialTheme.colorScheme.surface
    // The color is drawn at 15% alpha over surface, so the default of surface over surface stays
    // plain surface. Outer padding is 16 by 8 dp and inner padding is 16 dp.
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        colors = CardDefaults.cardColors(containerColor = containerColor.copy(alpha = 0.15f).compositeOver(surface)),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
    ) {
        Column(modifier = Modifier.padding(16.dp), content = content)
    }
}

/**
 * 枠線付きのボタン。読み込み中などは enabled = false で押せなくする。
 */
@Composable
fun GcOutlinedButton(text: String, onClick: () -> Unit, enabled: Boolean = true) {
    // enabled is passed straight through; any loading rule lives in the caller.
    OutlinedButton(onClick = onClick, enabled = enabled) {
        Text(text)
    }
}
