package com.lordabex.lordabex.android.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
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
 * The height default reads metrics, so a custom metrics value also changes the default height.
 */
@Composable
private fun MainPrimaryActionButton(
    modifier: Modifier = Modifier,
    config: MainHomeConfig,
    entry: MainMenuEntry,
    metrics: PreviewFirstMetrics = PreviewFirstMetrics.compact,
    height: Dp = metrics.primaryHeight,
    titleMaxLines: Int = 1,
    onDestinationClick: (MainDestination) -> Unit
) {
    val fontColor = colorResource(R.color.primary_font_color)
    val homePrimaryColor = homePrimaryColor(fontColor, colorResource(R.color.color_primary))
    // Dark text gets a faint dark edge, light text a faint light edge
    val homePrimaryBorder = if (fontColor.luminance() < .45f) {
        Color.Black.copy(alpha = .06f)
    } else {
        Color.White.copy(alpha = .18f)
    }
    // The modifier clip uses the same corner radius as the card shape, so the click ripple stays
    // inside the rounded outline instead of filling a square.
    Card(
        modifier = modifier.fillMaxWidth()
            .height(height)
            .clip(RoundedCornerShape(config.cardCornerRadius))
            .clickable { onDestinationClick(entry.destination) },
        shape = RoundedCornerShape(config.cardCornerRadius),
        colors = CardDefaults.cardColors(
            containerColor = homePrimaryColor
        ),
        border = BorderStroke(1.dp, homePrimaryBorder)
    ) {
        // Padding is only at the end so the accent bar sits flush against the card's start edge;
        // the icon adds its own start padding instead.
        Row(
            modifier = Modifier.fillMaxSize().padding(end = 22.dp),
            horizontalArrangement = Arrangement.spacedBy(18.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only the start corners are rounded, matching the card's left edge, because the bar
            // spans the full card height.
            Box(
                modifier = Modifier.fillMaxHeight()
                    .width(4.dp)
                    .clip(RoundedCornerShape(topStart = config.cardCornerRadius, bottomStart = config.cardCornerRadius))
                    .background(colorResource(R.color.active_color))
            )
            // The gap from bar to icon is 36dp: 18dp of row spacing plus 18dp of start padding.
            Image(
                painter = painterResource(entry.iconRes),
                contentDescription = null,
                modifier = Modifier.padding(start = 18.dp).size(metrics.primaryIconSize),
                contentScale = ContentScale.Fit
            )
            if (config.showMenuTitle) {
                // weight(1f) gives the title whatever width the bar and icon leave, so long text
                // is cut at titleMaxLines.
                MainMenuTitleText(
                    text = stringResource(entry.titleRes),
                    color = fontColor,
                    fontSize = metrics.primaryTitleSize,
                    fontWeight = FontWeight.Bold,
                    maxLines = titleMaxLines,
                    textAlign = TextAlign.Start,
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}
