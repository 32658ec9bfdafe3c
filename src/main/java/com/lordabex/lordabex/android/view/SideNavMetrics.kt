/*
 * Holds two fixed sets of side-rail sizes, compact and tablet, as shared constants, and hands out
 * one of them from a single screen-size flag without computing anything.
 */
package com.lordabex.lordabex.android.view

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Menú lateral persistente: tamaños del rail, logo y panel del dispositivo.
 *
 * `current(...)` elige el juego de tablet o el compacto según el tamaño
 * de pantalla.
 */
internal data class SideNavMetrics(
    val isTablet: Boolean,
    val railWidth: Dp,
    val railLogoSize: Dp,
    val railIconSize: Dp,
    val railSelectedIconSize: Dp,
    val railLabelSize: TextUnit,
    val railItemHeight: Dp,
    val appTitleSize: TextUnit,
    val deviceImageHeight: Dp,
    val deviceTitleSize: TextUnit,
    val pillFontSize: TextUnit
) {
    companion object {
        /**
         * The selected icon is drawn 3dp larger than the normal rail icon (26 versus 23), and
         * isTablet is false to match this set.
         */
        val compact = SideNavMetrics(
            isTablet = false,
            railWidth = 118.dp,
            railLogoSize = 58.dp,
            railIconSize = 23.dp,
            railSelectedIconSize = 26.dp,
            railLabelSize = 10.sp,
            railItemHeight = 62.dp,
            appTitleSize = 22.sp,
            deviceImageHeight = 170.dp,
            deviceTitleSize = 24.sp,
            pillFontSize = 12.sp
        )
        /**
         * Every size here exceeds its compact counterpart, for example railWidth 164dp against
         * 118dp, and isTablet is true.
         */
        val tablet = SideNavMetrics(
            isTablet = true,
            railWidth = 164.dp,
            railLogoSize = 82.dp,
            railIconSize = 32.dp,
            railSelectedIconSize = 34.dp,
            railLabelSize = 14.sp,
            railItemHeight = 88.dp,
            appTitleSize = 28.sp,
            deviceImageHeight = 260.dp,
            deviceTitleSize = 30.sp,
            pillFontSize = 15.sp
        )

        /**
         * Returns one of the two shared instances rather than a new object, so current(true)
         * always yields tablet itself.
         */
        fun current(isLargeScreen: Boolean): SideNavMetrics =
            if (isLargeScreen) tablet else compact
    }
}
