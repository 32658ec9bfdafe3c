package com.lordabex.lordabex.android.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.lordabex.lordabex.android.R
import java.util.Locale

@Composable
fun MainScreen(
    isPortrait: Boolean,
    onDestinationClick: (MainDestination) -> Unit
) {
    val config = loadMainHomeConfig()

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.Center
    ) {
        // The background is drawn first, so every template is layered above it.
        MainHomeBackground(config)
        // A screen counts as wide when even its shorter side is at least 700dp.
        val shortSide = minOf(maxWidth, maxHeight)
        val wide = shortSide >= 700.dp
        val metrics = MainHomeScaleMetrics.current(wide)
        // Wide layouts cap at 760dp in portrait and 920dp in landscape: a 1200dp landscape width
        // gives min(1104, 920) = 920dp.
        val wideBase = minOf(maxWidth - 96.dp, if (isPortrait) 760.dp else 920.dp)
        // PreviewFirst's landscape width. When wide it is maxWidth minus 96dp, at least 280dp and
        // at most 1220dp: a 1400dp width gives 1220dp. Otherwise it is maxWidth minus 64dp, capped
        // at the larger of contentMaxWidth and 720dp.
        val wideContentWidth = if (wide) minOf(maxOf(maxWidth - 96.dp, 280.dp), 1220.dp) else minOf(maxWidth - 64.dp, maxOf(config.contentMaxWidth, 720.dp))
        // Narrow screens keep 16dp on each side and never exceed the configured content width.
        val modWidth = if (wide) wideBase else minOf(maxWidth - 32.dp, config.contentMaxWidth)
        val modifier = Modifier
            .width(modWidth)
            .padding(horizontal = if (isPortrait && !wide) 20.dp else 0.dp)

        when (config.template) {
            // Radial gets the raw bounds in place of the shared width modifier.
            MainHomeTemplate.Radial -> RadialMainTemplate(
                config = config,
                isPortrait = isPortrait,
                wide = wide,
                maxWidth = maxWidth,
                maxHeight = maxHeight,
                onDestinationClick = onDestinationClick
            )

            MainHomeTemplate.Dashboard -> DashboardMainTemplate(
                config = config,
                isPortrait = isPortrait,
                metrics = metrics,
                modifier = modifier,
                onDestinationClick = onDestinationClick
            )

            MainHomeTemplate.Hero -> HeroMainTemplate(
                config = config,
                isPortrait = isPortrait,
                metrics = metrics,
                modifier = modifier,
                onDestinationClick = onDestinationClick
            )

            MainHomeTemplate.DeviceHub -> DeviceHubMainTemplate(
                config = config,
                isPortrait = isPortrait,
                wide = wide,
                maxWidth = maxWidth,
                maxHeight = maxHeight,
                modifier = modifier,
                onDestinationClick = onDestinationClick
            )

            MainHomeTemplate.PreviewFirst -> {
                PreviewFirstMainTemplate(
                    config = config,
                    isPortrait = isPortrait,
                    wide = wide,
                    modifier = if (isPortrait) {
                        // In portrait the column is pinned to the top instead of centred.
                        modifier.align(Alignment.TopCenter)
                    } else {
                        Modifier
                            .width(wideContentWidth)
                            .align(Alignment.Center)
                    },
                    onDestinationClick = onDestinationClick
                )
            }

            MainHomeTemplate.SideNav -> {
                SideNavMainTemplate(
                    config = config,
                    isPortrait = isPortrait,
                    wide = wide,
                    modifier = if (!isPortrait || wide) {
                        // SideNav in landscape or on wide screens takes its own width. On narrow
                        // screens that width is capped at the larger of contentMaxWidth and 760dp,
                        // and never above maxWidth minus 64dp.
                        Modifier
                            .width(if (wide) wideBase else minOf(maxWidth - 64.dp, maxOf(config.contentMaxWidth, 760.dp)))
                            .align(Alignment.Center)
                    } else {
                        modifier
                    },
                    onDestinationClick = onDestinationClick
                )
            }

            MainHomeTemplate.MinimalGrid -> {
                MinimalGridMainTemplate(
                    config = config,
                    isPortrait = isPortrait,
                    wide = wide,
                    metrics = metrics,
                    modifier = if (!isPortrait) {
                        // MinimalGrid only overrides the width in landscape. Wide portrait screens
                        // keep the shared modifier.
                        Modifier
                            .width(if (wide) wideBase else minOf(maxWidth - 64.dp, maxOf(config.contentMaxWidth, 680.dp)))
                            .align(Alignment.Center)
                    } else {
                        modifier
                    },
                    onDestinationClick = onDestinationClick
                )
            }
        }
    }
}

@Composable
private fun loadMainHomeConfig(): MainHomeConfig {
    val context = LocalContext.current
    val resources = context.resources
    val rawTemplate = stringResource(R.string.main_home_template)
    val primaryDestinationName = stringResource(R.string.main_primary_destination)
    // Lowercasing with Locale.ROOT keeps the match independent of the device locale. Any
    // unrecognised or empty value falls back to Radial.
    val template = when (rawTemplate.lowercase(Locale.ROOT)) {
        "dashboard" -> MainHomeTemplate.Dashboard
        "hero" -> MainHomeTemplate.Hero
        "side_nav" -> MainHomeTemplate.SideNav
        "minimal_grid" -> MainHomeTemplate.MinimalGrid
        "preview_first" -> MainHomeTemplate.PreviewFirst
        "device_hub" -> MainHomeTemplate.DeviceHub
        else -> MainHomeTemplate.Radial
    }
    val contentMaxWidth = dimensionResource(R.dimen.main_content_max_width)
    val cardCornerRadius = dimensionResource(R.dimen.main_card_corner_radius)
    // Clamping keeps the alpha within 0f..1f: a value of 85 gives 0.85f, and 140 gives 1f.
    val cardAlphaPercent = resources.getInteger(R.integer.main_card_alpha_percent).coerceIn(0, 100)
    val cardAlpha = cardAlphaPercent / 100f

    return MainHomeConfig(
        template = template,
        backgroundRes = R.drawable.main_background,
        logoRes = R.drawable.main_logo,
        productImageRes = R.drawable.main_product_image,
        showLogo = resources.getBoolean(R.bool.main_show_logo),
        showAppTitle = resources.getBoolean(R.bool.main_show_app_title),
        showMenuTitle = resources.getBoolean(R.bool.main_show_menu_title),
        showConnection = resources.getBoolean(R.bool.main_show_connection),
        useBackgroundScrim = resources.getBoolean(R.bool.main_use_background_scrim),
        contentMaxWidth = contentMaxWidth,
        showDeviceVisual = resources.getBoolean(R.bool.main_show_device_visual),
        destination = destinationFromName(primaryDestinationName),
        cardCornerRadius = cardCornerRadius,
        cardAlpha = cardAlpha
    )
}

@Composable
private fun MainHomeBackground(config: MainHomeConfig) {
    // DeviceHub draws its own background and skips the image, the scrim and the glow.
    if (config.template == MainHomeTemplate.DeviceHub) {
        DeviceHubThermalBackground()
        return
    }
    Image(
        painter = painterResource(config.backgroundRes),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop
    )
    if (config.useBackgroundScrim) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.36f))
        )
    }
    // The glow is drawn after the scrim, so the scrim does not darken it.
    if (config.template == MainHomeTemplate.PreviewFirst) {
        PreviewFirstGlowBackground()
    }
}
