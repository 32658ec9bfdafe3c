package com.lordabex.lordabex.android.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
private fun SideNavBottomBar(
    config: MainHomeConfig,
    metrics: SideNavMetrics,
    modifier: Modifier = Modifier,
    onDestinationClick: (MainDestination) -> Unit
) {
    val cardColor = homeCardColor(
        fontColor = colorResource(id = R.color.primary_font_color),
        brandColor = colorResource(id = R.color.color_primary),
        alpha = config.cardAlpha
    )

    // The modifier order matters here: clip comes before background so the card colour is rounded.
    // navigationBarsPadding comes after background, so the card colour also fills the system
    // navigation bar inset while the items sit above it.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(config.cardCornerRadius))
            .background(cardColor)
            .navigationBarsPadding()
            .padding(horizontal = 8.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Every entry gets weight 1f, so all items share the row width equally. Each is passed
        // selected = false, so this bar never shows the selected styling.
        menuEntries().forEach { entry ->
            SideNavBottomItem(
                config = config,
                metrics = metrics,
                entry = entry,
                selected = false,
                modifier = Modifier.weight(1f),
                onDestinationClick = onDestinationClick
            )
        }
    }
}

@Composable
private fun SideNavBottomItem(
    config: MainHomeConfig,
    metrics: SideNavMetrics,
    entry: MainMenuEntry,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onDestinationClick: (MainDestination) -> Unit
) {
    val fontColor = colorResource(id = R.color.primary_font_color)
    val activeColor = colorResource(id = R.color.active_color)
    // The selected highlight is the active colour at 16% opacity. Unselected items have no fill.
    val selectedBackground = if (selected) {
        activeColor.copy(alpha = 0.16f)
    } else {
        Color.Transparent
    }

    // Phones use a fixed 66dp item height and tablets use metrics.railItemHeight. Clip runs before
    // background and clickable, so the highlight and touch ripple are rounded too. The padding
    // comes after clickable, so the padded area still takes taps.
    Column(
        modifier = modifier
            .height(if (metrics.isTablet) metrics.railItemHeight else 66.dp)
            .clip(RoundedCornerShape(config.cardCornerRadius))
            .background(selectedBackground)
            .clickable {
                onDestinationClick(entry.destination)
            }
            .padding(horizontal = 4.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon has no content description, so the title text is its only label, and only when
        // showMenuTitle is on.
        Image(
            painter = painterResource(id = entry.iconRes),
            contentDescription = null,
            modifier = Modifier.size(
                if (selected) metrics.railSelectedIconSize else metrics.railIconSize
            ),
            contentScale = ContentScale.Fit
        )

        if (config.showMenuTitle) {
            Spacer(modifier = Modifier.height(5.dp))
            MainMenuTitleText(
                stringResource(id = entry.titleRes),
                fontColor.copy(alpha = if (selected) 0.96f else 0.72f),
                metrics.railLabelSize,
                if (selected) FontWeight.SemiBold else FontWeight.Medium,
                2,
                TextAlign.Center,
                Modifier.fillMaxWidth()
            )
        }
    }
}
