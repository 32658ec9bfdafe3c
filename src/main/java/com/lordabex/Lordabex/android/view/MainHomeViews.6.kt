package com.lordabex.lordabex.android.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.lordabex.lordabex.android.R

// Draws the hero header of the preview screen: the optional logo, the optional
// brand title and the slogan.
@Composable
private fun PreviewFirstHeroHeader(
    config: MainHomeConfig,
    metrics: PreviewFirstMetrics,
    compact: Boolean
) {
    val primaryText = colorResource(R.color.primary_font_color)
    // Every size switches to its compact value together, so the logo, title and slogan always
    // share one mode.
    val selectedLogoWidth = if (compact) metrics.compactLogoWidth else metrics.logoWidth
    val selectedLogoHeight = if (compact) metrics.compactLogoHeight else metrics.logoHeight
    val selectedBrandTitleSize = if (compact) metrics.compactBrandTitleSize else metrics.brandTitleSize
    val selectedSloganSize = if (compact) metrics.compactSloganSize else metrics.sloganSize

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(
            if (compact) {
                // Compact mode uses a fixed 8.dp gap and ignores metrics.heroSpacing.
                8.dp
            } else {
                metrics.heroSpacing
            }
        )
    ) {
        if (config.showLogo) {
            // With a null contentDescription, screen readers skip the logo. Fit keeps its aspect
            // ratio inside the width and height box, so it may not fill both.
            Image(
                painter = painterResource(id = config.logoRes),
                contentDescription = null,
                modifier = Modifier
                    .width(selectedLogoWidth)
                    .height(selectedLogoHeight),
                alignment = Alignment.Center,
                contentScale = ContentScale.Fit
            )
        }

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(
                if (compact) {
                    3.dp
                } else {
                    7.dp
                }
            ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (config.showAppTitle) {
                MainAppTitle(
                    color = primaryText,
                    size = selectedBrandTitleSize
                )
            }

            // The slogan shows even when the logo and title are hidden. It stays on one line and
            // is cut with an ellipsis instead of wrapping, so the header height stays fixed.
            Text(
                text = stringResource(R.string.device_hub_brand_slogan),
                color = primaryText.copy(alpha = 0.72f),
                fontSize = selectedSloganSize,
                fontWeight = FontWeight.Normal,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
