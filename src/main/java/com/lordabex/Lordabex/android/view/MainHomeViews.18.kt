package com.lordabex.lordabex.android.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lordabex.lordabex.android.R

// Card content of a minimal list action item: tinted icon box followed by the optional title.
@Composable
private fun MinimalListActionItemContent(
    entry: MainMenuEntry,
    iconBackground: Color,
    titleColor: Color,
    config: MainHomeConfig,
    metrics: MinimalListMetrics
) {
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = metrics.horizontalPadding),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Clip comes before background so the 10% tint fills only the rounded shape. Swapping them
        // would paint square corners.
        Box(
            modifier = Modifier
                .size(metrics.iconBoxSize)
                .clip(RoundedCornerShape(10.dp))
                .background(iconBackground.copy(alpha = 0.10f)),
            contentAlignment = Alignment.Center
        ) {
            // The icon is decorative, so it has no content description. Fit scales it to iconSize
            // inside the larger tinted box.
            Image(
                painter = painterResource(entry.iconRes),
                contentDescription = null,
                modifier = Modifier.size(metrics.iconSize),
                contentScale = ContentScale.Fit
            )
        }
        if (config.showMenuTitle) {
            // weight(1f) gives the title only the width left after the icon box and spacing, so a
            // long one-line title cannot push past the row's padding. Without the title, the row
            // holds just the icon box.
            MainMenuTitleText(
                text = stringResource(entry.titleRes),
                color = titleColor,
                size = metrics.titleSize,
                weight = FontWeight.Medium,
                maxLines = 1,
                align = TextAlign.Start,
                modifier = Modifier.weight(1f)
            )
        }
    }
}

/**
 * 主页Logo。
 */
@Composable
private fun MainBrandLogo(config: MainHomeConfig, size: Dp) {
    Image(
        painter = painterResource(config.logoRes),
        contentDescription = null,
        modifier = Modifier.size(size),
        alignment = Alignment.Center,
        contentScale = ContentScale.Fit
    )
}

/**
 * Layout: a 122dp logo, 12dp gap, then the title and slogan stacked 6dp apart.
 */
@Composable
private fun DeviceHubBrandHeader(config: MainHomeConfig) {
    val fontColor = colorResource(R.color.primary_font_color)

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        MainBrandLogo(config = config, size = 122.dp)

        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            if (config.showAppTitle) {
                MainAppTitle(
                    color = fontColor,
                    size = 30.sp
                )
            }

            // The slogan shows even when the app title is hidden. It reuses the title color at 72%
            // alpha and is cut to one ellipsized line.
            Text(
                text = stringResource(R.string.device_hub_brand_slogan),
                color = fontColor.copy(alpha = 0.72f),
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
