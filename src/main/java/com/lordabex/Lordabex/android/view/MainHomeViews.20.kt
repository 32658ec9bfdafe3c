package com.lordabex.lordabex.android.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lordabex.lordabex.android.R
import com.lordabex.lordabex.android.model.CommonViewModel

// Rounded pill showing a connection state label on a tint of its own color.
@Composable
private fun ConnectionStatusPill(
    textResId: Int,
    color: Color,
    fontSize: TextUnit = MainHomeScaleMetrics.compact.pillFontSize,
    alpha: Float = 0.18f,
) {
    // The 999.dp radius exceeds any pill height, so the corners clamp to fully rounded ends.
    // Clipping comes before the background so the tint is rounded, and padding comes after it so
    // the tint also covers the padding.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(color.copy(alpha = alpha))
            .padding(horizontal = 10.dp, vertical = 4.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // Single line with the default clip overflow, so a long label never wraps the pill.
        Text(
            text = stringResource(id = textResId),
            color = color,
            fontSize = fontSize,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
        )
    }
}

// Card with the device image, the device name and the connection status pill.
@Composable
private fun MainDeviceCard(
    config: MainHomeConfig,
    modifier: Modifier = Modifier,
) {
    val primaryColor = colorResource(id = R.color.primary_font_color)
    val highlightColor = colorResource(id = R.color.highlight_font_color)
    val shared = CommonViewModel.shared
    val deviceName: String = shared.deviceModal.value
    // This holds a string resource id, not text. The pill resolves it.
    val connectLabel: Int = shared.connectLabel.value
    val cardColor = homeCardColor(
        fontColor = primaryColor,
        brandColor = colorResource(id = R.color.color_primary),
        alpha = config.cardAlpha,
    )
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(config.cardCornerRadius),
        colors = CardDefaults.cardColors(
            containerColor = cardColor,
        ),
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // When the image is hidden, the column's weight gives it the whole row width.
            if (config.showDeviceVisual) {
                // The image shares the row with the text column at 0.36 : 1, about 26% of the
                // width left after padding and spacing.
                Image(
                    painter = painterResource(id = currentDeviceImageRes(config)),
                    contentDescription = null,
                    contentScale = ContentScale.Fit,
                    modifier = Modifier
                        .size(86.dp)
                        .weight(0.36f),
                )
            }
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // One line with an ellipsis keeps a long device name from pushing the pill down or
                // growing the card.
                Text(
                    text = deviceName,
                    color = primaryColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                ConnectionStatusPill(
                    textResId = connectLabel,
                    color = highlightColor,
                )
            }
        }
    }
}
