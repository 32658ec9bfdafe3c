package com.lordabex.lordabex.android.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import com.lordabex.lordabex.android.R

@Composable
private fun MinimalListActions(
    config: MainHomeConfig,
    metrics: MinimalListMetrics,
    modifier: Modifier = Modifier,
    onDestinationClick: (MainDestination) -> Unit
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(metrics.spacing)
    ) {
        // One item per menu entry, in list order; `spacedBy` puts gaps only between items, not at
        // the edges.
        for (entry in menuEntries()) {
            MinimalListActionItem(
                config = config,
                metrics = metrics,
                entry = entry,
                onDestinationClick = onDestinationClick
            )
        }
    }
}

@Composable
private fun MinimalListActionItem(
    config: MainHomeConfig,
    metrics: MinimalListMetrics,
    entry: MainMenuEntry,
    onDestinationClick: (MainDestination) -> Unit
) {
    val primaryFontColor = colorResource(R.color.primary_font_color)
    val activeColor = colorResource(R.color.active_color)
    val cardColor = homeCardColor(
        primaryFontColor,
        colorResource(R.color.color_primary),
        config.cardAlpha
    )
    // `copy(alpha = 0.72f)` replaces the alpha of `cardColor`, whatever alpha `homeCardColor`
    // produced.
    val colors = CardDefaults.cardColors(containerColor = cardColor.copy(alpha = 0.72f))
    val shape = RoundedCornerShape(config.cardCornerRadius)
    val border = BorderStroke(1.dp, primaryFontColor.copy(alpha = 0.08f))
    // The clip uses the same corner radius as the card shape, and `clickable` is chained after it
    // at the call site, so the press ripple stays inside the rounded corners.
    val modifier = Modifier
        .fillMaxWidth()
        .height(metrics.itemHeight)
        .clip(RoundedCornerShape(config.cardCornerRadius))

    Card(
        modifier = modifier.clickable { onDestinationClick(entry.destination) },
        shape = shape,
        colors = colors,
        border = border
    ) {
        // `this` is the Card's `ColumnScope`.
        MinimalListActionItemContent(metrics, activeColor, config, entry, primaryFontColor, this)
    }
}
