/*
 * Groups the colors for cards, the status panel and its pill, plus an accent, as one immutable
 * value.
 */
package com.lordabex.lordabex.android.view

import androidx.compose.ui.graphics.Color

internal data class DeviceHubPalette(
    val cardBackground: Color,
    val statusPanelBackground: Color,
    val cardBorder: Color,
    val statusPanelBorder: Color,
    val cardPressedBackground: Color,
    val statusPillBackground: Color,
    val statusPillText: Color,
    val accent: Color,
)
