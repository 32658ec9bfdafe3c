/*
 * Holds the main home screen's text sizes and card dimensions, with two fixed presets in the
 * companion object. Callers pass a large-screen flag to current, which returns one of the two
 * shared preset instances instead of building new metrics.
 */
package com.lordabex.lordabex.android.view

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 메인 화면의 화면 크기별 글자 크기와 카드 치수.
 */
internal data class MainHomeScaleMetrics(
    val appTitleSize: TextUnit,
    val statusFontSize: TextUnit,
    val pillFontSize: TextUnit,
    val cardIconSize: Dp,
    val cardTitleSize: TextUnit,
    val cardHeight: Dp,
    val cardSpacing: Dp
) {
    companion object {
        /**
         * Every value here is larger than in compact; card height, for example, is 136.dp against
         * 96.dp.
         */
        val tablet = MainHomeScaleMetrics(
            appTitleSize = 30.sp,
            statusFontSize = 15.sp,
            pillFontSize = 15.sp,
            cardIconSize = 44.dp,
            cardTitleSize = 17.sp,
            cardHeight = 136.dp,
            cardSpacing = 18.dp
        )

        val compact = MainHomeScaleMetrics(
            appTitleSize = 22.sp,
            statusFontSize = 13.sp,
            pillFontSize = 12.sp,
            cardIconSize = 32.dp,
            cardTitleSize = 13.sp,
            cardHeight = 96.dp,
            cardSpacing = 14.dp
        )

        /**
         * 큰 화면이면 태블릿 치수를, 아니면 컴팩트 치수를 고른다.
         */
        fun current(isLargeScreen: Boolean): MainHomeScaleMetrics {
            // A true flag selects the tablet preset, and any other value falls back to compact.
            return if (isLargeScreen) tablet else compact
        }
    }
}
