package com.lordabex.lordabex.android.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.lordabex.lordabex.android.R
import com.lordabex.lordabex.android.model.CommonViewModel

@Composable
private fun PreviewFirstDeviceCard(
    config: MainHomeConfig,
    metrics: PreviewFirstMetrics,
    compact: Boolean,
    heightOverride: Dp? = null,
    imageWidthOverride: Dp? = null,
    imageHeightOverride: Dp? = null,
    onDestinationClick: (MainDestination) -> Unit,
) {
    val primaryFontColor = colorResource(R.color.primary_font_color)
    val palette = deviceHubPalette()
    val commonModel = CommonViewModel.shared
    val deviceTitle: String = commonModel.deviceModal.value
    // Any Number type is accepted and truncated to Int; a value that is not a Number (including
    // null) throws ClassCastException here.
    val connectLabel = (commonModel.connectLabel.value as Number).toInt()
    // An explicit override wins over both compact and regular metrics. Font sizes below have no
    // override.
    val cardHeight = heightOverride ?: if (compact) metrics.compactDeviceCardHeight else metrics.deviceCardHeight
    val imageWidth = imageWidthOverride ?: if (compact) metrics.compactDeviceImageWidth else metrics.deviceImageWidth
    val imageHeight = imageHeightOverride ?: if (compact) metrics.compactDeviceImageHeight else metrics.deviceImageHeight
    val titleFontSize = if (compact) metrics.compactDeviceTitleSize else metrics.deviceTitleSize
    val statusFontSize = if (compact) metrics.compactStatusFontSize else metrics.statusFontSize
    val horizontalPadding = if (compact) 16.dp else 20.dp
    val chevronSize = if (compact) 20.dp else 27.dp
    val chevronEndSpace = if (compact) 30.dp else 44.dp
    val cardShape = RoundedCornerShape(if (compact) metrics.compactCornerRadius else metrics.cardCornerRadius)

    // Clip comes before background and clickable so both the fill and the touch area follow the
    // rounded shape; a tap anywhere opens Product.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(cardHeight)
            .clip(cardShape)
            .background(palette.statusPanelBackground)
            .border(1.dp, palette.statusPanelBorder, cardShape)
            .clickable { onDestinationClick(MainDestination.Product) },
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                // Leaves room at the end for the chevron.
                .padding(start = horizontalPadding, end = horizontalPadding + chevronEndSpace),
            horizontalArrangement = Arrangement.spacedBy(if (compact) 12.dp else 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = currentDeviceImageRes(config)),
                contentDescription = null,
                modifier = Modifier.width(imageWidth).height(imageHeight),
                contentScale = ContentScale.Fit
            )

            // Weight gives the text column all width left after the image and spacing.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(if (compact) 8.dp else 12.dp)
            ) {
                // The title stays on one line and is cut off without an ellipsis.
                Text(
                    text = deviceTitle,
                    color = primaryFontColor.copy(alpha = 0.96f),
                    fontSize = titleFontSize,
                    fontWeight = FontWeight.Bold,
                    softWrap = false,
                    maxLines = 1,
                    overflow = TextOverflow.Clip
                )
                if (config.showConnection) {
                    PreviewFirstConnectionStatus(
                        connectLabel = connectLabel,
                        fontSize = statusFontSize,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
        }

        // Drawn after the Row so it sits on top, centered at the end, independent of the Row's
        // layout.
        PreviewFirstChevron(
            size = chevronSize,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = horizontalPadding)
        )
    }
}
