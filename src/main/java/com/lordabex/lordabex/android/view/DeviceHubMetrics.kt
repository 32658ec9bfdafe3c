/*
 * Holds one set of image sizes, text sizes, card heights and spacings for the device hub layout.
 * Three fixed presets are built once in the companion object. Callers pass screen-size and
 * orientation flags to current to pick one, then read its fields.
 */
package com.lordabex.lordabex.android.view

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal data class DeviceHubMetrics(
    val deviceImageSize: Dp,
    val deviceTitleSize: TextUnit,
    val pillFontSize: TextUnit,
    val actionIconSize: Dp,
    val actionTitleSize: TextUnit,
    val actionCardHeight: Dp,
    val gridSpacing: Dp,
    val panelHorizontalPadding: Dp,
    val panelVerticalPadding: Dp,
    val statusPanelHeight: Dp,
    val actionArrowSize: Dp,
) {
    companion object {
        fun current(
            isLargeScreen: Boolean,
            isPortrait: Boolean,
        ): DeviceHubMetrics {
            // Branch order matters. The landscape check runs first, so a large screen with
            // isPortrait false gets TabletLandscape, a large portrait screen gets Tablet, and any
            // small screen gets Compact in either orientation.
            return when {
                isLargeScreen && !isPortrait -> TabletLandscape
                isLargeScreen -> Tablet
                else -> Compact
            }
        }

        /**
         * Compact and Tablet both set statusPanelHeight to 0.dp. Only TabletLandscape gives it a
         * nonzero height, 300.dp.
         */
        val Compact = DeviceHubMetrics(
            deviceImageSize = 100.dp,
            deviceTitleSize = 18.sp,
            pillFontSize = 12.sp,
            actionIconSize = 50.dp,
            actionTitleSize = 13.sp,
            actionCardHeight = 104.dp,
            gridSpacing = 12.dp,
            panelHorizontalPadding = 12.dp,
            panelVerticalPadding = 12.dp,
            statusPanelHeight = 0.dp,
            actionArrowSize = 18.dp,
        )

        val Tablet = DeviceHubMetrics(
            deviceImageSize = 150.dp,
            deviceTitleSize = 28.sp,
            pillFontSize = 15.sp,
            actionIconSize = 42.dp,
            actionTitleSize = 17.sp,
            actionCardHeight = 146.dp,
            gridSpacing = 18.dp,
            panelHorizontalPadding = 22.dp,
            panelVerticalPadding = 20.dp,
            statusPanelHeight = 0.dp,
            actionArrowSize = 22.dp,
        )

        /**
         * Largest preset: its device image, action cards and status panel are all 300.dp.
         */
        val TabletLandscape = DeviceHubMetrics(
            deviceImageSize = 300.dp,
            deviceTitleSize = 30.sp,
            pillFontSize = 16.sp,
            actionIconSize = 128.dp,
            actionTitleSize = 28.sp,
            actionCardHeight = 300.dp,
            gridSpacing = 24.dp,
            panelHorizontalPadding = 30.dp,
            panelVerticalPadding = 30.dp,
            statusPanelHeight = 300.dp,
            actionArrowSize = 24.dp,
        )
    }
}
