package com.lordabex.lordabex.android.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lordabex.lordabex.android.R

@Composable
private fun MainActionList(
    config: MainHomeConfig,
    modifier: Modifier = Modifier,
    entries: List<MainMenuEntry> = menuEntries(),
    onDestinationClick: (MainDestination) -> Unit,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // One card is drawn per entry in list order. An empty list leaves an empty column.
        entries.forEach { entry ->
            MainActionListItem(
                config = config,
                entry = entry,
                onDestinationClick = onDestinationClick,
            )
        }
    }
}

@Composable
private fun MainActionListItem(
    config: MainHomeConfig,
    entry: MainMenuEntry,
    onDestinationClick: (MainDestination) -> Unit,
) {
    val fontColor = colorResource(id = R.color.primary_font_color)
    val brandColor = colorResource(id = R.color.color_primary)
    // The card background comes from both resource colors and config.cardAlpha, so it follows the
    // theme colors.
    val background = homeCardColor(
        fontColor = fontColor,
        brandColor = brandColor,
        alpha = config.cardAlpha,
    )

    // The same corner shape is clipped before clickable so the press ripple stays inside the
    // rounded card instead of filling its square bounds.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(58.dp)
            .clip(RoundedCornerShape(config.cardCornerRadius))
            .clickable { onDestinationClick(entry.destination) },
        colors = CardDefaults.cardColors(containerColor = background),
        shape = RoundedCornerShape(config.cardCornerRadius),
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // The icon is marked decorative, so it has no spoken label.
            Image(
                painter = painterResource(id = entry.iconRes),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                contentScale = ContentScale.Fit,
            )
            // With the title hidden, the row shows only the icon.
            if (config.showMenuTitle) {
                // A single ellipsized line keeps long titles from growing past the fixed 58dp card
                // height.
                Text(
                    text = stringResource(entry.titleRes),
                    color = fontColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
    }
}
