/*
 * Groups a badge label with its border, background and text Compose colors.
 */
package com.galronia.gcommander.ui

import androidx.compose.ui.graphics.Color

internal data class StatusBadgeStyle(
    val label: String,
    val borderColor: Color,
    val backgroundColor: Color,
    val textColor: Color,
)
