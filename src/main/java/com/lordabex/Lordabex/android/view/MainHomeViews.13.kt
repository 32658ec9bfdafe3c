package com.lordabex.lordabex.android.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.lordabex.lordabex.android.R

/**
 * Full-height portrait side navigation: brand header on top, hero content filling
 * the remaining height, and the bottom bar below it.
 */
@Composable
private fun SideNavPortraitTemplate(
    config: MainHomeConfig,
    metrics: SideNavMetrics,
    modifier: Modifier,
    onDestinationClick: (MainDestination) -> Unit
) {
    // Padding comes after fillMaxHeight, so this inset is taken out of the column's full height
    // rather than pushing the bottom bar off screen.
    val headerTopInset = 58.dp
    Box(modifier = modifier.fillMaxHeight()) {
        Column(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxHeight()
                .padding(top = headerTopInset),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            SideNavBrandHeader(config, metrics)
            // Weight 1f gives the hero all height left after the header and bottom bar are
            // measured. This keeps the bar pinned to the bottom edge instead of sitting right
            // under the hero.
            SideNavHeroContent(
                config = config,
                metrics = metrics,
                expanded = false,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
            )
            SideNavBottomBar(
                config = config,
                metrics = metrics,
                onDestinationClick = onDestinationClick
            )
        }
    }
}

/** Brand logo and app title at the top of the full-height side navigation. */
@Composable
private fun SideNavBrandHeader(
    config: MainHomeConfig,
    metrics: SideNavMetrics
) {
    // The 14dp gap appears only between shown items. With both flags off, the header takes no
    // height.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (config.showLogo) {
            // Phones always use a fixed 86dp logo. Only tablets read the size from metrics.
            MainBrandLogo(
                config = config,
                size = if (metrics.isTablet) metrics.railLogoSize else 86.dp
            )
        }
        if (config.showAppTitle) {
            MainAppTitle(
                color = colorResource(R.color.primary_font_color),
                size = metrics.appTitleSize
            )
        }
    }
}
