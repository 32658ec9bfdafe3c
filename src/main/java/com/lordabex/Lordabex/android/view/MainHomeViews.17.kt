package com.lordabex.lordabex.android.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
private fun MinimalGridMainTemplate(
    config: MainHomeConfig,
    isPortrait: Boolean,
    isLargeScreen: Boolean,
    metrics: MainHomeScaleMetrics,
    modifier: Modifier,
    onDestinationClick: (MainDestination) -> Unit,
) {
    // List sizing depends only on isLargeScreen, not on the passed-in scale metrics.
    val listMetrics = MinimalListMetrics.current(isLargeScreen)
    if (isPortrait) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            MinimalBrandBlock(
                config = config,
                logoSize = if (isLargeScreen) 132.dp else 104.dp,
                horizontalStatus = false,
                metrics = metrics,
            )
            // The Spacer is itself spaced by 24dp on each side, so brand and list end up 24 + 10 +
            // 24 = 58dp apart.
            Spacer(modifier = Modifier.height(10.dp))
            MinimalListActions(
                config = config,
                metrics = listMetrics,
                onDestinationClick = onDestinationClick,
            )
        }
    } else {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(34.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            MinimalBrandBlock(
                config = config,
                modifier = Modifier.weight(0.90f),
                logoSize = if (isLargeScreen) 116.dp else 86.dp,
                horizontalStatus = true,
                metrics = metrics,
            )
            MinimalListActions(
                config = config,
                metrics = listMetrics,
                modifier = Modifier.weight(1.10f),
                onDestinationClick = onDestinationClick,
            )
        }
    }
}

@Composable
private fun MinimalBrandBlock(
    config: MainHomeConfig,
    logoSize: Dp,
    horizontalStatus: Boolean,
    metrics: MainHomeScaleMetrics,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = if (horizontalStatus) Alignment.Start else Alignment.CenterHorizontally,
    ) {
        if (config.showLogo) {
            MainBrandLogo(config = config, logoSize = logoSize)
        }
        // This block is always composed, even with no logo, and always compact; its show flags
        // decide what it draws.
        MainStatusBlock(
            showConnection = config.showConnection,
            showAppTitle = config.showAppTitle,
            horizontalStatus = horizontalStatus,
            isCompact = true,
            appTitleSize = metrics.appTitleSize,
            statusFontSize = metrics.statusFontSize,
            pillFontSize = metrics.pillFontSize,
        )
    }
}
