package com.lordabex.lordabex.android.view

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.lordabex.lordabex.android.R

@Composable
private fun PreviewFirstConnectionStatus(
    textResId: Int,
    fontSize: TextUnit,
    modifier: Modifier = Modifier
) {
    val palette = deviceHubPalette()
    // The connected state is read from the resource id itself, so only R.string.connected gets the
    // green colour. Every other id uses the palette's pill text colour.
    val isConnected = textResId == R.string.connected
    val contentColor = if (isConnected) Color(0xFF6BEA82) else palette.statusPillText

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(9.dp)
                .clip(RoundedCornerShape(999.dp))
                .background(contentColor)
        )
        Text(
            text = stringResource(textResId),
            modifier = Modifier.weight(1f, fill = false),
            maxLines = 1,
            overflow = TextOverflow.Clip,
            softWrap = false,
            color = contentColor,
            fontSize = fontSize,
            fontWeight = FontWeight.SemiBold
        )
    }
}

@Composable
private fun PreviewFirstPrimaryActionCard(
    config: MainHomeConfig,
    entry: MainMenuEntry,
    metrics: PreviewFirstMetrics,
    compact: Boolean,
    showSubtitle: Boolean,
    onDestinationClick: (MainDestination) -> Unit
) {
    val cardShape = RoundedCornerShape(if (compact) metrics.compactCornerRadius else metrics.primaryCornerRadius)
    val cardHeight = if (compact) metrics.compactPrimaryHeight else metrics.primaryHeight
    val iconWidth = if (compact) metrics.compactPrimaryIconSize else metrics.primaryIconSize
    // iconSize sizes the box around the icon, while iconWidth is passed to the icon itself.
    val iconSize = if (compact) metrics.compactPrimaryIconBoxSize else metrics.primaryIconBoxSize
    val titleSize = if (compact) metrics.compactPrimaryTitleSize else metrics.primaryTitleSize
    val subtitleSize = if (compact) metrics.compactPrimarySubtitleSize else metrics.primarySubtitleSize
    val cardPadding = if (compact) 20.dp else metrics.cardHorizontalPadding
    val chevronEdgePadding = if (compact) 36.dp else 48.dp
    val chevronSize = if (compact) 24.dp else 31.dp
    val brush = Brush.horizontalGradient(
        listOf(
            colorResource(R.color.unchecked_color),
            colorResource(R.color.active_color),
            colorResource(R.color.highlight_font_color)
        )
    )

    // Clip comes before background, border and clickable so the gradient and ripple follow the
    // rounded shape.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(cardHeight)
            .clip(cardShape)
            .background(brush)
            .border(1.dp, Color.White.copy(alpha = 0.16f), cardShape)
            .clickable {
                onDestinationClick(entry.destination)
            }
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = cardPadding, end = cardPadding + chevronEdgePadding),
            horizontalArrangement = Arrangement.spacedBy(if (compact) 14.dp else 22.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            PreviewFirstMenuIcon(entry, iconWidth, Color.White, Modifier.size(iconSize))
            PreviewFirstActionText(
                entry = entry,
                showMenuTitle = config.showMenuTitle,
                showSubtitle = showSubtitle,
                titleSize = titleSize,
                subtitleSize = subtitleSize,
                titleColor = Color.White,
                subtitleColor = Color.White.copy(alpha = 0.74f),
                weight = FontWeight.Bold,
                modifier = Modifier.weight(1f)
            )
        }
        // Drawn after the Row, so it sits on top and is positioned on its own.
        PreviewFirstChevron(
            size = chevronSize,
            color = Color.White,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = cardPadding)
        )
    }
}
