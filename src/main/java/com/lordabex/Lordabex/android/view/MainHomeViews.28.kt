package com.lordabex.lordabex.android.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

@Composable
private fun MainMenuTitleText(
    text: String,
    color: Color,
    fontSize: TextUnit,
    fontWeight: FontWeight? = null,
    maxLines: Int,
    textAlign: TextAlign,
    modifier: Modifier = Modifier
) {
    // Line height tracks font size, e.g. 20.sp text gets 22.4.sp lines; text past maxLines ends in
    // an ellipsis.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontWeight = fontWeight,
        lineHeight = fontSize * 1.12f,
        maxLines = maxLines,
        overflow = TextOverflow.Ellipsis,
        textAlign = textAlign
    )
}

/**
 * An empty entries list gives an empty column.
 */
@Composable
private fun MainMenuGrid(
    config: MainHomeConfig,
    entries: List<MainMenuEntry> = menuEntries(),
    metrics: MainMenuGridMetrics = MainMenuGridMetrics.from(MainHomeScaleMetrics.compact),
    modifier: Modifier = Modifier,
    onDestinationClick: (MainDestination) -> Unit
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(metrics.spacing)
    ) {
        // Two cards per row; a lone card in the last row is balanced by a spacer.
        entries.chunked(2).forEach { rowEntries ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(metrics.spacing),
                verticalAlignment = Alignment.Top
            ) {
                // Equal weights split the row width, minus metrics.spacing, evenly between the two
                // cards.
                rowEntries.forEach { entry ->
                    MainMenuCard(
                        config = config,
                        metrics = metrics,
                        entry = entry,
                        modifier = Modifier.weight(1f),
                        onDestinationClick = onDestinationClick
                    )
                }
                // Without this spacer, the lone card's weight of 1f would claim the whole row, so
                // it would be twice as wide as the cards above it.
                if (rowEntries.size == 1) {
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}
