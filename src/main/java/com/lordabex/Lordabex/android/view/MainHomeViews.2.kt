package com.lordabex.lordabex.android.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.lordabex.lordabex.android.R

@Composable
private fun PreviewFirstGlowBackground() {
    val base = colorResource(R.color.color_primary)
    val heat = colorResource(R.color.active_color)
    val chill = colorResource(R.color.highlight_font_color)
    val steel = colorResource(R.color.unchecked_color)
    // This fill is translucent, so whatever lies behind the Box shows through; the gradients in
    // drawBehind are drawn over it.
    val bg = base.copy(alpha = 0.42f)
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(bg)
            .drawBehind {
                // Each drawRect composites over the previous one, so this top-centre glow sits
                // beneath the two later ones. Centred on the top edge, only its lower half is
                // visible.
                drawRect(
                    brush = Brush.radialGradient(
                        colors = listOf(heat.copy(alpha = 0.14f), Color.Transparent),
                        center = Offset(size.width * 0.5f, 0f),
                        radius = size.minDimension * 0.46f,
                    ),
                )
                drawRect(
                    brush = Brush.radialGradient(
                        colors = listOf(chill.copy(alpha = 0.09f), Color.Transparent),
                        center = Offset(size.width * 0.86f, size.height * 0.72f),
                        radius = size.minDimension * 0.42f,
                    ),
                )
                drawRect(
                    brush = Brush.radialGradient(
                        colors = listOf(steel.copy(alpha = 0.07f), Color.Transparent),
                        center = Offset(size.width * 0.12f, size.height * 0.56f),
                        radius = size.minDimension * 0.38f,
                    ),
                )
            },
    )
}

@Composable
private fun deviceHubPalette(): DeviceHubPalette {
    return DeviceHubPalette(
        cardBg = colorResource(R.color.device_hub_card_bg),
        statusBg = colorResource(R.color.device_hub_status_bg),
        cardBorder = colorResource(R.color.device_hub_card_border),
        statusBorder = colorResource(R.color.device_hub_status_border),
        pressedBg = colorResource(R.color.device_hub_pressed_bg),
        pillBg = colorResource(R.color.device_hub_status_pill_bg),
        pillText = colorResource(R.color.device_hub_status_pill_text),
        accent = colorResource(R.color.device_hub_accent),
    )
}

@Composable
private fun DeviceHubThermalBackground(modifier: Modifier = Modifier) {
    val base = colorResource(R.color.list_bg_color)
    val steel = colorResource(R.color.unchecked_color)
    val heat = colorResource(R.color.active_color)
    val chill = colorResource(R.color.highlight_font_color)
    Box(
        modifier = modifier
            .fillMaxSize()
            .drawBehind {
                // This opaque fill goes first so the translucent gradients blend over a known
                // colour instead of whatever lies beneath.
                drawRect(color = base)
                // The glows sit on opposite corners and use the longer side; 2400 px tall gives a
                // 1104 px radius, reaching well into the screen.
                drawRect(
                    brush = Brush.radialGradient(
                        colors = listOf(steel.copy(alpha = 0.22f), Color.Transparent),
                        center = Offset.Zero,
                        radius = size.maxDimension * 0.46f,
                    ),
                )
                drawRect(
                    brush = Brush.radialGradient(
                        colors = listOf(heat.copy(alpha = 0.16f), Color.Transparent),
                        center = Offset(size.width, size.height),
                        radius = size.maxDimension * 0.46f,
                    ),
                )
                drawRect(
                    brush = Brush.radialGradient(
                        colors = listOf(chill.copy(alpha = 0.08f), Color.Transparent),
                        center = Offset(size.width * 0.42f, size.height * 0.38f),
                        radius = size.maxDimension * 0.54f,
                    ),
                )
            },
    )
}
