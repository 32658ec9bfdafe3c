package com.lordabex.lordabex.android.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * An empty entries list still emits an empty row or column.
 */
@Composable
private fun PreviewFirstSecondaryActionRow(
    config: MainHomeConfig,
    entries: List<MainMenuEntry>,
    metrics: PreviewFirstMetrics,
    compact: Boolean,
    stacked: Boolean,
    showSubtitle: Boolean,
    onDestinationClick: (MainDestination) -> Unit
) {
    // Use a row or a column based on the layout decision
    if (stacked) {
        // Stacked cards get stacked = true and full width, and use the stacked spacing instead of
        // the row spacing.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(metrics.stackedSecondarySpacing),
            horizontalAlignment = Alignment.Start
        ) {
            entries.forEach { entry ->
                PreviewFirstSecondaryActionCard(
                    config = config,
                    entry = entry,
                    metrics = metrics,
                    compact = compact,
                    stacked = true,
                    showSubtitle = showSubtitle,
                    modifier = Modifier.fillMaxWidth(),
                    onDestinationClick = onDestinationClick
                )
            }
        }
    } else {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(metrics.secondarySpacing),
            verticalAlignment = Alignment.Top
        ) {
            // Every card gets weight 1f, so the row width left after spacing is split equally.
            // With three entries, each card takes a third of that width.
            entries.forEach { entry ->
                PreviewFirstSecondaryActionCard(
                    config = config,
                    entry = entry,
                    metrics = metrics,
                    compact = compact,
                    stacked = false,
                    showSubtitle = showSubtitle,
                    modifier = Modifier.weight(1f),
                    onDestinationClick = onDestinationClick
                )
            }
        }
    }
}
