package com.lordabex.lordabex.android.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.lordabex.lordabex.android.R

@Composable
private fun DeviceHubConnectionStatusPill(textResId: Int, palette: DeviceHubPalette, fontSize: TextUnit) {
    // The pill uses the dedicated status colours only while connected
    val connected = textResId == R.string.connected
    val color = if (connected) palette.statusPillText else palette.accent
    // Every other status is drawn in the accent colour over a 14% tint of that same colour, so the
    // dot, text and background stay in one hue.
    val backgroundColor = if (connected) palette.statusPillBackground else color.copy(alpha = 0.14f)
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(backgroundColor)
            .padding(horizontal = 12.dp, vertical = 5.dp),
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A 999.dp corner radius is clamped to half of the 8.dp size, which turns the dot into a
        // circle.
        Box(
            modifier = Modifier
                .size(8.dp)
                .clip(RoundedCornerShape(999.dp))
                .background(color)
        )
        // Long status text is cut to one line with an ellipsis so the pill keeps a single-line
        // height.
        Text(
            text = stringResource(textResId),
            color = color,
            fontSize = fontSize,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

@Composable
private fun DeviceHubActionGrid(
    config: MainHomeConfig,
    metrics: DeviceHubMetrics,
    entries: List<MainMenuEntry>,
    modifier: Modifier = Modifier,
    onDestinationClick: (MainDestination) -> Unit
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(metrics.gridSpacing)
    ) {
        // Entries are laid out two per row in list order, so an odd count leaves one card in the
        // last row and an empty list draws no rows.
        entries.chunked(2).forEach { rowEntries ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(metrics.gridSpacing),
                verticalAlignment = Alignment.Top
            ) {
                // Each card takes weight 1, so two cards split the row width evenly after the grid
                // spacing.
                rowEntries.forEach { entry ->
                    DeviceHubActionCard(
                        config = config,
                        metrics = metrics,
                        entry = entry,
                        modifier = Modifier.weight(1f),
                        onDestinationClick = onDestinationClick
                    )
                }
                // Keeps a lone card at half width in the last row
                if (rowEntries.size == 1) {
                    Spacer(Modifier.weight(1f))
                }
            }
        }
    }
}
