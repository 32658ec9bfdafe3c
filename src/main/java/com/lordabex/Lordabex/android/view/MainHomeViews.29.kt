package com.lordabex.lordabex.android.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.lordabex.lordabex.android.R

@Composable
private fun MainMenuCard(
    config: MainHomeConfig,
    metrics: MainMenuGridMetrics,
    entry: MainMenuEntry,
    modifier: Modifier,
    onDestinationClick: (MainDestination) -> Unit
) {
    val titleColor = colorResource(R.color.primary_font_color)
    val cardColor = homeCardColor(
        fontColor = titleColor,
        brandColor = colorResource(R.color.color_primary),
        alpha = config.cardAlpha
    )

    // The clip uses the same shape as the Card and comes before clickable, so the press ripple
    // stays inside the rounded corners instead of filling the square bounds.
    Card(
        modifier = modifier
            .height(metrics.cardHeight)
            .clip(RoundedCornerShape(config.cardCornerRadius))
            .clickable { onDestinationClick(entry.destination) },
        shape = RoundedCornerShape(config.cardCornerRadius),
        colors = CardDefaults.cardColors(containerColor = cardColor)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(12.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(entry.iconRes),
                contentDescription = null,
                modifier = Modifier.size(metrics.iconSize),
                contentScale = ContentScale.Fit
            )
            // The spacer sits inside the check so a card without a title has no extra 10dp gap
            // under the icon.
            if (config.showMenuTitle) {
                Spacer(modifier = Modifier.height(10.dp))
                // One line with ellipsis keeps long titles from pushing the content past the fixed
                // metrics.cardHeight.
                Text(
                    text = stringResource(entry.titleRes),
                    color = titleColor,
                    fontSize = metrics.titleSize,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}

@Composable
private fun RadialMenuButton(
    entry: MainMenuEntry,
    iconSize: Dp,
    buttonWidth: Dp,
    titleSize: TextUnit,
    showTitle: Boolean,
    modifier: Modifier,
    onDestinationClick: (MainDestination) -> Unit
) {
    val titleColor = colorResource(R.color.primary_font_color)

    // clickable comes after width, so the touch area spans the full buttonWidth, not just the
    // icon.
    Column(
        modifier = modifier
            .width(buttonWidth)
            .clickable { onDestinationClick(entry.destination) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Only the width is fixed; with ContentScale.Fit the height follows the drawable's aspect
        // ratio.
        Image(
            painter = painterResource(entry.iconRes),
            contentDescription = null,
            modifier = Modifier.width(iconSize),
            contentScale = ContentScale.Fit
        )
        if (showTitle) {
            // Titles may wrap to two lines here, unlike the one-line grid cards.
            Text(
                text = stringResource(entry.titleRes),
                color = titleColor,
                fontSize = titleSize,
                textAlign = TextAlign.Center,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

private fun menuEntries() = listOf(
    MainMenuEntry(MainDestination.Product, R.drawable.product, R.string.product_title, R.string.device_hub_product_subtitle),
    MainMenuEntry(MainDestination.Preview, R.drawable.select_view, R.string.preview_title, R.string.device_hub_preview_subtitle),
    MainMenuEntry(MainDestination.File, R.drawable.file, R.string.file_browser, R.string.device_hub_file_subtitle),
    MainMenuEntry(MainDestination.Setting, R.drawable.setting, R.string.settings, R.string.device_hub_settings_subtitle)
)

/**
 * Same four entries as menuEntries, with Preview and File moved ahead of Product; only the order
 * differs.
 */
private fun deviceHubEntries() = listOf(
    MainMenuEntry(MainDestination.Preview, R.drawable.select_view, R.string.preview_title, R.string.device_hub_preview_subtitle),
    MainMenuEntry(MainDestination.File, R.drawable.file, R.string.file_browser, R.string.device_hub_file_subtitle),
    MainMenuEntry(MainDestination.Product, R.drawable.product, R.string.product_title, R.string.device_hub_product_subtitle),
    MainMenuEntry(MainDestination.Setting, R.drawable.setting, R.string.settings, R.string.device_hub_settings_subtitle)
)
