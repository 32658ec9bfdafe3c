package com.lordabex.lordabex.android.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lordabex.lordabex.android.R

// Radial main template: places the brand logo, the ring of menu buttons and the
// status block inside a framed box.
@Composable
private fun RadialMainTemplate(
    config: MainHomeConfig,
    isPortrait: Boolean,
    isLargeScreen: Boolean,
    maxWidth: Dp,
    maxHeight: Dp,
    onDestinationClick: (MainDestination) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (isPortrait && config.showLogo) {
            MainBrandLogo(
                config = config,
                size = if (isLargeScreen) 158.dp else 132.dp,
            )
            Spacer(modifier = Modifier.height(if (isLargeScreen) 48.dp else 32.dp))
        }

        val boundaryWidth = if (isPortrait) maxWidth * 0.82f else maxWidth * 0.48f
        val boundaryHeight = if (isPortrait) maxHeight * 0.58f else maxHeight * 0.92f
        // The frame width is the smallest of the share of width, the share of height and a fixed
        // cap. With a 400×800 dp portrait window, that is min(328, 464, 420) = 328 dp.
        val boundarySize = minOf(boundaryWidth, boundaryHeight, if (isLargeScreen) 560.dp else 420.dp)
        val frameWidth = boundarySize
        // This must stay equal to the 1.55 ratio on the Box below, or the y fractions will not
        // line up with the frame image.
        val frameHeight = frameWidth / 1.55f
        // At 328 dp, each button is about 88.6 dp.
        val radialButtonSize = boundarySize * 0.27f
        val radialIconScale = if (isLargeScreen) 1.18f else 1.0f
        val radialTitleSize = if (isLargeScreen) 13.sp else 11.sp
        val xInset = 30.dp
        val yInset = 25.dp
        val upperYOffset = (-15).dp
        val lowerYOffset = (-40).dp
        val radialMenuSlots = listOf(
            RadialMenuSlot(0, xInset, 0.15f, 0.20f, upperYOffset, null),
            RadialMenuSlot(1, yInset, 0.85f, 0.20f, upperYOffset, null),
            RadialMenuSlot(2, yInset, 0.85f, 0.80f, lowerYOffset, null),
            RadialMenuSlot(3, yInset, 0.15f, 0.80f, lowerYOffset, null),
        )

        Box(
            modifier = Modifier
                .width(frameWidth)
                .aspectRatio(1.55f),
            contentAlignment = Alignment.Center,
        ) {
            Image(
                painter = painterResource(R.drawable.btn_frame),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
            )

            // menuEntries() must hold at least four entries, because slot indices 0 to 3 index it
            // directly.
            val entries = menuEntries()
            radialMenuSlots.forEach { slot ->
                RadialMenuButton(
                    entry = entries[slot.entryIndex],
                    iconSize = slot.iconBaseSize * radialIconScale,
                    buttonSize = radialButtonSize,
                    titleSize = radialTitleSize,
                    showTitle = config.showMenuTitle,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .offset(
                            x = (frameWidth * slot.xFraction) - (radialButtonSize / 2),
                            y = (frameHeight * slot.yFraction) + slot.yOffset,
                        ),
                    onClick = onDestinationClick,
                )
            }

            // The status block is the last child of the Box, so it is drawn above the frame and
            // the buttons.
            MainStatusBlock(
                showConnection = config.showConnection,
                showAppTitle = config.showAppTitle,
                false,
                modifier = Modifier.align(Alignment.Center),
            )
        }

    }
}
