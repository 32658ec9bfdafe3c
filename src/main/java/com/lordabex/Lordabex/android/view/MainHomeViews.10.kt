package com.lordabex.lordabex.android.view

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lordabex.lordabex.android.R

@Composable
private fun PreviewFirstSecondaryActionCard(
    config: MainHomeConfig,
    entry: MainMenuEntry,
    metrics: PreviewFirstMetrics,
    compact: Boolean,
    stacked: Boolean,
    showSubtitle: Boolean,
    modifier: Modifier = Modifier,
    onDestinationClick: (MainDestination) -> Unit,
) {
    val primary = colorResource(id = R.color.primary_font_color)
    val iconTint = primary
    val palette = deviceHubPalette()
    // When stacked and compact are both true, the stacked metrics win; the same precedence applies
    // to every size chosen below.
    val rowHeight = when {
        stacked -> metrics.stackedSecondaryHeight
        compact -> metrics.compactSecondaryHeight
        else -> metrics.secondaryHeight
    }
    val iconSize = when {
        stacked -> metrics.stackedSecondaryIconSize
        compact -> metrics.compactSecondaryIconSize
        else -> metrics.secondaryIconSize
    }
    val iconBoxSize = when {
        stacked -> metrics.stackedSecondaryIconBoxSize
        compact -> metrics.compactSecondaryIconBoxSize
        else -> metrics.secondaryIconBoxSize
    }
    val titleSize = when {
        stacked -> metrics.stackedSecondaryTitleSize
        compact -> metrics.compactSecondaryTitleSize
        else -> metrics.secondaryTitleSize
    }
    val subtitleSize = when {
        stacked -> metrics.stackedSecondarySubtitleSize
        compact -> metrics.compactSecondarySubtitleSize
        else -> metrics.secondarySubtitleSize
    }
    val rowPadding = when {
        stacked -> metrics.stackedSecondaryHorizontalPadding
        compact -> 14.dp
        else -> 18.dp
    }
    val chevronSize = when {
        stacked -> metrics.stackedSecondaryChevronSize
        compact -> 18.dp
        else -> 24.dp
    }
    val chevronReserve = when {
        stacked -> metrics.stackedSecondaryChevronReserve
        compact -> 28.dp
        else -> 36.dp
    }
    val contentSpacing = when {
        stacked -> metrics.stackedSecondaryContentSpacing
        compact -> 8.dp
        else -> 12.dp
    }
    // The corner radius follows only the compact flag, so a stacked card keeps the compact radius
    // only if compact is also set.
    val shape = RoundedCornerShape(if (compact) metrics.compactCornerRadius else metrics.cardCornerRadius)

    // Clipping before background and clickable keeps both the fill and the press ripple inside the
    // rounded shape.
    Box(
        modifier = modifier
            .height(rowHeight)
            .clip(shape)
            .background(palette.cardBackground)
            .border(1.dp, palette.cardBorder, shape)
            .clickable { onDestinationClick(entry.destination) },
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                // The end padding leaves room for the chevron drawn over the row.
                .padding(start = rowPadding, end = rowPadding + chevronReserve),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(contentSpacing)
        ) {
            PreviewFirstMenuIcon(
                entry,
                iconSize,
                iconTint,
                Modifier.size(iconBoxSize)
            )

            // The weight lets the text take all width left after the fixed icon box, so long
            // titles shrink or wrap instead of pushing the icon.
            PreviewFirstActionText(
                entry,
                config.showMenuTitle,
                showSubtitle,
                titleSize,
                subtitleSize,
                primary,
                primary.copy(alpha = 0.7f),
                FontWeight.SemiBold,
                Modifier.weight(1f)
            )
        }

        // The chevron sits outside the Row, inset by rowPadding from the end. With default sizes
        // it spans 18–42dp from the right edge, and the Row content stops at 54dp, leaving a 12dp
        // gap; compact gives 14–32dp against 42dp.
        PreviewFirstChevron(
            chevronSize,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = rowPadding)
        )
    }
}
