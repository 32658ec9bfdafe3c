package com.lordabex.lordabex.android.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

// Hero template: brand logo, product image, status block and menu grid, stacked in one
// column in portrait or split into two weighted columns in landscape.
@Composable
private fun HeroMainTemplate(
    config: MainHomeConfig,
    isPortrait: Boolean,
    metrics: MainHomeScaleMetrics,
    modifier: Modifier,
    onOpenDestination: (MainDestination) -> Unit,
) {
    // Only the exact tablet metrics instance counts as tablet. Every other value gets the phone
    // sizes for logo and image.
    val isTablet = metrics == MainHomeScaleMetrics.tablet
    // Derived once and shared by both orientations, so the menu grid sizes match in portrait and
    // landscape.
    val menuMetrics = MainMenuGridMetrics.from(metrics)

    if (isPortrait) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(22.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            MainBrandLogo(config = config, logoSize = if (isTablet) 118.dp else 96.dp)
            Image(
                painter = painterResource(config.productImageRes),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth(0.72f)
                    .height(if (isTablet) 260.dp else 170.dp),
                contentScale = ContentScale.Fit,
            )
            MainStatusBlock(
                showConnection = config.showConnection,
                showTitle = config.showAppTitle,
                false,
                appTitleSize = metrics.appTitleSize,
                statusFontSize = metrics.statusFontSize,
                pillFontSize = metrics.pillFontSize,
            )
            MainMenuGrid(
                config = config,
                onOpenDestination = onOpenDestination,
                metrics = menuMetrics,
            )
        }
    } else {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(36.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Both columns weigh 1f, so they split the row width left after the 36.dp gap evenly.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(18.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Only landscape checks showLogo. The portrait branch above always draws the logo.
                if (config.showLogo) {
                    MainBrandLogo(config = config, logoSize = if (isTablet) 118.dp else 94.dp)
                }
                Image(
                    painter = painterResource(config.productImageRes),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(if (isTablet) 280.dp else 190.dp),
                    contentScale = ContentScale.Fit,
                )
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(20.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                MainStatusBlock(
                    showConnection = config.showConnection,
                    showTitle = config.showAppTitle,
                    false,
                    appTitleSize = metrics.appTitleSize,
                    statusFontSize = metrics.statusFontSize,
                    pillFontSize = metrics.pillFontSize,
                )
                MainMenuGrid(
                    config = config,
                    onOpenDestination = onOpenDestination,
                    metrics = menuMetrics,
                )
            }
        }
    }
}
