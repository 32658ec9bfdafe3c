package com.lordabex.lordabex.android.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.lordabex.lordabex.android.R
import com.lordabex.lordabex.android.model.CommonViewModel

@Composable
private fun MainAppTitle(
    modifier: Modifier = Modifier,
    fontColor: Color,
    fontSize: TextUnit = MainHomeScaleMetrics.compact.appTitleSize,
) {
    Text(
        text = stringResource(R.string.main_title),
        color = fontColor,
        fontSize = fontSize,
        fontWeight = FontWeight.Bold,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}

/**
 * Shows the app title and a device/connection row, with sizes defaulting to the compact scale.
 * With both showAppTitle and showConnection false, it draws an empty Column.
 */
@Composable
private fun MainStatusBlock(
    showConnection: Boolean,
    showAppTitle: Boolean = true,
    horizontal: Boolean,
    connectionAsPill: Boolean = false,
    appTitleSize: TextUnit = MainHomeScaleMetrics.compact.appTitleSize,
    statusFontSize: TextUnit = MainHomeScaleMetrics.compact.statusFontSize,
    pillFontSize: TextUnit = MainHomeScaleMetrics.compact.pillFontSize,
    modifier: Modifier = Modifier,
) {
    val primaryText = colorResource(R.color.primary_font_color)
    val highlightText = colorResource(R.color.highlight_font_color)
    val deviceText: String = CommonViewModel.shared.deviceModal.value
    // connectLabel must hold an Int string resource id. Any other value makes this cast throw, and
    // an invalid id fails later when stringResource resolves it.
    val connectionLabelResolved = CommonViewModel.shared.connectLabel.value as Int
    // Horizontal layouts left-align their children; otherwise each child is centered.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = if (horizontal) Alignment.Start else Alignment.CenterHorizontally,
    ) {
        if (showAppTitle) {
            MainAppTitle(fontColor = primaryText, fontSize = appTitleSize)
        }

        if (showConnection) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The device name is dimmed to 86% of the primary color and cut to one ellipsized
                // line.
                Text(
                    text = deviceText,
                    color = primaryText.copy(alpha = 0.86f),
                    fontSize = statusFontSize,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // Both branches show the same label id. The pill uses pillFontSize, while the
                // plain text keeps statusFontSize.
                if (connectionAsPill) {
                    ConnectionStatusPill(
                        connectionLabelResolved,
                        highlightText,
                        pillFontSize,
                    )
                } else {
                    Text(
                        text = stringResource(connectionLabelResolved),
                        color = highlightText,
                        fontSize = statusFontSize,
                        fontWeight = FontWeight.Medium,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}
