package com.lordabex.lordabex.android.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.lordabex.lordabex.android.R

// Picks the tablet, portrait or landscape side-navigation layout.
@Composable
private fun SideNavMainTemplate(
    config: MainHomeConfig,
    isPortrait: Boolean,
    isLargeScreen: Boolean,
    modifier: Modifier,
    onDestinationClick: (MainDestination) -> Unit
) {
    val metrics = SideNavMetrics.current(isLargeScreen)
    // Large screens take this branch before orientation is checked, so a tablet in portrait still
    // gets the tablet layout.
    if (isLargeScreen) {
        SideNavTabletTemplate(config, metrics, modifier, onDestinationClick)
        return
    }
    if (isPortrait) {
        SideNavPortraitTemplate(config, metrics, modifier, onDestinationClick)
        return
    }
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(28.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Width left after the 28dp gap splits 1 : 2.2, so the rail gets about 31% and the hero
        // content about 69%.
        SideNavRail(config, metrics, Modifier.weight(1f), onDestinationClick)
        SideNavHeroContent(config, metrics, true, Modifier.weight(2.2f))
    }
}

// Rail, a thin divider and the hero content side by side.
@Composable
private fun SideNavTabletTemplate(
    config: MainHomeConfig,
    metrics: SideNavMetrics,
    modifier: Modifier,
    onDestinationClick: (MainDestination) -> Unit
) {
    Row(
        modifier = modifier.fillMaxHeight(),
        horizontalArrangement = Arrangement.spacedBy(0.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        SideNavRail(config, metrics, Modifier.width(metrics.railWidth), onDestinationClick)
        // Padding comes before background, so the 1dp divider line stops 28dp short of the top and
        // bottom.
        Box(
            Modifier
                .fillMaxHeight()
                .width(1.dp)
                .padding(vertical = 28.dp)
                .background(colorResource(R.color.side_nav_rail_border))
        )
        // Rail width is fixed, so only the hero content grows with screen width.
        SideNavHeroContent(config, metrics, false, Modifier.weight(1f).fillMaxHeight())
    }
}
