/*
 * Holds two fixed sets of Compose sizes, spacings, corner radii and font sizes for a screen
 * layout, and picks one of them from a single large-screen flag. The data class carries the
 * values, and the companion builds the Compact and Tablet instances once. `current` returns one of
 * those two shared instances, so callers read a whole consistent set instead of choosing sizes one
 * by one. The class has no other state, and no call order is required.
 */
package com.lordabex.lordabex.android.view

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Most sizes come in pairs: a base field and a `compact`-prefixed partner. In both shown sets the
 * compact partner is always the smaller one; for example, Compact has `logoWidth` 220.dp against
 * `compactLogoWidth` 150.dp. The `stackedSecondary*` fields and the spacing fields have no compact
 * partner, so each set holds only one value for them. Being a data class, any set can be adjusted
 * with `copy(...)` without changing the shared instances. Two sets with equal fields compare as
 * equal.
 */
internal data class PreviewFirstMetrics(
    val heroSpacing: Dp,
    val heroDeviceSpacing: Dp,
    val devicePrimarySpacing: Dp,
    val actionSpacing: Dp,
    val portraitTopPadding: Dp,
    val portraitBottomPadding: Dp,
    val wideColumnSpacing: Dp,
    val logoWidth: Dp,
    val logoHeight: Dp,
    val compactLogoWidth: Dp,
    val compactLogoHeight: Dp,
    val brandTitleSize: TextUnit,
    val compactBrandTitleSize: TextUnit,
    val sloganSize: TextUnit,
    val compactSloganSize: TextUnit,
    val deviceCardHeight: Dp,
    val compactDeviceCardHeight: Dp,
    val deviceImageWidth: Dp,
    val compactDeviceImageWidth: Dp,
    val deviceImageHeight: Dp,
    val compactDeviceImageHeight: Dp,
    val deviceTitleSize: TextUnit,
    val compactDeviceTitleSize: TextUnit,
    val statusFontSize: TextUnit,
    val compactStatusFontSize: TextUnit,
    val primaryHeight: Dp,
    val compactPrimaryHeight: Dp,
    val primaryIconBoxSize: Dp,
    val compactPrimaryIconBoxSize: Dp,
    val secondaryHeight: Dp,
    val compactSecondaryHeight: Dp,
    val primaryIconSize: Dp,
    val compactPrimaryIconSize: Dp,
    val primaryTitleSize: TextUnit,
    val compactPrimaryTitleSize: TextUnit,
    val primarySubtitleSize: TextUnit,
    val compactPrimarySubtitleSize: TextUnit,
    val secondaryIconSize: Dp,
    val compactSecondaryIconSize: Dp,
    val secondaryIconBoxSize: Dp,
    val compactSecondaryIconBoxSize: Dp,
    val secondaryTitleSize: TextUnit,
    val compactSecondaryTitleSize: TextUnit,
    val secondarySubtitleSize: TextUnit,
    val compactSecondarySubtitleSize: TextUnit,
    val secondarySpacing: Dp,
    val stackedSecondaryHeight: Dp,
    val stackedSecondaryIconSize: Dp,
    val stackedSecondaryIconBoxSize: Dp,
    val stackedSecondaryTitleSize: TextUnit,
    val stackedSecondarySubtitleSize: TextUnit,
    val stackedSecondarySpacing: Dp,
    val stackedSecondaryContentSpacing: Dp,
    val stackedSecondaryHorizontalPadding: Dp,
    val stackedSecondaryChevronSize: Dp,
    val stackedSecondaryChevronReserve: Dp,
    val cardHorizontalPadding: Dp,
    val primaryCornerRadius: Dp,
    val cardCornerRadius: Dp,
    val compactCornerRadius: Dp
) {
    // Both sets are built once, when the class's companion object is first used. After that they
    // are reused for every call to `current`.
    companion object {
        /**
         * This is the smaller of the two sets. Apart from the portrait paddings, each value here
         * is below its Tablet counterpart; for example, `primaryHeight` is 106.dp here against
         * 132.dp in Tablet. The stacked chevron reserve of 38.dp is 16.dp wider than the 22.dp
         * chevron itself. The stacked row height of 88.dp is below even `compactSecondaryHeight`
         * at 92.dp.
         */
        val Compact = PreviewFirstMetrics(
            heroSpacing = 9.dp,
            heroDeviceSpacing = 50.dp,
            devicePrimarySpacing = 18.dp,
            actionSpacing = 16.dp,
            portraitTopPadding = 24.dp,
            portraitBottomPadding = 54.dp,
            wideColumnSpacing = 26.dp,
            logoWidth = 220.dp,
            logoHeight = 86.dp,
            compactLogoWidth = 150.dp,
            compactLogoHeight = 54.dp,
            brandTitleSize = 34.sp,
            compactBrandTitleSize = 23.sp,
            sloganSize = 16.sp,
            compactSloganSize = 11.sp,
            deviceCardHeight = 132.dp,
            compactDeviceCardHeight = 94.dp,
            deviceImageWidth = 128.dp,
            compactDeviceImageWidth = 98.dp,
            deviceImageHeight = 90.dp,
            compactDeviceImageHeight = 72.dp,
            deviceTitleSize = 27.sp,
            compactDeviceTitleSize = 20.sp,
            statusFontSize = 16.sp,
            compactStatusFontSize = 12.sp,
            primaryHeight = 106.dp,
            compactPrimaryHeight = 92.dp,
            primaryIconBoxSize = 64.dp,
            compactPrimaryIconBoxSize = 44.dp,
            secondaryHeight = 118.dp,
            compactSecondaryHeight = 92.dp,
            primaryIconSize = 42.dp,
            compactPrimaryIconSize = 30.dp,
            primaryTitleSize = 26.sp,
            compactPrimaryTitleSize = 19.sp,
            primarySubtitleSize = 15.sp,
            compactPrimarySubtitleSize = 12.sp,
            secondaryIconSize = 34.dp,
            compactSecondaryIconSize = 26.dp,
            secondaryIconBoxSize = 52.dp,
            compactSecondaryIconBoxSize = 42.dp,
            secondaryTitleSize = 20.sp,
            compactSecondaryTitleSize = 14.sp,
            secondarySubtitleSize = 13.sp,
            compactSecondarySubtitleSize = 11.sp,
            secondarySpacing = 14.dp,
            stackedSecondaryHeight = 88.dp,
            stackedSecondaryIconSize = 30.dp,
            stackedSecondaryIconBoxSize = 42.dp,
            stackedSecondaryTitleSize = 21.sp,
            stackedSecondarySubtitleSize = 12.sp,
            stackedSecondarySpacing = 12.dp,
            stackedSecondaryContentSpacing = 18.dp,
            stackedSecondaryHorizontalPadding = 24.dp,
            stackedSecondaryChevronSize = 22.dp,
            stackedSecondaryChevronReserve = 38.dp,
            cardHorizontalPadding = 24.dp,
            primaryCornerRadius = 22.dp,
            cardCornerRadius = 20.dp,
            compactCornerRadius = 16.dp
        )

        /**
         * Every field in this set is larger than its Compact counterpart, except
         * `portraitTopPadding` and `portraitBottomPadding`. Those two are 0.dp here, where Compact
         * uses 24.dp and 54.dp, so any layout that adds them gets no extra top or bottom space
         * with this set. The chevron reserve is 46.dp against a 26.dp chevron, 20.dp of slack.
         * `stackedSecondaryHeight` at 106.dp is again slightly under `compactSecondaryHeight` at
         * 108.dp.
         */
        val Tablet = PreviewFirstMetrics(
            heroSpacing = 12.dp,
            heroDeviceSpacing = 58.dp,
            devicePrimarySpacing = 22.dp,
            actionSpacing = 20.dp,
            portraitTopPadding = 0.dp,
            portraitBottomPadding = 0.dp,
            wideColumnSpacing = 34.dp,
            logoWidth = 300.dp,
            logoHeight = 116.dp,
            compactLogoWidth = 190.dp,
            compactLogoHeight = 70.dp,
            brandTitleSize = 44.sp,
            compactBrandTitleSize = 28.sp,
            sloganSize = 19.sp,
            compactSloganSize = 14.sp,
            deviceCardHeight = 170.dp,
            compactDeviceCardHeight = 118.dp,
            deviceImageWidth = 220.dp,
            compactDeviceImageWidth = 126.dp,
            deviceImageHeight = 142.dp,
            compactDeviceImageHeight = 92.dp,
            deviceTitleSize = 32.sp,
            compactDeviceTitleSize = 24.sp,
            statusFontSize = 20.sp,
            compactStatusFontSize = 15.sp,
            primaryHeight = 132.dp,
            compactPrimaryHeight = 106.dp,
            primaryIconBoxSize = 72.dp,
            compactPrimaryIconBoxSize = 54.dp,
            secondaryHeight = 142.dp,
            compactSecondaryHeight = 108.dp,
            primaryIconSize = 48.dp,
            compactPrimaryIconSize = 36.dp,
            primaryTitleSize = 30.sp,
            compactPrimaryTitleSize = 22.sp,
            primarySubtitleSize = 18.sp,
            compactPrimarySubtitleSize = 14.sp,
            secondaryIconSize = 40.dp,
            compactSecondaryIconSize = 30.dp,
            secondaryIconBoxSize = 60.dp,
            compactSecondaryIconBoxSize = 48.dp,
            secondaryTitleSize = 23.sp,
            compactSecondaryTitleSize = 17.sp,
            secondarySubtitleSize = 15.sp,
            compactSecondarySubtitleSize = 12.sp,
            secondarySpacing = 18.dp,
            stackedSecondaryHeight = 106.dp,
            stackedSecondaryIconSize = 38.dp,
            stackedSecondaryIconBoxSize = 54.dp,
            stackedSecondaryTitleSize = 25.sp,
            stackedSecondarySubtitleSize = 14.sp,
            stackedSecondarySpacing = 14.dp,
            stackedSecondaryContentSpacing = 22.dp,
            stackedSecondaryHorizontalPadding = 28.dp,
            stackedSecondaryChevronSize = 26.dp,
            stackedSecondaryChevronReserve = 46.dp,
            cardHorizontalPadding = 28.dp,
            primaryCornerRadius = 24.dp,
            cardCornerRadius = 22.dp,
            compactCornerRadius = 18.dp
        )

        /**
         * The flag is the only input, and it maps straight to a set. `true` returns Tablet, so
         * `logoWidth` reads 300.dp, and `false` returns Compact, so the same field reads 220.dp.
         * The function does no measuring itself, so whatever rule decides the flag lives with the
         * caller. Both branches return the same shared instance on every call, so results can be
         * compared by identity as well as by value.
         */
        fun current(isLargeScreen: Boolean): PreviewFirstMetrics = if (isLargeScreen) Tablet else Compact
    }
}
