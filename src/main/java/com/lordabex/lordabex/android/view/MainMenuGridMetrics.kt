package com.lordabex.lordabex.android.view

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/**
 * Grid de menú principal: medidas de las tarjetas derivadas directamente
 * de [MainHomeScaleMetrics], sin cifras propias.
 */
internal data class MainMenuGridMetrics(
    val iconSize: Dp,
    val titleSize: TextUnit,
    val cardHeight: Dp,
    val spacing: Dp
) {
    companion object {
        /**
         * Copies the four card sizes one to one, so any change in MainHomeScaleMetrics resizes
         * this grid with no edit here.
         */
        fun from(scale: MainHomeScaleMetrics) = MainMenuGridMetrics(
            iconSize = scale.cardIconSize,
            titleSize = scale.cardTitleSize,
            cardHeight = scale.cardHeight,
            spacing = scale.cardSpacing
        )
    }
}
