package com.lordabex.lordabex.android.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.lordabex.lordabex.android.R

/**
 * The height defaults to the metrics' secondary height, so every card in one row shares the same
 * fixed height. Titles default to a single line.
 */
@Composable
private fun MainSecondaryActionRow(
    config: MainHomeConfig,
    entries: List<MainMenuEntry>,
    metrics: PreviewFirstMetrics = PreviewFirstMetrics.Compact,
    modifier: Modifier = Modifier,
    titleMaxLines: Int = 1,
    height: Dp = metrics.secondaryHeight,
    onDestinationClick: (MainDestination) -> Unit
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(metrics.secondarySpacing),
        verticalAlignment = Alignment.Top,
    ) {
        // Every card gets an equal weight, so the row's width is split evenly among the entries.
        // An empty list draws an empty row.
        entries.forEach { entry ->
            MainSecondaryActionCard(
                config = config,
                entry = entry,
                metrics = metrics,
                titleMaxLines = titleMaxLines,
                height = height,
                modifier = Modifier.weight(1f),
                onDestinationClick = onDestinationClick,
            )
        }
    }
}

@Composable
private fun MainSecondaryActionCard(
    config: MainHomeConfig,
    entry: MainMenuEntry,
    metrics: PreviewFirstMetrics,
    titleMaxLines: Int,
    height: Dp,
    modifier: Modifier,
    onDestinationClick: (MainDestination) -> Unit
) {
    val primaryFontColor = colorResource(R.color.primary_font_color)
    val brandColor = colorResource(R.color.color_primary)
    // The clip comes before clickable so the touch ripple stays inside the rounded corners. The
    // same shape is passed to the Card so its own background matches the clip.
    Card(
        modifier = modifier
            .height(height)
            .clip(RoundedCornerShape(config.cardCornerRadius))
            .clickable { onDestinationClick(entry.destination) },
        shape = RoundedCornerShape(config.cardCornerRadius),
        colors = CardDefaults.cardColors(
            containerColor = homeCardColor(primaryFontColor, brandColor, config.cardAlpha),
        ),
    ) {
        // The horizontal padding keeps centred titles off the card edges.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 8.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(entry.iconRes),
                contentDescription = null,
                modifier = Modifier.size(metrics.secondaryIconSize),
                contentScale = ContentScale.Fit,
            )
            // The spacer is added only together with the title. Without a title, the icon stays
            // centred on its own.
            if (config.showMenuTitle) {
                Spacer(Modifier.height(9.dp))
                MainMenuTitleText(
                    text = stringResource(entry.titleRes),
                    color = primaryFontColor,
                    size = metrics.secondaryTitleSize,
                    weight = FontWeight.Medium,
                    maxLines = titleMaxLines,
                    align = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}
