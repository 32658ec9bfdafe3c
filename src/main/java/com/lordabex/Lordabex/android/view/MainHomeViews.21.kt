package com.lordabex.lordabex.android.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.lordabex.lordabex.android.R
import com.lordabex.lordabex.android.model.CommonViewModel

// Device hub status panel: a card that lays out the device picture, its title and the connection pill.
@Composable
private fun DeviceHubStatusPanel(
    config: MainHomeConfig,
    metrics: DeviceHubMetrics,
    modifier: Modifier = Modifier
) {
    val primaryTextColor = colorResource(id = R.color.primary_font_color)
    val palette = deviceHubPalette()
    val deviceName = CommonViewModel.shared.deviceModal.value
    // The pill takes an Int status, so the label value is converted here.
    val connectStatus = CommonViewModel.shared.connectLabel.value.toInt()
    val panelShape = RoundedCornerShape(config.cardCornerRadius)
    // The height is fixed only when statusPanelHeight is above zero; zero or less lets the panel
    // wrap its content. Clipping comes before the background so the fill follows the rounded
    // corners, and the border uses the same shape.
    Box(
        modifier = modifier
            .then(if (metrics.statusPanelHeight > 0.dp) Modifier.height(metrics.statusPanelHeight) else Modifier)
            .fillMaxWidth()
            .clip(panelShape)
            .background(palette.statusPanelBackground)
            .border(1.dp, palette.statusPanelBorder, panelShape)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = metrics.panelHorizontalPadding,
                    vertical = metrics.panelVerticalPadding
                ),
            horizontalArrangement = Arrangement.spacedBy(18.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (config.showDeviceVisual) {
                // With weight(1f, fill = false) the picture never grows past deviceImageSize, but
                // it can shrink to share a narrow row with the text column.
                Image(
                    painter = painterResource(currentDeviceImageRes(config)),
                    contentDescription = null,
                    modifier = Modifier
                        .size(metrics.deviceImageSize)
                        .weight(1f, fill = false),
                    contentScale = ContentScale.Fit
                )
            }
            // The text column takes the remaining width, or the whole row when the device picture
            // is hidden.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The title is kept to one ellipsized line so a long name can't push the pill
                // down.
                Text(
                    text = deviceName,
                    color = primaryTextColor.copy(alpha = 0.92f),
                    fontSize = metrics.deviceTitleSize,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                DeviceHubConnectionStatusPill(
                    status = connectStatus,
                    palette = palette,
                    fontSize = metrics.pillFontSize
                )
            }
        }
    }
}
