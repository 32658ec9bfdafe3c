package com.lordabex.lordabex.android.view

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.lordabex.lordabex.android.R

@Composable
private fun SideNavRail(
    config: MainHomeConfig,
    metrics: SideNavMetrics,
    modifier: Modifier = Modifier,
    onDestinationClick: (MainDestination) -> Unit,
) {
    val shape = RoundedCornerShape(config.cardCornerRadius)
    val railBg = colorResource(R.color.side_nav_rail_bg)
    val railBorder = colorResource(R.color.side_nav_rail_border)

    // Clip comes before background so the fill follows the rounded shape. The border is drawn
    // after it, on top of the fill, and padding comes last so it only insets the children.
    Column(
        modifier = modifier
            .fillMaxHeight()
            .clip(shape)
            .background(railBg)
            .border(1.dp, railBorder, shape)
            .padding(horizontal = 10.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (config.showLogo) {
            MainBrandLogo(config = config, size = metrics.railLogoSize)

            // The title is only shown on tablets, and only when the logo block is shown too.
            if (metrics.isTablet && config.showAppTitle) {
                MainAppTitle(
                    titleColor = colorResource(R.color.primary_font_color),
                    textSize = metrics.appTitleSize,
                )
            }

            // spacedBy applies on both sides of this spacer, so the logo block sits 12 + 2 + 12 =
            // 26dp above the first item.
            Spacer(Modifier.height(2.dp))
        }

        menuEntries().forEach { entry ->
            SideNavRailItem(
                config = config,
                metrics = metrics,
                entry = entry,
                selected = false,
                onDestinationClick = onDestinationClick,
            )
        }
    }
}

@Composable
private fun SideNavRailItem(
    config: MainHomeConfig,
    metrics: SideNavMetrics,
    entry: MainMenuEntry,
    selected: Boolean,
    onDestinationClick: (MainDestination) -> Unit,
) {
    val primaryFont = colorResource(R.color.primary_font_color)
    val activeColor = colorResource(R.color.active_color)
    // The selected tint is the active color at 16% alpha over the rail background. Otherwise the
    // item has no fill.
    val background = if (selected) activeColor.copy(alpha = 0.16f) else Color.Transparent

    // Clip comes before background and clickable, so both the tint and the press ripple stay
    // inside the rounded shape. Padding after clickable keeps the padded edge clickable.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(metrics.railItemHeight)
            .clip(RoundedCornerShape(config.cardCornerRadius))
            .background(background)
            .clickable {
                onDestinationClick(entry.destination)
            }
            .padding(horizontal = 6.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(entry.iconRes),
            contentDescription = null,
            modifier = Modifier.size(
                if (selected) metrics.railSelectedIconSize else metrics.railIconSize
            ),
            contentScale = ContentScale.Fit,
        )

        if (config.showMenuTitle) {
            // The gap is added only with the label, so an icon-only item stays centred.
            Spacer(Modifier.height(5.dp))
            MainMenuTitleText(
                text = stringResource(entry.titleRes),
                color = primaryFont.copy(alpha = if (selected) 0.96f else 0.72f),
                textSize = metrics.railLabelSize,
                weight = if (selected) FontWeight.SemiBold else FontWeight.Medium,
                maxLines = 2,
                align = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
