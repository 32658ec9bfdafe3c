package com.lordabex.lordabex.android.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Dashboard template: in portrait the logo, status block and menu grid are stacked; in landscape
// the logo and status block sit in a column beside the menu grid.
@Composable
private fun DashboardMainTemplate(
    config: MainHomeConfig,
    isPortrait: Boolean,
    scale: MainHomeScaleMetrics,
    modifier: Modifier,
    onDestinationClick: (MainDestination) -> Unit
) {
    // Grid metrics are derived once and used by both orientations.
    val gridMetrics = MainMenuGridMetrics.from(scale)

    if (isPortrait) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (config.showLogo) {
                // Only the tablet preset gets the larger logo. Any other scale value, even one
                // with equal fields, falls back to 120.dp.
                MainBrandLogo(config = config, size = if (scale == MainHomeScaleMetrics.tablet) 150.dp else 120.dp)
            }
            MainStatusBlock(
                showConnection = config.showConnection,
                showAppTitle = config.showAppTitle,
                compact = false,
                appTitleSize = scale.appTitleSize,
                statusFontSize = scale.statusFontSize,
                pillFontSize = scale.pillFontSize
            )
            MainMenuGrid(
                config = config,
                metrics = gridMetrics,
                onDestinationClick = onDestinationClick
            )
        }
    } else {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(34.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weights 0.9 and 1.1 split the width left after the 34.dp gap at 45% and 55%. On
            // a 634.dp row, the logo column gets 270.dp and the grid 330.dp.
            Column(
                modifier = Modifier.weight(0.9f),
                verticalArrangement = Arrangement.spacedBy(18.dp),
                horizontalAlignment = Alignment.Start
            ) {
                if (config.showLogo) {
                    // Landscape logos are smaller than portrait (138/116 vs 150/120) because they
                    // share a column with the status block.
                    MainBrandLogo(config = config, size = if (scale == MainHomeScaleMetrics.tablet) 138.dp else 116.dp)
                }
                MainStatusBlock(
                    showConnection = config.showConnection,
                    showAppTitle = config.showAppTitle,
                    compact = false,
                    horizontal = true,
                    appTitleSize = scale.appTitleSize,
                    statusFontSize = scale.statusFontSize,
                    pillFontSize = scale.pillFontSize
                )
            }
            MainMenuGrid(
                config = config,
                metrics = gridMetrics,
                modifier = Modifier.weight(1.1f),
                onDestinationClick = onDestinationClick
            )
        }
    }
}
