package com.lordabex.lordabex.android.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lordabex.lordabex.android.R
import com.lordabex.lordabex.android.model.CommonViewModel

/**
 * Shows the device image with its model name and connection pill, side by side when horizontal is
 * true and stacked and centred otherwise.
 */
@Composable
private fun SideNavHeroContent(
    config: MainHomeConfig,
    metrics: SideNavMetrics,
    horizontal: Boolean,
    modifier: Modifier = Modifier,
) {
    val primaryFont = colorResource(R.color.primary_font_color)
    val highlightFont = colorResource(R.color.highlight_font_color)
    // Both layouts read the same model and connection values.
    val deviceModel = CommonViewModel.shared.deviceModal.value
    val connectCount = CommonViewModel.shared.connectLabel.value
    if (horizontal) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(24.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Both children have weight 1f, so the image and the text column each get half of the
            // width left after the 24.dp gap.
            SideNavDeviceVisual(config = config, metrics = metrics, modifier = Modifier.weight(1f))
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = deviceModel,
                    color = primaryFont,
                    fontSize = metrics.deviceTitleSize,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                ConnectionStatusPill(
                    count = connectCount,
                    color = highlightFont,
                    fontSize = metrics.pillFontSize,
                )
            }
        }
    } else {
        Column(
            modifier = modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            SideNavDeviceVisual(config = config, metrics = metrics, modifier = Modifier.fillMaxWidth())
            Spacer(modifier = Modifier.height(14.dp))
            // Phones use a fixed 18.sp title; only tablets use metrics.deviceTitleSize here.
            Text(
                text = deviceModel,
                color = primaryFont.copy(alpha = 0.88f),
                fontSize = if (metrics.isTablet) metrics.deviceTitleSize else 18.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(modifier = Modifier.height(10.dp))
            ConnectionStatusPill(
                count = connectCount,
                color = highlightFont,
                fontSize = metrics.pillFontSize,
                alpha = 0.14f,
            )
        }
    }
}

@Composable
private fun SideNavDeviceVisual(
    config: MainHomeConfig,
    metrics: SideNavMetrics,
    modifier: Modifier = Modifier,
) {
    // When showDeviceVisual is false nothing is emitted, so in the horizontal Row the text column
    // is the only child and takes the full width.
    if (!config.showDeviceVisual) return
    // A null description means accessibility services skip the image.
    Image(
        painter = painterResource(currentDeviceImageRes(config)),
        contentDescription = null,
        modifier = modifier.height(metrics.deviceImageHeight),
        contentScale = ContentScale.Fit,
    )
}
