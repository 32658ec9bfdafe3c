package com.lordabex.lordabex.android.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.lordabex.lordabex.android.R

/** 设备中心操作卡片，点击后打开条目对应的页面 */
@Composable
private fun DeviceHubActionCard(
    config: MainHomeConfig,
    metrics: DeviceHubMetrics,
    entry: MainMenuEntry,
    modifier: Modifier = Modifier,
    onDestinationClick: (MainDestination) -> Unit,
) {
    val contentColor = colorResource(R.color.primary_font_color)
    val palette = deviceHubPalette()
    // One shape serves both the clip and the Card outline, so the touch area and the border line
    // up.
    val shape = RoundedCornerShape(config.cardCornerRadius)
    // Clip comes before clickable so the ripple stays inside the rounded corners. The remembered
    // click lambda is rebuilt only when the callback or entry changes.
    val safeModifier = modifier
        .height(metrics.actionCardHeight)
        .clip(shape)
        .clickable(onClick = remember(onDestinationClick, entry) { { onDestinationClick(entry.destination) } })
    // The subtitle is only shown when the status panel has room for it.
    val safeSubtitleRes = entry.subtitleRes.takeIf { metrics.statusPanelHeight > 0.dp }
    Card(
        modifier = safeModifier,
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = palette.cardBackground),
        border = BorderStroke(1.dp, palette.cardBorder),
    ) {
        // The subtitle argument is null whenever statusPanelHeight is not above zero.
        deviceHubActionCardContent(
            safeSubtitleRes,
            metrics,
            config,
            entry,
            contentColor,
        )
    }
}
