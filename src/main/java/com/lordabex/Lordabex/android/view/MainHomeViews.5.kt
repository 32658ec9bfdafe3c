package com.lordabex.lordabex.android.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Content of the main template's BoxWithConstraints: a centered single column in portrait,
// otherwise a bottom-aligned row with the hero/device column beside the action column.
@Composable
private fun BoxWithConstraintsScope.PreviewFirstMainTemplateContent(
    portrait: Boolean,
    expanded: Boolean,
    metrics: PreviewFirstMetrics,
    config: MainHomeConfig,
    onNavigate: (MainDestination) -> Unit,
    primaryEntry: MainMenuEntry,
    secondaryEntries: List<MainMenuEntry>,
) {
    val availableWidth = maxWidth
    if (portrait) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = metrics.portraitTopPadding, bottom = metrics.portraitBottomPadding),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            PreviewFirstHeroHeader(config, metrics, false)
            Spacer(Modifier.height(metrics.heroDeviceSpacing))
            PreviewFirstDeviceCard(config, metrics, false, onNavigate = onNavigate)
            Spacer(Modifier.height(metrics.devicePrimarySpacing))
            PreviewFirstPrimaryActionCard(config, primaryEntry, metrics, false, true, onNavigate)
            Spacer(Modifier.height(metrics.actionSpacing))
            PreviewFirstSecondaryActionRow(config, secondaryEntries, metrics, false, true, true, onNavigate)
        }
    } else {
        val rowSpacing = if (expanded) {
            // 3.5% of the width, clamped to 32..48dp. At 1000dp this gives 35dp.
            minOf(maxOf(0.035f * availableWidth, 32.dp), 48.dp)
        } else {
            20.dp
        }
        val leftColumnWidth = if (expanded) {
            // Clamped to 400..480dp: 1000dp wide gives 400dp, 1250dp gives 480dp. The row can
            // overflow when the width leaves less than this plus spacing.
            minOf(maxOf(0.4f * availableWidth, 400.dp), 480.dp)
        } else {
            // Never wider than 268dp. At 600dp wide this gives 216dp.
            minOf(268.dp, 0.36f * availableWidth)
        }
        // The three heights are null outside expanded mode.
        val deviceCardHeight: Dp? = if (expanded) minOf(maxOf(availableWidth * 0.15f, 178.dp), 188.dp) else null
        // Sized from leftColumnWidth, not the full width, so the preview follows the column. A
        // 400dp column gives 152dp here and 100dp for the detail below.
        val devicePreviewHeight: Dp? = if (expanded) minOf(maxOf(0.38f * leftColumnWidth, 150.dp), 190.dp) else null
        val deviceDetailHeight: Dp? = if (expanded) minOf(maxOf(0.25f * leftColumnWidth, 100.dp), 124.dp) else null

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center)
                .offset(y = if (expanded) (-18).dp else 0.dp)
                .padding(vertical = if (expanded) 28.dp else 14.dp),
            horizontalArrangement = Arrangement.spacedBy(rowSpacing),
            verticalAlignment = Alignment.Bottom,
        ) {
            Column(
                modifier = Modifier.width(leftColumnWidth),
                verticalArrangement = Arrangement.spacedBy(if (expanded) 22.dp else 14.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                PreviewFirstHeroHeader(config, metrics, !expanded)
                PreviewFirstDeviceCard(
                    config,
                    metrics,
                    !expanded,
                    deviceCardHeight,
                    devicePreviewHeight,
                    deviceDetailHeight,
                    onNavigate,
                )
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(if (expanded) 20.dp else 14.dp),
            ) {
                PreviewFirstPrimaryActionCard(config, primaryEntry, metrics, !expanded, true, onNavigate)
                PreviewFirstSecondaryActionRow(config, secondaryEntries, metrics, !expanded, false, true, onNavigate)
            }
        }
    }
}
