/*
 * Draws the app's main home screen in Jetpack Compose, choosing one of seven layouts from resource
 * settings. MainScreen builds a MainHomeConfig with loadMainHomeConfig, paints the backdrop with
 * MainHomeBackground, measures the window to decide whether it is wide, and hands sizes and a
 * width modifier to the template picked by config.template. The templates combine the brand logo
 * and title, the device name and connection label, and the menu entries from menuEntries or
 * deviceHubEntries, built from the small cards, pills and text helpers further down. Device name,
 * connection label and device image are read from CommonViewModel.shared while composing, and each
 * tap is reported as a MainDestination through the onDestinationClick callback that MainScreen
 * passes down unchanged.
 */
package com.lordabex.lordabex.android.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import com.lordabex.lordabex.android.R
import com.lordabex.lordabex.android.model.CommonViewModel
import java.util.Locale

/**
 * Top-level home composable. Orientation arrives as isPortrait from the caller while wideness is
 * measured here, so the two are independent: a 1280x800dp landscape tablet is wide and not
 * portrait, and a 411x891dp phone is portrait and not wide. The callback is forwarded unchanged to
 * whichever template is drawn.
 */
@Composable
fun MainScreen(
    isPortrait: Boolean,
    onDestinationClick: (MainDestination) -> Unit
) {
    // The configuration is rebuilt from resources on every composition of MainScreen, so the
    // background and the chosen template always see the same values in one pass.
    val config = loadMainHomeConfig()

    // BoxWithConstraints exposes maxWidth and maxHeight of the incoming constraints, which feed
    // every width rule below; the black fill sits under the background layer.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.Center
    ) {
        // Drawn as the first child so the Box stacks the chosen template on top of it; moving it
        // after the when block would paint the backdrop over the menus.
        MainHomeBackground(config)
        // A screen counts as wide when even its shorter side is at least 700dp.
        val shortSide = minOf(maxWidth, maxHeight)
        val wide = shortSide >= 700.dp
        // Chosen from wide alone; Hero and Dashboard compare it with MainHomeScaleMetrics.tablet
        // to pick their larger sizes.
        val metrics = MainHomeScaleMetrics.current(wide)
        // Width used by wide layouts: 96dp of side margin, capped at 760dp in portrait and 920dp
        // in landscape. Example: 1280dp landscape gives min(1184, 920) = 920dp; an 800dp-wide
        // portrait tablet gives min(704, 760) = 704dp.
        val wideBase = minOf(maxWidth - 96.dp, if (isPortrait) 760.dp else 920.dp)
        // Only the PreviewFirst landscape branch uses this. Wide: the width less 96dp, never below
        // 280dp and never above 1220dp, so 1280dp gives 1184dp. Not wide: the width less 64dp,
        // capped at contentMaxWidth or 720dp, whichever is larger; an 891dp landscape phone with
        // contentMaxWidth below 720dp gets min(827, 720) = 720dp.
        val wideContentWidth = if (wide) minOf(maxOf(maxWidth - 96.dp, 280.dp), 1220.dp) else minOf(maxWidth - 64.dp, maxOf(config.contentMaxWidth, 720.dp))
        // Default width for the shared modifier: wideBase when wide, otherwise the width less 32dp
        // capped at contentMaxWidth. A 411dp portrait phone gets min(379, contentMaxWidth).
        val modWidth = if (wide) wideBase else minOf(maxWidth - 32.dp, config.contentMaxWidth)
        // Padding comes after width, so the 20dp sides are taken out of modWidth rather than added
        // to it: a 379dp width leaves 339dp for content on a non-wide portrait screen.
        val modifier = Modifier
            .width(modWidth)
            .padding(horizontal = if (isPortrait && !wide) 20.dp else 0.dp)

        // Any template string that loadMainHomeConfig does not recognise arrives here as Radial.
        when (config.template) {
            // Radial receives no modifier; it fills the whole screen and sizes its frame from the
            // raw maxWidth and maxHeight instead of modWidth.
            MainHomeTemplate.Radial -> RadialMainTemplate(
                config = config,
                isPortrait = isPortrait,
                isLargeScreen = wide,
                maxWidth = maxWidth,
                maxHeight = maxHeight,
                onDestinationClick = onDestinationClick
            )

            // Dashboard and Hero take the shared modifier, so their width is modWidth and portrait
            // phones keep the 20dp side padding.
            MainHomeTemplate.Dashboard -> DashboardMainTemplate(
                config = config,
                isPortrait = isPortrait,
                scale = metrics,
                modifier = modifier,
                onDestinationClick = onDestinationClick
            )

            MainHomeTemplate.Hero -> HeroMainTemplate(
                config = config,
                isPortrait = isPortrait,
                metrics = metrics,
                modifier = modifier,
                onOpenDestination = onDestinationClick
            )

            // DeviceHub also gets the raw bounds because both of its branches fix their height to
            // maxHeight, and its landscape branch sets its own width from maxWidth.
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
                        // align is available because this runs inside the BoxWithConstraints
                        // scope; portrait content hangs from the top edge instead of being
                        // centred.
                        modifier.align(Alignment.TopCenter)
                    } else {
                        // Landscape drops modWidth and its padding and uses wideContentWidth,
                        // which may grow up to 1220dp on wide screens.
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
                    isLargeScreen = wide,
                    modifier = if (!isPortrait || wide) {
                        // Landscape phones and all wide screens are centred with their own width;
                        // when not wide, the width less 64dp capped at 760dp or contentMaxWidth,
                        // whichever is larger. An 891dp landscape phone with a smaller
                        // contentMaxWidth gets min(827, 760) = 760dp.
                        Modifier
                            .width(if (wide) wideBase else minOf(maxWidth - 64.dp, maxOf(config.contentMaxWidth, 760.dp)))
                            .align(Alignment.Center)
                    } else {
                        // Only portrait phones fall through to the shared modifier with its 20dp
                        // padding.
                        modifier
                    },
                    onDestinationClick = onDestinationClick
                )
            }

            MainHomeTemplate.MinimalGrid -> {
                MinimalGridMainTemplate(
                    config = config,
                    isPortrait = isPortrait,
                    isLargeScreen = wide,
                    metrics = metrics,
                    modifier = if (!isPortrait) {
                        // Same rule as SideNav with a 680dp floor on the cap; unlike SideNav, a
                        // wide portrait screen keeps the shared modifier, whose width is then also
                        // wideBase.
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

/**
 * Reads every home-screen setting from string, dimension, integer and boolean resources and packs
 * them into one MainHomeConfig. Strings and dimensions go through the Compose resource readers and
 * the rest through the Context resources, so this has to run inside composition.
 */
@Composable
private fun loadMainHomeConfig(): MainHomeConfig {
    val context = LocalContext.current
    val resources = context.resources
    // Both strings are matched case-insensitively below; lowercase with Locale.ROOT keeps the
    // result independent of the device language.
    val rawTemplate = stringResource(R.string.main_home_template)
    val primaryDestinationName = stringResource(R.string.main_primary_destination)
    // Example: "Side_Nav" becomes "side_nav" and maps to SideNav, while "radial" or any misspelt
    // value falls to the else branch and gives Radial.
    val template = when (rawTemplate.lowercase(Locale.ROOT)) {
        "dashboard" -> MainHomeTemplate.Dashboard
        "hero" -> MainHomeTemplate.Hero
        "side_nav" -> MainHomeTemplate.SideNav
        "minimal_grid" -> MainHomeTemplate.MinimalGrid
        "preview_first" -> MainHomeTemplate.PreviewFirst
        "device_hub" -> MainHomeTemplate.DeviceHub
        else -> MainHomeTemplate.Radial
    }
    // dimensionResource converts the dimension into Dp, so the config holds density-independent
    // sizes.
    val contentMaxWidth = dimensionResource(R.dimen.main_content_max_width)
    val cardCornerRadius = dimensionResource(R.dimen.main_card_corner_radius)
    // Values outside 0 to 100 are clamped first, so 150 becomes 100 and -5 becomes 0.
    val cardAlphaPercent = resources.getInteger(R.integer.main_card_alpha_percent).coerceIn(0, 100)
    // Float division turns the percentage into a 0..1 alpha: 35 gives 0.35f. Integer division
    // would collapse every value below 100 to 0.
    val cardAlpha = cardAlphaPercent / 100f

    // Image resources are fixed ids; only the flags, sizes, template, card alpha and primary
    // destination vary with resources.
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
        primaryDestination = destinationFromName(primaryDestinationName),
        cardCornerRadius = cardCornerRadius,
        cardAlpha = cardAlpha
    )
}

/**
 * Paints the full-screen backdrop behind the templates; the layers stack in call order, so later
 * ones draw over earlier ones.
 */
@Composable
private fun MainHomeBackground(config: MainHomeConfig) {
    // DeviceHub returns early with its own gradient backdrop, so neither the background image nor
    // the scrim is drawn for that template.
    if (config.template == MainHomeTemplate.DeviceHub) {
        DeviceHubThermalBackground()
        return
    }
    // Crop fills the whole screen while keeping the image's proportions, cutting off whatever
    // overflows.
    Image(
        painter = painterResource(config.backgroundRes),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop
    )
    // Optional layer of 36% black over the image, darkening it behind the content.
    if (config.useBackgroundScrim) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.36f))
        )
    }
    // The glow is drawn after the scrim, so it tints the darkened image rather than being darkened
    // itself.
    if (config.template == MainHomeTemplate.PreviewFirst) {
        PreviewFirstGlowBackground()
    }
}

/**
 * Colour layer for the PreviewFirst template: a translucent brand fill followed by three soft
 * radial glows in different resource colours.
 */
@Composable
private fun PreviewFirstGlowBackground() {
    val base = colorResource(R.color.color_primary)
    val heat = colorResource(R.color.active_color)
    val chill = colorResource(R.color.highlight_font_color)
    val steel = colorResource(R.color.unchecked_color)
    // 42% alpha lets the background image and scrim show through the brand fill.
    val bg = base.copy(alpha = 0.42f)
    // background paints bg first and drawBehind then adds the gradients over it; the Box has no
    // children, so these two modifiers are the whole effect.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(bg)
            .drawBehind {
                // Each gradient fades from its colour at the centre to transparent at the radius.
                // Sizes are in pixels of the drawing area: for 1000x600 px this one is centred at
                // (500, 0) with radius 0.46 x 600 = 276 px, so only its lower half is visible.
                drawRect(
                    brush = Brush.radialGradient(
                        colors = listOf(heat.copy(alpha = 0.14f), Color.Transparent),
                        center = Offset(size.width * 0.5f, 0f),
                        radius = size.minDimension * 0.46f,
                    ),
                )
                // Placed low on the right at 86% of the width and 72% of the height; on the same
                // 1000x600 px area the centre is (860, 432) and the radius 252 px.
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

/**
 * Gathers the device hub colours from resources into one DeviceHubPalette; callers invoke it
 * during composition, and each call reads the resources again.
 */
@Composable
private fun deviceHubPalette(): DeviceHubPalette {
    return DeviceHubPalette(
        cardBackground = colorResource(R.color.device_hub_card_bg),
        statusPanelBackground = colorResource(R.color.device_hub_status_bg),
        cardBorder = colorResource(R.color.device_hub_card_border),
        statusPanelBorder = colorResource(R.color.device_hub_status_border),
        cardPressedBackground = colorResource(R.color.device_hub_pressed_bg),
        statusPillBackground = colorResource(R.color.device_hub_status_pill_bg),
        statusPillText = colorResource(R.color.device_hub_status_pill_text),
        accent = colorResource(R.color.device_hub_accent),
    )
}

/**
 * Backdrop for the DeviceHub template, drawn instead of the image and scrim. The modifier
 * parameter defaults to empty and is extended with fillMaxSize.
 */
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
                // The base colour is painted over the whole area first, so the three gradients
                // after it layer on top of it.
                drawRect(color = base)
                // Radii use maxDimension here, unlike the PreviewFirst glow: on a 1000x600 px area
                // this top-left glow reaches 460 px.
                drawRect(
                    brush = Brush.radialGradient(
                        colors = listOf(steel.copy(alpha = 0.22f), Color.Transparent),
                        center = Offset.Zero,
                        radius = size.maxDimension * 0.46f,
                    ),
                )
                // Centred on the bottom-right corner, so only a quarter of its circle falls inside
                // the area.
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
    // Full-size column centred both ways; in landscape the frame is its only child, while portrait
    // may add the logo above it.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The logo is skipped in landscape even when showLogo is true, leaving the height to the
        // frame.
        if (isPortrait && config.showLogo) {
            MainBrandLogo(
                config = config,
                size = if (isLargeScreen) 158.dp else 132.dp,
            )
            Spacer(modifier = Modifier.height(if (isLargeScreen) 48.dp else 32.dp))
        }

        // The frame is bounded by a share of the screen: 82% of the width and 58% of the height in
        // portrait, 48% and 92% in landscape.
        val boundaryWidth = if (isPortrait) maxWidth * 0.82f else maxWidth * 0.48f
        val boundaryHeight = if (isPortrait) maxHeight * 0.58f else maxHeight * 0.92f
        // Example for a 411x891dp portrait phone: bounds 337.0dp and 516.8dp, cap 420dp, so
        // frameWidth is 337.0dp. On an 800x1280dp portrait tablet the bounds are 656dp and 742.4dp
        // and the 560dp cap wins.
        val frameWidth = minOf(boundaryWidth, boundaryHeight, if (isLargeScreen) 560.dp else 420.dp)
        // Matches the 1.55 aspect ratio set on the Box, so slot fractions measured against
        // frameHeight land inside the real box; 337.0dp wide gives 217.4dp high.
        val frameHeight = frameWidth / 1.55f
        // Each button is 27% of the frame width, 91.0dp in the 337dp example.
        val radialButtonSize = frameWidth * 0.27f
        val radialIconScale = if (isLargeScreen) 1.18f else 1.0f
        val radialTitleSize = if (isLargeScreen) 13.sp else 11.sp
        val firstIconBaseSize = 30.dp
        val iconBaseSize = 25.dp
        val upperYOffset = (-15).dp
        val lowerYOffset = (-40).dp
        // Four slots, one per menu entry: the first two sit 20% down the frame and the last two
        // 80% down, at 15% or 85% across, and only the first uses the larger 30dp base icon.
        // entryIndex must stay below the size of menuEntries or the lookup below throws.
        val radialMenuSlots = listOf(
            RadialMenuSlot(0, firstIconBaseSize, 0.15f, 0.20f, upperYOffset),
            RadialMenuSlot(1, iconBaseSize, 0.85f, 0.20f, upperYOffset),
            RadialMenuSlot(2, iconBaseSize, 0.85f, 0.80f, lowerYOffset),
            RadialMenuSlot(3, iconBaseSize, 0.15f, 0.80f, lowerYOffset),
        )

        // The box is exactly frameWidth wide and, through aspectRatio, frameWidth / 1.55 high.
        Box(
            modifier = Modifier
                .width(frameWidth)
                .aspectRatio(1.55f),
            contentAlignment = Alignment.Center,
        ) {
            // Fit keeps the whole frame image visible inside the box; it is drawn first so the
            // buttons and status block sit on top.
            Image(
                painter = painterResource(R.drawable.btn_frame),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
            )

            // menuEntries returns a new list on each call; its order decides which entry lands in
            // each slot.
            val entries = menuEntries()
            // Offsets are measured from the top-left corner. x subtracts half the button width so
            // the button is centred on its fraction: slot 0 in the 337dp example gives 337 x 0.15
            // - 45.5 = 5.1dp. y places the button's top edge: 217.4 x 0.20 - 15 = 28.5dp.
            radialMenuSlots.forEach { slot ->
                RadialMenuButton(
                    entry = entries[slot.entryIndex],
                    iconSize = slot.iconBaseSize * radialIconScale,
                    buttonWidth = radialButtonSize,
                    titleSize = radialTitleSize,
                    showTitle = config.showMenuTitle,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .offset(
                            x = (frameWidth * slot.xFraction) - (radialButtonSize / 2),
                            y = (frameHeight * slot.yFraction) + slot.yOffset,
                        ),
                    onDestinationClick = onDestinationClick,
                )
            }

            // Centred in the frame between the four buttons, always in its vertical form with the
            // default font sizes.
            MainStatusBlock(
                showConnection = config.showConnection,
                showAppTitle = config.showAppTitle,
                horizontal = false,
                modifier = Modifier.align(Alignment.Center),
            )
        }

    }
}

// Hero template: brand logo, product image, status block and menu grid, stacked in one
// column in portrait or split into two weighted columns in landscape.
@Composable
private fun HeroMainTemplate(
    config: MainHomeConfig,
    isPortrait: Boolean,
    metrics: MainHomeScaleMetrics,
    modifier: Modifier,
    onOpenDestination: (MainDestination) -> Unit,
) {
    // isTablet holds only when metrics equals MainHomeScaleMetrics.tablet, which MainScreen picks
    // from wide.
    val isTablet = metrics == MainHomeScaleMetrics.tablet
    // Grid sizes are derived from the same scale metrics, so card height, icon and title size
    // follow the screen class.
    val menuMetrics = MainMenuGridMetrics.from(metrics)

    // Portrait stacks everything in one column; landscape splits into two equal-weight columns
    // with 36dp between them.
    if (isPortrait) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(22.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            MainBrandLogo(config = config, size = if (isTablet) 118.dp else 96.dp)
            // Fit inside a box 72% of the column width and 260dp or 170dp high keeps the whole
            // product image visible.
            Image(
                painter = painterResource(config.productImageRes),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth(0.72f)
                    .height(if (isTablet) 260.dp else 170.dp),
                contentScale = ContentScale.Fit,
            )
            MainStatusBlock(
                showConnection = config.showConnection,
                showAppTitle = config.showAppTitle,
                horizontal = false,
                appTitleSize = metrics.appTitleSize,
                statusFontSize = metrics.statusFontSize,
                pillFontSize = metrics.pillFontSize,
            )
            MainMenuGrid(
                config = config,
                onDestinationClick = onOpenDestination,
                metrics = menuMetrics,
            )
        }
    } else {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(36.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Left column with logo and product image, centred; it shares the row's width equally
            // with the right column after the 36dp gap.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(18.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                if (config.showLogo) {
                    MainBrandLogo(config = config, size = if (isTablet) 118.dp else 94.dp)
                }
                Image(
                    painter = painterResource(config.productImageRes),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(if (isTablet) 280.dp else 190.dp),
                    contentScale = ContentScale.Fit,
                )
            }
            // Right column with the status block and menu grid, aligned to the start edge.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(20.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                MainStatusBlock(
                    showConnection = config.showConnection,
                    showAppTitle = config.showAppTitle,
                    horizontal = false,
                    appTitleSize = metrics.appTitleSize,
                    statusFontSize = metrics.statusFontSize,
                    pillFontSize = metrics.pillFontSize,
                )
                MainMenuGrid(
                    config = config,
                    onDestinationClick = onOpenDestination,
                    metrics = menuMetrics,
                )
            }
        }
    }
}

// Content of the main template's BoxWithConstraints: a centered single column in portrait,
// otherwise a bottom-aligned row with the hero/device column beside the action column.
@Composable
private fun BoxWithConstraintsScope.PreviewFirstMainTemplateContent(
    portrait: Boolean,
    expanded: Boolean,
    metrics: PreviewFirstMetrics,
    config: MainHomeConfig,
    onNavigate: (MainDestination) -> Unit,
    primaryEntry: MainMenuEntry,
    secondaryEntries: List<MainMenuEntry>,
) {
    // This is maxWidth of the enclosing BoxWithConstraints, the width PreviewFirstMainTemplate
    // received from MainScreen, not the screen width.
    val availableWidth = maxWidth
    // Portrait always uses the full-size cards (compact false) and stacks the secondary actions;
    // landscape passes !expanded as compact, so only wide landscape screens get the full-size
    // variants there.
    if (portrait) {
        // Fills the box, padded top and bottom from the metrics, and centres the column
        // vertically.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = metrics.portraitTopPadding, bottom = metrics.portraitBottomPadding),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            PreviewFirstHeroHeader(config, metrics, false)
            Spacer(Modifier.height(metrics.heroDeviceSpacing))
            PreviewFirstDeviceCard(config, metrics, false, onDestinationClick = onNavigate)
            Spacer(Modifier.height(metrics.devicePrimarySpacing))
            PreviewFirstPrimaryActionCard(config, primaryEntry, metrics, false, true, onNavigate)
            Spacer(Modifier.height(metrics.actionSpacing))
            // Secondary entries are stacked in portrait so each card gets the full width.
            PreviewFirstSecondaryActionRow(config, secondaryEntries, metrics, false, true, true, onNavigate)
        }
    } else {
        // Expanded spacing is 3.5% of the width held between 32dp and 48dp: 1184dp gives 41.4dp,
        // while 800dp gives 28dp, raised to 32dp.
        val rowSpacing = if (expanded) {
            minOf(maxOf(0.035f * availableWidth, 32.dp), 48.dp)
        } else {
            20.dp
        }
        // Expanded: 40% of the width held between 400dp and 480dp, so 1184dp gives 473.6dp.
        // Otherwise 36% of the width capped at 268dp: 720dp gives 259.2dp.
        val leftColumnWidth = if (expanded) {
            minOf(maxOf(0.4f * availableWidth, 400.dp), 480.dp)
        } else {
            minOf(268.dp, 0.36f * availableWidth)
        }
        // The three sizes are null outside expanded mode.
        val deviceCardHeight: Dp? = if (expanded) minOf(maxOf(availableWidth * 0.15f, 178.dp), 188.dp) else null
        // Sized from leftColumnWidth, not the full width, so the image follows the column. A
        // 400dp column gives an image 152dp wide and 100dp high.
        val deviceImageWidth: Dp? = if (expanded) minOf(maxOf(0.38f * leftColumnWidth, 150.dp), 190.dp) else null
        // For a 473.6dp column the image is min(max(180, 150), 190) = 180dp wide and
        // min(max(118.4, 100), 124) = 118.4dp high; at 1184dp the card height is min(max(177.6,
        // 178), 188) = 178dp.
        val deviceImageHeight: Dp? = if (expanded) minOf(maxOf(0.25f * leftColumnWidth, 100.dp), 124.dp) else null

        // The row is centred in the box and, when expanded, lifted 18dp with 28dp vertical
        // padding; Bottom alignment lines up the bottom edges of both columns.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center)
                .offset(y = if (expanded) (-18).dp else 0.dp)
                .padding(vertical = if (expanded) 28.dp else 14.dp),
            horizontalArrangement = Arrangement.spacedBy(rowSpacing),
            verticalAlignment = Alignment.Bottom,
        ) {
            // The left column has a fixed width; the right column takes all remaining width
            // through weight(1f).
            Column(
                modifier = Modifier.width(leftColumnWidth),
                verticalArrangement = Arrangement.spacedBy(if (expanded) 22.dp else 14.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Compact whenever not expanded, matching the compact flag given to the cards
                // beside it.
                PreviewFirstHeroHeader(config, metrics, !expanded)
                PreviewFirstDeviceCard(
                    config,
                    metrics,
                    !expanded,
                    deviceCardHeight,
                    deviceImageWidth,
                    deviceImageHeight,
                    onNavigate,
                )
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(if (expanded) 20.dp else 14.dp),
            ) {
                PreviewFirstPrimaryActionCard(config, primaryEntry, metrics, !expanded, true, onNavigate)
                // Not stacked here, so the secondary entries share one row with equal weights.
                PreviewFirstSecondaryActionRow(config, secondaryEntries, metrics, !expanded, false, true, onNavigate)
            }
        }
    }
}

// Draws the hero header of the preview screen: the optional logo, the optional
// brand title and the slogan.
@Composable
private fun PreviewFirstHeroHeader(
    config: MainHomeConfig,
    metrics: PreviewFirstMetrics,
    compact: Boolean
) {
    val primaryText = colorResource(R.color.primary_font_color)
    // Each size has a compact and a regular value in the metrics; compact picks the first of each
    // pair.
    val selectedLogoWidth = if (compact) metrics.compactLogoWidth else metrics.logoWidth
    val selectedLogoHeight = if (compact) metrics.compactLogoHeight else metrics.logoHeight
    val selectedBrandTitleSize = if (compact) metrics.compactBrandTitleSize else metrics.brandTitleSize
    val selectedSloganSize = if (compact) metrics.compactSloganSize else metrics.sloganSize

    // The gap between logo and text is 8dp when compact, otherwise heroSpacing from the metrics;
    // the inner gap between title and slogan is 3dp or 7dp.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(
            if (compact) {
                8.dp
            } else {
                metrics.heroSpacing
            }
        )
    ) {
        // The logo box gets both width and height from the metrics, and Fit scales the image
        // inside it without cropping.
        if (config.showLogo) {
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

            // The slogan does not depend on any config flag; it uses 72% of the title colour's
            // opacity and gets an ellipsis if longer than one line.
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

/**
 * Tappable device summary card that always opens MainDestination.Product. Sizes come from the
 * metrics unless the three override arguments are non-null; the expanded landscape layout passes
 * them, the portrait call leaves them null.
 */
@Composable
private fun PreviewFirstDeviceCard(
    config: MainHomeConfig,
    metrics: PreviewFirstMetrics,
    compact: Boolean,
    heightOverride: Dp? = null,
    imageWidthOverride: Dp? = null,
    imageHeightOverride: Dp? = null,
    onDestinationClick: (MainDestination) -> Unit,
) {
    val primaryFontColor = colorResource(R.color.primary_font_color)
    val palette = deviceHubPalette()
    val commonModel = CommonViewModel.shared
    val deviceTitle: String = commonModel.deviceModel.value
    val connectLabel = commonModel.connectLabel.value
    // An override wins when present; otherwise compact selects between the two metric values. In
    // the expanded example heightOverride is 178dp and is used as is.
    val cardHeight = heightOverride ?: if (compact) metrics.compactDeviceCardHeight else metrics.deviceCardHeight
    val imageWidth = imageWidthOverride ?: if (compact) metrics.compactDeviceImageWidth else metrics.deviceImageWidth
    val imageHeight = imageHeightOverride ?: if (compact) metrics.compactDeviceImageHeight else metrics.deviceImageHeight
    val titleFontSize = if (compact) metrics.compactDeviceTitleSize else metrics.deviceTitleSize
    val statusFontSize = if (compact) metrics.compactStatusFontSize else metrics.statusFontSize
    val horizontalPadding = if (compact) 16.dp else 20.dp
    val chevronSize = if (compact) 20.dp else 27.dp
    val chevronEndSpace = if (compact) 30.dp else 44.dp
    val cardShape = RoundedCornerShape(if (compact) metrics.compactCornerRadius else metrics.cardCornerRadius)

    // clip comes before background, border and clickable, so the fill, the pressed ripple and the
    // touch target all follow the rounded shape.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(cardHeight)
            .clip(cardShape)
            .background(palette.statusPanelBackground)
            .border(1.dp, palette.statusPanelBorder, cardShape)
            .clickable { onDestinationClick(MainDestination.Product) },
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                // Leaves room at the end for the chevron.
                .padding(start = horizontalPadding, end = horizontalPadding + chevronEndSpace),
            horizontalArrangement = Arrangement.spacedBy(if (compact) 12.dp else 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The image is the shared demo drawable from CommonViewModel, not one of the config's
            // image resources.
            Image(
                painter = painterResource(id = currentDeviceImageRes(config)),
                contentDescription = null,
                modifier = Modifier.width(imageWidth).height(imageHeight),
                contentScale = ContentScale.Fit
            )

            // weight(1f) gives the text column whatever width remains after the image and spacing.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(if (compact) 8.dp else 12.dp)
            ) {
                // One line without wrapping; a long device name is cut off at the edge instead of
                // getting an ellipsis.
                Text(
                    text = deviceTitle,
                    color = primaryFontColor.copy(alpha = 0.96f),
                    fontSize = titleFontSize,
                    fontWeight = FontWeight.Bold,
                    softWrap = false,
                    maxLines = 1,
                    overflow = TextOverflow.Clip
                )
                // showConnection hides only the status line; the device name stays.
                if (config.showConnection) {
                    PreviewFirstConnectionStatus(
                        textResId = connectLabel,
                        fontSize = statusFontSize,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
        }

        // Drawn as a second child of the Box, so it overlays the row at the centre-end, inside the
        // space the row's end padding keeps free.
        PreviewFirstChevron(
            size = chevronSize,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = horizontalPadding)
        )
    }
}

/**
 * Dot plus label for the device card. textResId is a string resource id, and the connected state
 * is detected by comparing it with the connected string id; any other label uses the palette's
 * pill text colour.
 */
@Composable
private fun PreviewFirstConnectionStatus(
    textResId: Int,
    fontSize: TextUnit,
    modifier: Modifier = Modifier
) {
    val palette = deviceHubPalette()
    val isConnected = textResId == R.string.connected
    val contentColor = if (isConnected) Color(0xFF6BEA82) else palette.statusPillText

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A 9dp square clipped with a corner radius far above half its size; Compose limits the
        // radius to half the size, so the dot is round.
        Box(
            modifier = Modifier
                .size(9.dp)
                .clip(RoundedCornerShape(999.dp))
                .background(contentColor)
        )
        // weight(1f, fill = false) lets the label shrink to the width left after the dot but never
        // stretches it; text beyond that width is clipped.
        Text(
            text = stringResource(textResId),
            modifier = Modifier.weight(1f, fill = false),
            maxLines = 1,
            overflow = TextOverflow.Clip,
            softWrap = false,
            color = contentColor,
            fontSize = fontSize,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * Full-width gradient card for the primary entry; tapping anywhere on it reports
 * entry.destination.
 */
@Composable
private fun PreviewFirstPrimaryActionCard(
    config: MainHomeConfig,
    entry: MainMenuEntry,
    metrics: PreviewFirstMetrics,
    compact: Boolean,
    showSubtitle: Boolean,
    onDestinationClick: (MainDestination) -> Unit
) {
    // compact uses the shared compact radius; otherwise the primary card has its own radius in the
    // metrics.
    val cardShape = RoundedCornerShape(if (compact) metrics.compactCornerRadius else metrics.primaryCornerRadius)
    val cardHeight = if (compact) metrics.compactPrimaryHeight else metrics.primaryHeight
    val iconSize = if (compact) metrics.compactPrimaryIconSize else metrics.primaryIconSize
    // iconBoxSize sizes the box around the icon, while iconSize is passed to the icon itself.
    val iconBoxSize = if (compact) metrics.compactPrimaryIconBoxSize else metrics.primaryIconBoxSize
    val titleSize = if (compact) metrics.compactPrimaryTitleSize else metrics.primaryTitleSize
    val subtitleSize = if (compact) metrics.compactPrimarySubtitleSize else metrics.primarySubtitleSize
    val cardPadding = if (compact) 20.dp else metrics.cardHorizontalPadding
    val chevronEdgePadding = if (compact) 36.dp else 48.dp
    val chevronSize = if (compact) 24.dp else 31.dp
    // Horizontal gradient running left to right from the unchecked colour through the active
    // colour to the highlight colour.
    val brush = Brush.horizontalGradient(
        listOf(
            colorResource(R.color.unchecked_color),
            colorResource(R.color.active_color),
            colorResource(R.color.highlight_font_color)
        )
    )

    // A 16% white border sits on top of the gradient; clickable after clip keeps the ripple inside
    // the rounded shape.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(cardHeight)
            .clip(cardShape)
            .background(brush)
            .border(1.dp, Color.White.copy(alpha = 0.16f), cardShape)
            .clickable {
                onDestinationClick(entry.destination)
            }
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = cardPadding, end = cardPadding + chevronEdgePadding),
            horizontalArrangement = Arrangement.spacedBy(if (compact) 14.dp else 22.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Icon and text are plain white in both modes because they sit on the gradient.
            PreviewFirstMenuIcon(entry, iconSize, Color.White, Modifier.size(iconBoxSize))
            // Title visibility follows showMenuTitle and the subtitle follows showSubtitle; the
            // subtitle uses white at 74% opacity.
            PreviewFirstActionText(
                entry = entry,
                showTitle = config.showMenuTitle,
                showSubtitle = showSubtitle,
                titleSize = titleSize,
                subtitleSize = subtitleSize,
                titleColor = Color.White,
                subtitleColor = Color.White.copy(alpha = 0.74f),
                titleWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f)
            )
        }
        // Overlays the end of the row; the row's end padding of cardPadding plus
        // chevronEdgePadding keeps the text out from under it.
        PreviewFirstChevron(
            size = chevronSize,
            tint = Color.White,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = cardPadding)
        )
    }
}

/**
 * Lays out the secondary entries either stacked at full width or side by side with equal weights;
 * the stacked flag is forwarded so each card picks its stacked sizes.
 */
@Composable
private fun PreviewFirstSecondaryActionRow(
    config: MainHomeConfig,
    entries: List<MainMenuEntry>,
    metrics: PreviewFirstMetrics,
    compact: Boolean,
    stacked: Boolean,
    showSubtitle: Boolean,
    onDestinationClick: (MainDestination) -> Unit
) {
    // Use a row or a column based on the layout decision
    if (stacked) {
        // Gaps come from stackedSecondarySpacing and each card fills the column's width.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(metrics.stackedSecondarySpacing),
            horizontalAlignment = Alignment.Start
        ) {
            entries.forEach { entry ->
                PreviewFirstSecondaryActionCard(
                    config = config,
                    entry = entry,
                    metrics = metrics,
                    compact = compact,
                    stacked = true,
                    showSubtitle = showSubtitle,
                    modifier = Modifier.fillMaxWidth(),
                    onDestinationClick = onDestinationClick
                )
            }
        }
    } else {
        // With three entries each card gets a third of the width left after two gaps of
        // secondarySpacing.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(metrics.secondarySpacing),
            verticalAlignment = Alignment.Top
        ) {
            entries.forEach { entry ->
                PreviewFirstSecondaryActionCard(
                    config = config,
                    entry = entry,
                    metrics = metrics,
                    compact = compact,
                    stacked = false,
                    showSubtitle = showSubtitle,
                    modifier = Modifier.weight(1f),
                    onDestinationClick = onDestinationClick
                )
            }
        }
    }
}

/**
 * Secondary card. Every size follows the same priority: stacked first, then compact, then the
 * regular value, so a card that is both stacked and compact uses the stacked sizes.
 */
@Composable
private fun PreviewFirstSecondaryActionCard(
    config: MainHomeConfig,
    entry: MainMenuEntry,
    metrics: PreviewFirstMetrics,
    compact: Boolean,
    stacked: Boolean,
    showSubtitle: Boolean,
    modifier: Modifier = Modifier,
    onDestinationClick: (MainDestination) -> Unit,
) {
    val primary = colorResource(id = R.color.primary_font_color)
    val palette = deviceHubPalette()
    // Example: portrait passes stacked = true and compact = false, giving stackedSecondaryHeight;
    // compact landscape passes stacked = false and compact = true, giving compactSecondaryHeight.
    val rowHeight = when {
        stacked -> metrics.stackedSecondaryHeight
        compact -> metrics.compactSecondaryHeight
        else -> metrics.secondaryHeight
    }
    val iconSize = when {
        stacked -> metrics.stackedSecondaryIconSize
        compact -> metrics.compactSecondaryIconSize
        else -> metrics.secondaryIconSize
    }
    val iconBoxSize = when {
        stacked -> metrics.stackedSecondaryIconBoxSize
        compact -> metrics.compactSecondaryIconBoxSize
        else -> metrics.secondaryIconBoxSize
    }
    val titleSize = when {
        stacked -> metrics.stackedSecondaryTitleSize
        compact -> metrics.compactSecondaryTitleSize
        else -> metrics.secondaryTitleSize
    }
    val subtitleSize = when {
        stacked -> metrics.stackedSecondarySubtitleSize
        compact -> metrics.compactSecondarySubtitleSize
        else -> metrics.secondarySubtitleSize
    }
    // Non-stacked cards use fixed 14dp or 18dp; only the stacked variant reads its padding from
    // the metrics.
    val rowPadding = when {
        stacked -> metrics.stackedSecondaryHorizontalPadding
        compact -> 14.dp
        else -> 18.dp
    }
    val chevronSize = when {
        stacked -> metrics.stackedSecondaryChevronSize
        compact -> 18.dp
        else -> 24.dp
    }
    // Added to rowPadding for the row's end padding: a regular card keeps 18 + 36 = 54dp free at
    // its end, a compact one 14 + 28 = 42dp.
    val chevronReserve = when {
        stacked -> metrics.stackedSecondaryChevronReserve
        compact -> 28.dp
        else -> 36.dp
    }
    val contentSpacing = when {
        stacked -> metrics.stackedSecondaryContentSpacing
        compact -> 8.dp
        else -> 12.dp
    }
    // The corner radius follows only compact, not stacked, so a stacked regular card uses
    // cardCornerRadius.
    val shape = RoundedCornerShape(if (compact) metrics.compactCornerRadius else metrics.cardCornerRadius)

    // The caller's modifier comes first, so its width rule (fillMaxWidth or weight) applies before
    // the height, clip and click handling.
    Box(
        modifier = modifier
            .height(rowHeight)
            .clip(shape)
            .background(palette.cardBackground)
            .border(1.dp, palette.cardBorder, shape)
            .clickable { onDestinationClick(entry.destination) },
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                // The end padding leaves room for the chevron drawn over the row.
                .padding(start = rowPadding, end = rowPadding + chevronReserve),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(contentSpacing)
        ) {
            // Icon tinted with the primary font colour, inside a box of iconBoxSize.
            PreviewFirstMenuIcon(
                entry,
                iconSize,
                primary,
                Modifier.size(iconBoxSize)
            )

            // Positional arguments map in order to entry, showTitle, showSubtitle, titleSize,
            // subtitleSize, titleColor, subtitleColor, titleWeight and modifier; the subtitle uses
            // 70% opacity.
            PreviewFirstActionText(
                entry,
                config.showMenuTitle,
                showSubtitle,
                titleSize,
                subtitleSize,
                primary,
                primary.copy(alpha = 0.7f),
                FontWeight.SemiBold,
                Modifier.weight(1f)
            )
        }

        // Without a tint argument the chevron uses the primary font colour.
        PreviewFirstChevron(
            chevronSize,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = rowPadding)
        )
    }
}

/**
 * Title and optional subtitle for the action cards, aligned to the start. showTitle controls the
 * title; the subtitle needs both showSubtitle and a non-null subtitleRes on the entry.
 */
@Composable
private fun PreviewFirstActionText(
    entry: MainMenuEntry,
    showTitle: Boolean,
    showSubtitle: Boolean,
    titleSize: TextUnit,
    subtitleSize: TextUnit,
    titleColor: Color,
    subtitleColor: Color,
    titleWeight: FontWeight,
    modifier: Modifier = Modifier
) {
    // The 6dp gap applies only when a subtitle may appear.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(if (showSubtitle) 6.dp else 0.dp),
        horizontalAlignment = Alignment.Start
    ) {
        if (showTitle) {
            // softWrap = false keeps each text on one line unless it contains explicit line
            // breaks, so maxLines 2 only matters for such breaks; anything wider is clipped.
            Text(
                text = stringResource(entry.titleRes),
                color = titleColor,
                fontSize = titleSize,
                fontWeight = titleWeight,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Clip,
                softWrap = false,
                maxLines = 2
            )
        }
        // subtitleRes is nullable; the null check also smart-casts it so it can be passed to
        // stringResource.
        if (showSubtitle && entry.subtitleRes != null) {
            Text(
                text = stringResource(entry.subtitleRes),
                color = subtitleColor,
                fontSize = subtitleSize,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Clip,
                softWrap = false,
                maxLines = 2
            )
        }
    }
}

/**
 * Draws the entry's vector icon at size, centred in a box whose size comes from the caller's
 * modifier, so icon and box sizes can differ.
 */
@Composable
private fun PreviewFirstMenuIcon(
    entry: MainMenuEntry,
    size: Dp,
    tint: Color,
    modifier: Modifier = Modifier
) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Icon(
            imageVector = previewFirstIcon(entry),
            contentDescription = null,
            modifier = Modifier.size(size),
            tint = tint
        )
    }
}

/**
 * Maps each destination to a material icon. The when has no else and is used as a value, so it
 * must cover every destination; adding one to MainDestination fails compilation here until a
 * branch is added.
 */
private fun previewFirstIcon(entry: MainMenuEntry): ImageVector {
    return when (entry.destination) {
        MainDestination.Product -> Icons.Filled.Devices
        MainDestination.Preview -> Icons.Filled.CameraAlt
        MainDestination.File -> Icons.Filled.FolderOpen
        MainDestination.Setting -> Icons.Filled.Settings
    }
}

/**
 * Right chevron drawn 8dp larger than the size argument: 27dp gives a 35dp icon.
 */
@Composable
private fun PreviewFirstChevron(
    size: Dp,
    tint: Color? = null,
    modifier: Modifier = Modifier
) {
    // Without an explicit tint, fall back to the primary font color.
    val baseTint = tint ?: colorResource(R.color.primary_font_color).copy(alpha = 0.74f)
    Icon(
        imageVector = Icons.Outlined.ChevronRight,
        contentDescription = null,
        modifier = modifier.size(8.dp + size),
        tint = baseTint.copy(alpha = 0.86f)
    )
}

// Picks the tablet, portrait or landscape side-navigation layout.
@Composable
private fun SideNavMainTemplate(
    config: MainHomeConfig,
    isPortrait: Boolean,
    isLargeScreen: Boolean,
    modifier: Modifier,
    onDestinationClick: (MainDestination) -> Unit
) {
    // Metrics depend only on isLargeScreen.
    val metrics = SideNavMetrics.current(isLargeScreen)
    // Large screens always get the tablet layout whatever the orientation; only smaller screens
    // are split by orientation.
    if (isLargeScreen) {
        SideNavTabletTemplate(config, metrics, modifier, onDestinationClick)
        return
    }
    if (isPortrait) {
        SideNavPortraitTemplate(config, metrics, modifier, onDestinationClick)
        return
    }
    // Landscape phones: rail and hero content side by side; weights 1 and 2.2 give the rail 1/3.2,
    // about 31%, of the width left after the 28dp gap.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(28.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        SideNavRail(config, metrics, Modifier.weight(1f), onDestinationClick)
        // horizontal = true puts device image and text side by side.
        SideNavHeroContent(config, metrics, true, Modifier.weight(2.2f))
    }
}

// Rail, a thin divider and the hero content side by side.
@Composable
private fun SideNavTabletTemplate(
    config: MainHomeConfig,
    metrics: SideNavMetrics,
    modifier: Modifier,
    onDestinationClick: (MainDestination) -> Unit
) {
    // The row stretches to full height with no gaps, so rail, divider and content touch.
    Row(
        modifier = modifier.fillMaxHeight(),
        horizontalArrangement = Arrangement.spacedBy(0.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        SideNavRail(config, metrics, Modifier.width(metrics.railWidth), onDestinationClick)
        // padding sits before background, so the 1dp line is painted only between the 28dp insets
        // at top and bottom.
        Box(
            Modifier
                .fillMaxHeight()
                .width(1.dp)
                .padding(vertical = 28.dp)
                .background(colorResource(R.color.side_nav_rail_border))
        )
        // Content takes all width left after railWidth and the 1dp divider.
        SideNavHeroContent(config, metrics, false, Modifier.weight(1f).fillMaxHeight())
    }
}

/**
 * Full-height portrait side navigation: brand header on top, hero content filling
 * the remaining height, and the bottom bar below it.
 */
@Composable
private fun SideNavPortraitTemplate(
    config: MainHomeConfig,
    metrics: SideNavMetrics,
    modifier: Modifier,
    onDestinationClick: (MainDestination) -> Unit
) {
    // Space kept above the brand header.
    val headerTopInset = 58.dp
    // The Box lets the column be aligned to the top centre inside the given width.
    Box(modifier = modifier.fillMaxHeight()) {
        Column(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxHeight()
                .padding(top = headerTopInset),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            SideNavBrandHeader(config, metrics)
            // weight(1f) gives the hero content all height left after header and bottom bar, which
            // pushes the bar to the bottom.
            SideNavHeroContent(
                config = config,
                metrics = metrics,
                horizontal = false,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
            )
            SideNavBottomBar(
                config = config,
                metrics = metrics,
                onDestinationClick = onDestinationClick
            )
        }
    }
}

/** Brand logo and app title at the top of the full-height side navigation. */
@Composable
private fun SideNavBrandHeader(
    config: MainHomeConfig,
    metrics: SideNavMetrics
) {
    // Logo above title with a 14dp gap; each appears only when its flag is set, and with both off
    // the column is empty.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (config.showLogo) {
            // Tablet metrics supply the logo size; phones use a fixed 86dp.
            MainBrandLogo(
                config = config,
                size = if (metrics.isTablet) metrics.railLogoSize else 86.dp
            )
        }
        if (config.showAppTitle) {
            MainAppTitle(
                color = colorResource(R.color.primary_font_color),
                size = metrics.appTitleSize
            )
        }
    }
}

/**
 * Device image plus device name and connection pill; horizontal chooses a row with two equal
 * halves or a centred column.
 */
@Composable
private fun SideNavHeroContent(
    config: MainHomeConfig,
    metrics: SideNavMetrics,
    horizontal: Boolean,
    modifier: Modifier = Modifier,
) {
    val primaryFont = colorResource(R.color.primary_font_color)
    val highlightFont = colorResource(R.color.highlight_font_color)
    // Both values are read from the shared view model while composing; the connection label is a
    // string resource id.
    val deviceModel = CommonViewModel.shared.deviceModel.value
    val connectLabel = CommonViewModel.shared.connectLabel.value
    if (horizontal) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(24.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // If showDeviceVisual is false, SideNavDeviceVisual emits nothing, so this weight
            // never applies and the text column takes the whole row.
            SideNavDeviceVisual(config = config, metrics = metrics, modifier = Modifier.weight(1f))
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = deviceModel,
                    color = primaryFont,
                    fontSize = metrics.deviceTitleSize,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                ConnectionStatusPill(
                    textResId = connectLabel,
                    color = highlightFont,
                    fontSize = metrics.pillFontSize,
                )
            }
        }
    } else {
        // The vertical form fills the height and centres its content vertically.
        Column(
            modifier = modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            SideNavDeviceVisual(config = config, metrics = metrics, modifier = Modifier.fillMaxWidth())
            Spacer(modifier = Modifier.height(14.dp))
            // Tablet uses the metrics title size; phones use a fixed 18sp.
            Text(
                text = deviceModel,
                color = primaryFont.copy(alpha = 0.88f),
                fontSize = if (metrics.isTablet) metrics.deviceTitleSize else 18.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(modifier = Modifier.height(10.dp))
            // A lighter pill background here, 14% instead of the default 18%.
            ConnectionStatusPill(
                textResId = connectLabel,
                color = highlightFont,
                fontSize = metrics.pillFontSize,
                alpha = 0.14f,
            )
        }
    }
}

/**
 * Draws the device image only when showDeviceVisual is set, with height from the metrics and Fit
 * keeping its proportions.
 */
@Composable
private fun SideNavDeviceVisual(
    config: MainHomeConfig,
    metrics: SideNavMetrics,
    modifier: Modifier = Modifier,
) {
    // Returning before any call means nothing is emitted, so callers' modifiers are dropped along
    // with the image.
    if (!config.showDeviceVisual) return
    Image(
        painter = painterResource(currentDeviceImageRes(config)),
        contentDescription = null,
        modifier = modifier.height(metrics.deviceImageHeight),
        contentScale = ContentScale.Fit,
    )
}

/**
 * Bottom bar of the portrait side navigation: every menu entry in an equal-width slot on one
 * rounded card.
 */
@Composable
private fun SideNavBottomBar(
    config: MainHomeConfig,
    metrics: SideNavMetrics,
    modifier: Modifier = Modifier,
    onDestinationClick: (MainDestination) -> Unit
) {
    // Card colour from homeCardColor: light font colours give the brand colour at cardAlpha, dark
    // ones a mostly white card.
    val cardColor = homeCardColor(
        fontColor = colorResource(id = R.color.primary_font_color),
        brandColor = colorResource(id = R.color.color_primary),
        alpha = config.cardAlpha
    )

    // Order matters: clip and background cover the full bar including the navigation-bar inset,
    // then navigationBarsPadding and the 8dp padding move only the items inward.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(config.cardCornerRadius))
            .background(cardColor)
            .navigationBarsPadding()
            .padding(horizontal = 8.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each item gets selected = false at this call, so items use the unselected colours and
        // icon size.
        menuEntries().forEach { entry ->
            SideNavBottomItem(
                config = config,
                metrics = metrics,
                entry = entry,
                selected = false,
                modifier = Modifier.weight(1f),
                onDestinationClick = onDestinationClick
            )
        }
    }
}

/**
 * One bottom-bar item: icon with optional title in a column of fixed height; selected switches
 * background, icon size, text alpha and weight.
 */
@Composable
private fun SideNavBottomItem(
    config: MainHomeConfig,
    metrics: SideNavMetrics,
    entry: MainMenuEntry,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onDestinationClick: (MainDestination) -> Unit
) {
    val fontColor = colorResource(id = R.color.primary_font_color)
    val activeColor = colorResource(id = R.color.active_color)
    // A 16% active-colour background behind a selected item, transparent otherwise.
    val selectedBackground = if (selected) {
        activeColor.copy(alpha = 0.16f)
    } else {
        Color.Transparent
    }

    // clickable comes before padding, so the padded edge is tappable too; phones use a fixed 66dp
    // height.
    Column(
        modifier = modifier
            .height(if (metrics.isTablet) metrics.railItemHeight else 66.dp)
            .clip(RoundedCornerShape(config.cardCornerRadius))
            .background(selectedBackground)
            .clickable {
                onDestinationClick(entry.destination)
            }
            .padding(horizontal = 4.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = entry.iconRes),
            contentDescription = null,
            modifier = Modifier.size(
                if (selected) metrics.railSelectedIconSize else metrics.railIconSize
            ),
            contentScale = ContentScale.Fit
        )

        // The 5dp spacer is inside the check, so hiding titles also removes the gap.
        if (config.showMenuTitle) {
            Spacer(modifier = Modifier.height(5.dp))
            MainMenuTitleText(
                stringResource(id = entry.titleRes),
                fontColor.copy(alpha = if (selected) 0.96f else 0.72f),
                metrics.railLabelSize,
                if (selected) FontWeight.SemiBold else FontWeight.Medium,
                2,
                TextAlign.Center,
                Modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * Vertical navigation rail: optional logo and title, then one item per menu entry; it fills its
 * height and has a rounded background and border.
 */
@Composable
private fun SideNavRail(
    config: MainHomeConfig,
    metrics: SideNavMetrics,
    modifier: Modifier = Modifier,
    onDestinationClick: (MainDestination) -> Unit,
) {
    val shape = RoundedCornerShape(config.cardCornerRadius)
    val railBg = colorResource(R.color.side_nav_rail_bg)
    val railBorder = colorResource(R.color.side_nav_rail_border)

    Column(
        modifier = modifier
            .fillMaxHeight()
            .clip(shape)
            .background(railBg)
            .border(1.dp, railBorder, shape)
            .padding(horizontal = 10.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The title appears only together with the logo and only with tablet metrics; the extra
        // 2dp spacer adds to the 12dp item spacing.
        if (config.showLogo) {
            MainBrandLogo(config = config, size = metrics.railLogoSize)

            if (metrics.isTablet && config.showAppTitle) {
                MainAppTitle(
                    color = colorResource(R.color.primary_font_color),
                    size = metrics.appTitleSize,
                )
            }

            Spacer(Modifier.height(2.dp))
        }

        // As in the bottom bar, items are passed selected = false.
        menuEntries().forEach { entry ->
            SideNavRailItem(
                config = config,
                metrics = metrics,
                entry = entry,
                selected = false,
                onDestinationClick = onDestinationClick,
            )
        }
    }
}

/**
 * Rail item: full width, fixed railItemHeight, rounded highlight when selected; a tap reports the
 * entry's destination.
 */
@Composable
private fun SideNavRailItem(
    config: MainHomeConfig,
    metrics: SideNavMetrics,
    entry: MainMenuEntry,
    selected: Boolean,
    onDestinationClick: (MainDestination) -> Unit,
) {
    val primaryFont = colorResource(R.color.primary_font_color)
    val activeColor = colorResource(R.color.active_color)
    val background = if (selected) activeColor.copy(alpha = 0.16f) else Color.Transparent

    // clip before background and clickable keeps the highlight and ripple inside the rounded
    // shape.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(metrics.railItemHeight)
            .clip(RoundedCornerShape(config.cardCornerRadius))
            .background(background)
            .clickable {
                onDestinationClick(entry.destination)
            }
            .padding(horizontal = 6.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(entry.iconRes),
            contentDescription = null,
            modifier = Modifier.size(
                if (selected) metrics.railSelectedIconSize else metrics.railIconSize
            ),
            contentScale = ContentScale.Fit,
        )

        if (config.showMenuTitle) {
            Spacer(Modifier.height(5.dp))
            MainMenuTitleText(
                text = stringResource(entry.titleRes),
                color = primaryFont.copy(alpha = if (selected) 0.96f else 0.72f),
                fontSize = metrics.railLabelSize,
                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium,
                maxLines = 2,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

/**
 * Minimal layout: a brand block and a vertical list of actions, stacked in portrait or side by
 * side in landscape.
 */
@Composable
private fun MinimalGridMainTemplate(
    config: MainHomeConfig,
    isPortrait: Boolean,
    isLargeScreen: Boolean,
    metrics: MainHomeScaleMetrics,
    modifier: Modifier,
    onDestinationClick: (MainDestination) -> Unit,
) {
    // List sizes come from isLargeScreen; the brand block uses the MainHomeScaleMetrics passed in.
    val listMetrics = MinimalListMetrics.current(isLargeScreen)
    if (isPortrait) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            MinimalBrandBlock(
                config = config,
                logoSize = if (isLargeScreen) 132.dp else 104.dp,
                horizontalStatus = false,
                metrics = metrics,
            )
            Spacer(modifier = Modifier.height(10.dp))
            MinimalListActions(
                config = config,
                metrics = listMetrics,
                onDestinationClick = onDestinationClick,
            )
        }
    } else {
        // Weights 0.90 and 1.10 split the width left after 34dp into 45% and 55%.
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(34.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            MinimalBrandBlock(
                config = config,
                modifier = Modifier.weight(0.90f),
                logoSize = if (isLargeScreen) 116.dp else 86.dp,
                horizontalStatus = true,
                metrics = metrics,
            )
            MinimalListActions(
                config = config,
                metrics = listMetrics,
                modifier = Modifier.weight(1.10f),
                onDestinationClick = onDestinationClick,
            )
        }
    }
}

/**
 * Logo then status block; horizontalStatus aligns the column and the status block to the start
 * instead of centring them.
 */
@Composable
private fun MinimalBrandBlock(
    config: MainHomeConfig,
    logoSize: Dp,
    horizontalStatus: Boolean,
    metrics: MainHomeScaleMetrics,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = if (horizontalStatus) Alignment.Start else Alignment.CenterHorizontally,
    ) {
        if (config.showLogo) {
            MainBrandLogo(config = config, size = logoSize)
        }
        MainStatusBlock(
            showConnection = config.showConnection,
            showAppTitle = config.showAppTitle,
            horizontal = horizontalStatus,
            compact = true,
            appTitleSize = metrics.appTitleSize,
            statusFontSize = metrics.statusFontSize,
            pillFontSize = metrics.pillFontSize,
        )
    }
}

// Card content of a minimal list action item: tinted icon box followed by the optional title.
@Composable
private fun MinimalListActionItemContent(
    entry: MainMenuEntry,
    iconBackground: Color,
    titleColor: Color,
    config: MainHomeConfig,
    metrics: MinimalListMetrics
) {
    // Fills the card, padded from the metrics; icon box then title with 14dp between them.
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = metrics.horizontalPadding),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon background is the given colour at 10% alpha, clipped to 10dp corners.
        Box(
            modifier = Modifier
                .size(metrics.iconBoxSize)
                .clip(RoundedCornerShape(10.dp))
                .background(iconBackground.copy(alpha = 0.10f)),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(entry.iconRes),
                contentDescription = null,
                modifier = Modifier.size(metrics.iconSize),
                contentScale = ContentScale.Fit
            )
        }
        // weight(1f) lets the title use the rest of the row and ellipsize within it.
        if (config.showMenuTitle) {
            MainMenuTitleText(
                text = stringResource(entry.titleRes),
                color = titleColor,
                fontSize = metrics.titleSize,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                textAlign = TextAlign.Start,
                modifier = Modifier.weight(1f)
            )
        }
    }
}

/**
 * 主页Logo。
 */
@Composable
private fun MainBrandLogo(config: MainHomeConfig, size: Dp) {
    // Square of the given size; Fit keeps the whole logo visible and centred within it.
    Image(
        painter = painterResource(config.logoRes),
        contentDescription = null,
        modifier = Modifier.size(size),
        alignment = Alignment.Center,
        contentScale = ContentScale.Fit
    )
}

/**
 * Header for the DeviceHub template with fixed sizes: 122dp logo, 30sp title and 18sp slogan.
 */
@Composable
private fun DeviceHubBrandHeader(config: MainHomeConfig) {
    val fontColor = colorResource(R.color.primary_font_color)

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        MainBrandLogo(config = config, size = 122.dp)

        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            if (config.showAppTitle) {
                MainAppTitle(
                    color = fontColor,
                    size = 30.sp
                )
            }

            // Slogan at 72% opacity, one line with an ellipsis.
            Text(
                text = stringResource(R.string.device_hub_brand_slogan),
                color = fontColor.copy(alpha = 0.72f),
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

/**
 * Bold one-line app title from the main_title string; the default size comes from the compact
 * scale metrics.
 */
@Composable
private fun MainAppTitle(
    modifier: Modifier = Modifier,
    color: Color,
    size: TextUnit = MainHomeScaleMetrics.compact.appTitleSize,
) {
    Text(
        text = stringResource(R.string.main_title),
        color = color,
        fontSize = size,
        fontWeight = FontWeight.Bold,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}

/**
 * Optional app title over an optional row of device name plus connection state; the state is a
 * pill or plain highlighted text depending on connectionAsPill.
 */
@Composable
private fun MainStatusBlock(
    showConnection: Boolean,
    showAppTitle: Boolean = true,
    horizontal: Boolean = false,
    connectionAsPill: Boolean = false,
    compact: Boolean = false,
    appTitleSize: TextUnit = MainHomeScaleMetrics.compact.appTitleSize,
    statusFontSize: TextUnit = MainHomeScaleMetrics.compact.statusFontSize,
    pillFontSize: TextUnit = MainHomeScaleMetrics.compact.pillFontSize,
    modifier: Modifier = Modifier,
) {
    val primaryText = colorResource(R.color.primary_font_color)
    val highlightText = colorResource(R.color.highlight_font_color)
    // deviceModel and connectLabel are read each time this composes; connectLabel is used as a
    // string resource id.
    val deviceText: String = CommonViewModel.shared.deviceModel.value
    val connectLabel = CommonViewModel.shared.connectLabel.value
    // horizontal only changes alignment, start when true and centred otherwise; the children still
    // stack vertically.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = if (horizontal) Alignment.Start else Alignment.CenterHorizontally,
    ) {
        if (showAppTitle) {
            MainAppTitle(color = primaryText, size = appTitleSize)
        }

        if (showConnection) {
            // showConnection hides both the device name and the connection label.
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = deviceText,
                    color = primaryText.copy(alpha = 0.86f),
                    fontSize = statusFontSize,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // The pill uses pillFontSize; the plain text uses statusFontSize like the device
                // name.
                if (connectionAsPill) {
                    ConnectionStatusPill(
                        connectLabel,
                        highlightText,
                        pillFontSize,
                    )
                } else {
                    Text(
                        text = stringResource(connectLabel),
                        color = highlightText,
                        fontSize = statusFontSize,
                        fontWeight = FontWeight.Medium,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}

// Rounded pill showing a connection state label on a tint of its own color.
@Composable
private fun ConnectionStatusPill(
    textResId: Int,
    color: Color,
    fontSize: TextUnit = MainHomeScaleMetrics.compact.pillFontSize,
    alpha: Float = 0.18f,
) {
    // Corners far larger than the pill are limited by Compose to half its height, so both ends are
    // round; the background is the text colour at the given alpha.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(color.copy(alpha = alpha))
            .padding(horizontal = 10.dp, vertical = 4.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text = stringResource(id = textResId),
            color = color,
            fontSize = fontSize,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
        )
    }
}

// Card with the device image, the device name and the connection status pill.
@Composable
private fun MainDeviceCard(
    config: MainHomeConfig,
    modifier: Modifier = Modifier,
) {
    // Card with device image, name and connection pill on the home card colour.
    val primaryColor = colorResource(id = R.color.primary_font_color)
    val highlightColor = colorResource(id = R.color.highlight_font_color)
    val shared = CommonViewModel.shared
    val deviceName: String = shared.deviceModel.value
    val connectLabel: Int = shared.connectLabel.value
    val cardColor = homeCardColor(
        fontColor = primaryColor,
        brandColor = colorResource(id = R.color.color_primary),
        alpha = config.cardAlpha,
    )
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(config.cardCornerRadius),
        colors = CardDefaults.cardColors(
            containerColor = cardColor,
        ),
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Hidden when showDeviceVisual is false, and the text column then takes the whole row.
            if (config.showDeviceVisual) {
                Image(
                    painter = painterResource(id = currentDeviceImageRes(config)),
                    contentDescription = null,
                    contentScale = ContentScale.Fit,
                    modifier = Modifier
                        .size(86.dp)
                        .weight(0.36f),
                )
            }
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text(
                    text = deviceName,
                    color = primaryColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                ConnectionStatusPill(
                    textResId = connectLabel,
                    color = highlightColor,
                )
            }
        }
    }
}

// Device hub status panel: a card that lays out the device picture, its title and the connection pill.
@Composable
private fun DeviceHubStatusPanel(
    config: MainHomeConfig,
    metrics: DeviceHubMetrics,
    modifier: Modifier = Modifier
) {
    // Panel with device image, name and connection pill on the device hub palette.
    val primaryTextColor = colorResource(id = R.color.primary_font_color)
    val palette = deviceHubPalette()
    val deviceName = CommonViewModel.shared.deviceModel.value
    val connectLabel = CommonViewModel.shared.connectLabel.value
    val panelShape = RoundedCornerShape(config.cardCornerRadius)
    // then adds a fixed height only when statusPanelHeight is above zero; at zero the panel wraps
    // its content.
    Box(
        modifier = modifier
            .then(if (metrics.statusPanelHeight > 0.dp) Modifier.height(metrics.statusPanelHeight) else Modifier)
            .fillMaxWidth()
            .clip(panelShape)
            .background(palette.statusPanelBackground)
            .border(1.dp, palette.statusPanelBorder, panelShape)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = metrics.panelHorizontalPadding,
                    vertical = metrics.panelVerticalPadding
                ),
            horizontalArrangement = Arrangement.spacedBy(18.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f, fill = false) caps the image at its weighted share but lets it stay
            // smaller.
            if (config.showDeviceVisual) {
                Image(
                    painter = painterResource(currentDeviceImageRes(config)),
                    contentDescription = null,
                    modifier = Modifier
                        .size(metrics.deviceImageSize)
                        .weight(1f, fill = false),
                    contentScale = ContentScale.Fit
                )
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = deviceName,
                    color = primaryTextColor.copy(alpha = 0.92f),
                    fontSize = metrics.deviceTitleSize,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                DeviceHubConnectionStatusPill(
                    textResId = connectLabel,
                    palette = palette,
                    fontSize = metrics.pillFontSize
                )
            }
        }
    }
}

/**
 * Dot and label pill for the device hub; the colour set is chosen by comparing the id with the
 * connected string id.
 */
@Composable
private fun DeviceHubConnectionStatusPill(textResId: Int, palette: DeviceHubPalette, fontSize: TextUnit) {
    // The pill uses the dedicated status colours only while connected
    val connected = textResId == R.string.connected
    val color = if (connected) palette.statusPillText else palette.accent
    // Not connected: accent text on the accent colour at 14% alpha.
    val backgroundColor = if (connected) palette.statusPillBackground else color.copy(alpha = 0.14f)
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(backgroundColor)
            .padding(horizontal = 12.dp, vertical = 5.dp),
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // An 8dp dot in the same colour as the text.
        Box(
            modifier = Modifier
                .size(8.dp)
                .clip(RoundedCornerShape(999.dp))
                .background(color)
        )
        Text(
            text = stringResource(textResId),
            color = color,
            fontSize = fontSize,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Two cards per row: four entries make two full rows, three make one full row and one half row.
 */
@Composable
private fun DeviceHubActionGrid(
    config: MainHomeConfig,
    metrics: DeviceHubMetrics,
    entries: List<MainMenuEntry>,
    modifier: Modifier = Modifier,
    onDestinationClick: (MainDestination) -> Unit
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(metrics.gridSpacing)
    ) {
        // chunked(2) keeps list order, so deviceHubEntries puts Preview and File in the first row
        // and Product and Setting in the second.
        entries.chunked(2).forEach { rowEntries ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(metrics.gridSpacing),
                verticalAlignment = Alignment.Top
            ) {
                rowEntries.forEach { entry ->
                    DeviceHubActionCard(
                        config = config,
                        metrics = metrics,
                        entry = entry,
                        modifier = Modifier.weight(1f),
                        onDestinationClick = onDestinationClick
                    )
                }
                // Keeps a lone card at half width in the last row
                if (rowEntries.size == 1) {
                    Spacer(Modifier.weight(1f))
                }
            }
        }
    }
}

/** 设备中心操作卡片，点击后打开条目对应的页面 */
@Composable
private fun DeviceHubActionCard(
    config: MainHomeConfig,
    metrics: DeviceHubMetrics,
    entry: MainMenuEntry,
    modifier: Modifier = Modifier,
    onDestinationClick: (MainDestination) -> Unit,
) {
    val contentColor = colorResource(R.color.primary_font_color)
    val palette = deviceHubPalette()
    val shape = RoundedCornerShape(config.cardCornerRadius)
    // The click is on the modifier after clip rather than on Card's onClick; the lambda is
    // remembered with onDestinationClick and entry as keys, so a new one is made only when either
    // changes.
    val cardModifier = modifier
        .height(metrics.actionCardHeight)
        .clip(shape)
        .clickable(onClick = remember(onDestinationClick, entry) { { onDestinationClick(entry.destination) } })
    // The subtitle is only shown when the status panel has room for it.
    val subtitleRes = entry.subtitleRes.takeIf { metrics.statusPanelHeight > 0.dp }
    // Card fill and 1dp border come from the palette.
    Card(
        modifier = cardModifier,
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = palette.cardBackground),
        border = BorderStroke(1.dp, palette.cardBorder),
    ) {
        DeviceHubActionCardContent(
            subtitleRes,
            metrics,
            config,
            entry,
            contentColor,
        )
    }
}

// Content of a device hub action card: with a label, the icon sits on top and the
// label with a chevron at the bottom; without one, icon and title are centered.
@Composable
private fun ColumnScope.DeviceHubActionCardContent(
    labelRes: Int?,
    metrics: DeviceHubMetrics,
    config: MainHomeConfig,
    entry: MainMenuEntry,
    color: Color
) {
    // Two shapes: with a label, the icon sits on top and the title and label are pushed to the
    // bottom; without one, icon and title are centred.
    if (labelRes != null) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = metrics.panelHorizontalPadding,
                    top = metrics.panelVerticalPadding,
                    end = metrics.panelHorizontalPadding,
                    bottom = metrics.panelVerticalPadding
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The icon is centred horizontally in a full-width box.
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(entry.iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(metrics.actionIconSize),
                    contentScale = ContentScale.Fit
                )
            }
            // The weighted spacer takes all free height, so the title and label sit at the bottom
            // of the card.
            Spacer(Modifier.weight(1f))
            if (config.showMenuTitle) {
                Text(
                    text = stringResource(entry.titleRes),
                    color = color,
                    fontSize = metrics.actionTitleSize,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Spacer(Modifier.height(10.dp))
            }
            // The label takes up to two lines with an ellipsis beside a chevron sized from the
            // metrics; Top alignment keeps the chevron level with the first line.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = stringResource(labelRes),
                    modifier = Modifier.weight(1f),
                    color = color.copy(alpha = 0.68f),
                    fontSize = 18.sp,
                    lineHeight = 22.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                Icon(
                    imageVector = Icons.Outlined.ChevronRight,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = 1.dp)
                        .size(metrics.actionArrowSize),
                    tint = color.copy(alpha = 0.72f)
                )
            }
        }
    } else {
        // Centred variant, with the title allowed two lines.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 8.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(entry.iconRes),
                contentDescription = null,
                modifier = Modifier.size(metrics.actionIconSize),
                contentScale = ContentScale.Fit
            )
            if (config.showMenuTitle) {
                Spacer(Modifier.height(10.dp))
                MainMenuTitleText(
                    stringResource(entry.titleRes),
                    color,
                    metrics.actionTitleSize,
                    FontWeight.SemiBold,
                    2,
                    TextAlign.Center,
                    Modifier.fillMaxWidth()
                )
            }
        }
    }
}

/**
 * Primary action card with a 4dp active-colour stripe at the start, then icon and optional title;
 * height defaults to primaryHeight of the chosen metrics.
 */
@Composable
private fun MainPrimaryActionButton(
    modifier: Modifier = Modifier,
    config: MainHomeConfig,
    entry: MainMenuEntry,
    metrics: PreviewFirstMetrics = PreviewFirstMetrics.Compact,
    height: Dp = metrics.primaryHeight,
    titleMaxLines: Int = 1,
    onDestinationClick: (MainDestination) -> Unit
) {
    val fontColor = colorResource(R.color.primary_font_color)
    // A mostly white card for dark font colours, the brand colour at 92% for light ones.
    val homePrimaryColor = homePrimaryColor(fontColor, colorResource(R.color.color_primary))
    // Dark text gets a faint dark edge, light text a faint light edge
    val homePrimaryBorder = if (fontColor.luminance() < .45f) {
        Color.Black.copy(alpha = .06f)
    } else {
        Color.White.copy(alpha = .18f)
    }
    // clickable after clip keeps the ripple inside the same rounded shape the Card draws.
    Card(
        modifier = modifier.fillMaxWidth()
            .height(height)
            .clip(RoundedCornerShape(config.cardCornerRadius))
            .clickable { onDestinationClick(entry.destination) },
        shape = RoundedCornerShape(config.cardCornerRadius),
        colors = CardDefaults.cardColors(
            containerColor = homePrimaryColor
        ),
        border = BorderStroke(1.dp, homePrimaryBorder)
    ) {
        Row(
            modifier = Modifier.fillMaxSize().padding(end = 22.dp),
            horizontalArrangement = Arrangement.spacedBy(18.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The stripe is rounded only on its start corners so it follows the card's left edge.
            Box(
                modifier = Modifier.fillMaxHeight()
                    .width(4.dp)
                    .clip(RoundedCornerShape(topStart = config.cardCornerRadius, bottomStart = config.cardCornerRadius))
                    .background(colorResource(R.color.active_color))
            )
            // padding(start = 18dp) adds to the row's 18dp spacing after the stripe.
            Image(
                painter = painterResource(entry.iconRes),
                contentDescription = null,
                modifier = Modifier.padding(start = 18.dp).size(metrics.primaryIconSize),
                contentScale = ContentScale.Fit
            )
            if (config.showMenuTitle) {
                MainMenuTitleText(
                    text = stringResource(entry.titleRes),
                    color = fontColor,
                    fontSize = metrics.primaryTitleSize,
                    fontWeight = FontWeight.Bold,
                    maxLines = titleMaxLines,
                    textAlign = TextAlign.Start,
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}

/**
 * Vertical list of action cards 12dp apart; entries default to menuEntries.
 */
@Composable
private fun MainActionList(
    config: MainHomeConfig,
    modifier: Modifier = Modifier,
    entries: List<MainMenuEntry> = menuEntries(),
    onDestinationClick: (MainDestination) -> Unit,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        entries.forEach { entry ->
            MainActionListItem(
                config = config,
                entry = entry,
                onDestinationClick = onDestinationClick,
            )
        }
    }
}

/**
 * A 58dp-high card with a 24dp icon and an optional one-line title.
 */
@Composable
private fun MainActionListItem(
    config: MainHomeConfig,
    entry: MainMenuEntry,
    onDestinationClick: (MainDestination) -> Unit,
) {
    val fontColor = colorResource(id = R.color.primary_font_color)
    val brandColor = colorResource(id = R.color.color_primary)
    val background = homeCardColor(
        fontColor = fontColor,
        brandColor = brandColor,
        alpha = config.cardAlpha,
    )

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(58.dp)
            .clip(RoundedCornerShape(config.cardCornerRadius))
            .clickable { onDestinationClick(entry.destination) },
        colors = CardDefaults.cardColors(containerColor = background),
        shape = RoundedCornerShape(config.cardCornerRadius),
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Image(
                painter = painterResource(id = entry.iconRes),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                contentScale = ContentScale.Fit,
            )
            if (config.showMenuTitle) {
                Text(
                    text = stringResource(entry.titleRes),
                    color = fontColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
    }
}

/**
 * Row of equally weighted secondary cards; metrics default to the compact PreviewFirst values and
 * height to their secondaryHeight.
 */
@Composable
private fun MainSecondaryActionRow(
    config: MainHomeConfig,
    entries: List<MainMenuEntry>,
    metrics: PreviewFirstMetrics = PreviewFirstMetrics.Compact,
    modifier: Modifier = Modifier,
    titleMaxLines: Int = 1,
    height: Dp = metrics.secondaryHeight,
    onDestinationClick: (MainDestination) -> Unit
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(metrics.secondarySpacing),
        verticalAlignment = Alignment.Top,
    ) {
        entries.forEach { entry ->
            MainSecondaryActionCard(
                config = config,
                entry = entry,
                metrics = metrics,
                titleMaxLines = titleMaxLines,
                height = height,
                modifier = Modifier.weight(1f),
                onDestinationClick = onDestinationClick,
            )
        }
    }
}

/**
 * Card with a centred icon and optional title limited to titleMaxLines with an ellipsis.
 */
@Composable
private fun MainSecondaryActionCard(
    config: MainHomeConfig,
    entry: MainMenuEntry,
    metrics: PreviewFirstMetrics,
    titleMaxLines: Int,
    height: Dp,
    modifier: Modifier,
    onDestinationClick: (MainDestination) -> Unit
) {
    val primaryFontColor = colorResource(R.color.primary_font_color)
    val brandColor = colorResource(R.color.color_primary)
    // homeCardColor picks the fill from the font colour's luminance.
    Card(
        modifier = modifier
            .height(height)
            .clip(RoundedCornerShape(config.cardCornerRadius))
            .clickable { onDestinationClick(entry.destination) },
        shape = RoundedCornerShape(config.cardCornerRadius),
        colors = CardDefaults.cardColors(
            containerColor = homeCardColor(primaryFontColor, brandColor, config.cardAlpha),
        ),
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 8.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(entry.iconRes),
                contentDescription = null,
                modifier = Modifier.size(metrics.secondaryIconSize),
                contentScale = ContentScale.Fit,
            )
            if (config.showMenuTitle) {
                Spacer(Modifier.height(9.dp))
                MainMenuTitleText(
                    text = stringResource(entry.titleRes),
                    color = primaryFontColor,
                    fontSize = metrics.secondaryTitleSize,
                    fontWeight = FontWeight.Medium,
                    maxLines = titleMaxLines,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}

/**
 * Text helper for menu titles with a line height of 1.12 times the font size: 14sp gives 15.68sp.
 * Text beyond maxLines ends in an ellipsis.
 */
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
 * Two-column grid of menu cards; defaults to every menu entry and to metrics derived from the
 * compact scale.
 */
@Composable
private fun MainMenuGrid(
    config: MainHomeConfig,
    entries: List<MainMenuEntry> = menuEntries(),
    metrics: MainMenuGridMetrics = MainMenuGridMetrics.from(MainHomeScaleMetrics.compact),
    modifier: Modifier = Modifier,
    onDestinationClick: (MainDestination) -> Unit
) {
    // Row gaps and column gaps both use metrics.spacing.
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
                rowEntries.forEach { entry ->
                    MainMenuCard(
                        config = config,
                        metrics = metrics,
                        entry = entry,
                        modifier = Modifier.weight(1f),
                        onDestinationClick = onDestinationClick
                    )
                }
                if (rowEntries.size == 1) {
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

/**
 * Card with height from the metrics, an icon and a one-line centred title, filled by
 * homeCardColor.
 */
@Composable
private fun MainMenuCard(
    config: MainHomeConfig,
    metrics: MainMenuGridMetrics,
    entry: MainMenuEntry,
    modifier: Modifier,
    onDestinationClick: (MainDestination) -> Unit
) {
    val titleColor = colorResource(R.color.primary_font_color)
    val cardColor = homeCardColor(
        fontColor = titleColor,
        brandColor = colorResource(R.color.color_primary),
        alpha = config.cardAlpha
    )

    // clickable after clip keeps the ripple inside the rounded card.
    Card(
        modifier = modifier
            .height(metrics.cardHeight)
            .clip(RoundedCornerShape(config.cardCornerRadius))
            .clickable { onDestinationClick(entry.destination) },
        shape = RoundedCornerShape(config.cardCornerRadius),
        colors = CardDefaults.cardColors(containerColor = cardColor)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(12.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(entry.iconRes),
                contentDescription = null,
                modifier = Modifier.size(metrics.iconSize),
                contentScale = ContentScale.Fit
            )
            if (config.showMenuTitle) {
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = stringResource(entry.titleRes),
                    color = titleColor,
                    fontSize = metrics.titleSize,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}

/**
 * Radial button: icon then up to two lines of title in a column of buttonWidth; the whole column
 * is tappable.
 */
@Composable
private fun RadialMenuButton(
    entry: MainMenuEntry,
    iconSize: Dp,
    buttonWidth: Dp,
    titleSize: TextUnit,
    showTitle: Boolean,
    modifier: Modifier,
    onDestinationClick: (MainDestination) -> Unit
) {
    val titleColor = colorResource(R.color.primary_font_color)

    Column(
        modifier = modifier
            .width(buttonWidth)
            .clickable { onDestinationClick(entry.destination) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Only the width is set; Fit takes the height from the drawable's proportions.
        Image(
            painter = painterResource(entry.iconRes),
            contentDescription = null,
            modifier = Modifier.width(iconSize),
            contentScale = ContentScale.Fit
        )
        if (showTitle) {
            Text(
                text = stringResource(entry.titleRes),
                color = titleColor,
                fontSize = titleSize,
                textAlign = TextAlign.Center,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * The four home entries with icon, title and subtitle resources, in the order Product, Preview,
 * File, Setting. Radial slots index into this order, and every caller gets a new list.
 */
private fun menuEntries() = listOf(
    MainMenuEntry(MainDestination.Product, R.drawable.product, R.string.product_title, R.string.device_hub_product_subtitle),
    MainMenuEntry(MainDestination.Preview, R.drawable.select_view, R.string.preview_title, R.string.device_hub_preview_subtitle),
    MainMenuEntry(MainDestination.File, R.drawable.file, R.string.file_browser, R.string.device_hub_file_subtitle),
    MainMenuEntry(MainDestination.Setting, R.drawable.setting, R.string.settings, R.string.device_hub_settings_subtitle)
)

/**
 * The same four entries reordered for the device hub grid: Preview, File, Product, Setting.
 */
private fun deviceHubEntries() = listOf(
    MainMenuEntry(MainDestination.Preview, R.drawable.select_view, R.string.preview_title, R.string.device_hub_preview_subtitle),
    MainMenuEntry(MainDestination.File, R.drawable.file, R.string.file_browser, R.string.device_hub_file_subtitle),
    MainMenuEntry(MainDestination.Product, R.drawable.product, R.string.product_title, R.string.device_hub_product_subtitle),
    MainMenuEntry(MainDestination.Setting, R.drawable.setting, R.string.settings, R.string.device_hub_settings_subtitle)
)

// Maps a destination name to a screen; unknown names fall back to the preview.
private fun destinationFromName(name: String): MainDestination {
    // lowercase with Locale.ROOT lets "Settings" and "SETTING" both reach Setting; "preview" takes
    // the else branch.
    return when (name.lowercase(Locale.ROOT)) {
        "product" -> MainDestination.Product
        "file" -> MainDestination.File
        "setting", "settings" -> MainDestination.Setting
        else -> MainDestination.Preview
    }
}

/**
 * The image id comes from the shared model's demo drawable.
 */
private fun currentDeviceImageRes(config: MainHomeConfig): Int {
    return CommonViewModel.shared.deviceDemoDrawable.intValue
}

// A dark font colour gets a light card; otherwise the card is tinted with the brand colour.
private fun homeCardColor(fontColor: Color, brandColor: Color, alpha: Float): Color {
    // Threshold 0.45 on luminance: white text (luminance 1) gives the brand colour at alpha; black
    // text (0) gives 82% white, and alpha is not used.
    return if (fontColor.luminance() < 0.45f) {
        Color.White.copy(alpha = 0.82f)
    } else {
        brandColor.copy(alpha = alpha)
    }
}

/**
 * Same threshold with fixed opacities: 88% white or the brand colour at 92%.
 */
private fun homePrimaryColor(fontColor: Color, brandColor: Color): Color {
    return if (fontColor.luminance() < 0.45f) {
        Color.White.copy(alpha = 0.88f)
    } else {
        brandColor.copy(alpha = 0.92f)
    }
}

// Dashboard template: in portrait the logo, status block and menu grid are stacked; in landscape
// the logo and status block sit in a column beside the menu grid.
@Composable
private fun DashboardMainTemplate(
    config: MainHomeConfig,
    isPortrait: Boolean,
    scale: MainHomeScaleMetrics,
    modifier: Modifier,
    onDestinationClick: (MainDestination) -> Unit
) {
    // Grid sizes are derived from the same scale.
    val gridMetrics = MainMenuGridMetrics.from(scale)

    // Portrait: one centred column with 24dp gaps.
    if (isPortrait) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (config.showLogo) {
                // 150dp with tablet metrics, 120dp otherwise.
                MainBrandLogo(config = config, size = if (scale == MainHomeScaleMetrics.tablet) 150.dp else 120.dp)
            }
            MainStatusBlock(
                showConnection = config.showConnection,
                showAppTitle = config.showAppTitle,
                compact = false,
                appTitleSize = scale.appTitleSize,
                statusFontSize = scale.statusFontSize,
                pillFontSize = scale.pillFontSize
            )
            MainMenuGrid(
                config = config,
                metrics = gridMetrics,
                onDestinationClick = onDestinationClick
            )
        }
    } else {
        // Landscape: weights 0.9 and 1.1 split the width left after 34dp into 45% and 55%.
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(34.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.weight(0.9f),
                verticalArrangement = Arrangement.spacedBy(18.dp),
                horizontalAlignment = Alignment.Start
            ) {
                if (config.showLogo) {
                    MainBrandLogo(config = config, size = if (scale == MainHomeScaleMetrics.tablet) 138.dp else 116.dp)
                }
                MainStatusBlock(
                    showConnection = config.showConnection,
                    showAppTitle = config.showAppTitle,
                    compact = false,
                    horizontal = true,
                    appTitleSize = scale.appTitleSize,
                    statusFontSize = scale.statusFontSize,
                    pillFontSize = scale.pillFontSize
                )
            }
            MainMenuGrid(
                config = config,
                metrics = gridMetrics,
                modifier = Modifier.weight(1.1f),
                onDestinationClick = onDestinationClick
            )
        }
    }
}

/**
 * Column with one list item per menu entry, spaced by metrics.spacing.
 */
@Composable
private fun MinimalListActions(
    config: MainHomeConfig,
    metrics: MinimalListMetrics,
    modifier: Modifier = Modifier,
    onDestinationClick: (MainDestination) -> Unit
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(metrics.spacing)
    ) {
        for (entry in menuEntries()) {
            MinimalListActionItem(
                config = config,
                metrics = metrics,
                entry = entry,
                onDestinationClick = onDestinationClick
            )
        }
    }
}

/**
 * List item card in the home card colour with a rounded clipped shape and a thin border.
 */
@Composable
private fun MinimalListActionItem(
    config: MainHomeConfig,
    metrics: MinimalListMetrics,
    entry: MainMenuEntry,
    onDestinationClick: (MainDestination) -> Unit
) {
    val primaryFontColor = colorResource(R.color.primary_font_color)
    val activeColor = colorResource(R.color.active_color)
    val cardColor = homeCardColor(
        primaryFontColor,
        colorResource(R.color.color_primary),
        config.cardAlpha
    )
    // copy replaces whatever alpha homeCardColor chose, so each item is drawn at 72% opacity in
    // either branch.
    val colors = CardDefaults.cardColors(containerColor = cardColor.copy(alpha = 0.72f))
    val shape = RoundedCornerShape(config.cardCornerRadius)
    val border = BorderStroke(1.dp, primaryFontColor.copy(alpha = 0.08f))
    // The clip uses the same radius as the card's shape, so the ripple added by clickable matches
    // the card outline.
    val modifier = Modifier
        .fillMaxWidth()
        .height(metrics.itemHeight)
        .clip(RoundedCornerShape(config.cardCornerRadius))

    Card(
        modifier = modifier.clickable { onDestinationClick(entry.destination) },
        shape = shape,
        colors = colors,
        border = border
    ) {
        // Drawn inside the Card's `ColumnScope`.
        MinimalListActionItemContent(entry, activeColor, primaryFontColor, config, metrics)
    }
}

// Device hub: brand header, the status panel and the action grid, stacked in portrait; in landscape
// the header and panel stand beside the grid.
@Composable
private fun DeviceHubMainTemplate(
    config: MainHomeConfig,
    isPortrait: Boolean,
    wide: Boolean,
    maxWidth: Dp,
    maxHeight: Dp,
    modifier: Modifier,
    onDestinationClick: (MainDestination) -> Unit
) {
    // Metrics depend on both wide and orientation.
    val metrics = DeviceHubMetrics.current(wide, isPortrait)
    if (isPortrait) {
        // height(maxHeight) bounds the scroll viewport to the screen height, and content taller
        // than that scrolls; the gaps are twice gridSpacing.
        Column(
            modifier = modifier.height(maxHeight).verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(metrics.gridSpacing * 2, Alignment.CenterVertically)
        ) {
            DeviceHubBrandHeader(config)
            DeviceHubStatusPanel(config, metrics)
            // The named argument is needed because modifier comes before the callback in the
            // parameter list.
            DeviceHubActionGrid(config, metrics, deviceHubEntries(), onDestinationClick = onDestinationClick)
        }
    } else {
        // Landscape row sized from the raw bounds: the width less 64dp, full height and
        // scrollable; header and panel on the left, grid on the right, with equal weights.
        Row(
            modifier = Modifier.width(maxWidth - 64.dp).height(maxHeight).verticalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(metrics.gridSpacing * 2),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(metrics.gridSpacing)
            ) {
                DeviceHubBrandHeader(config)
                DeviceHubStatusPanel(config, metrics)
            }
            DeviceHubActionGrid(config, metrics, deviceHubEntries(), Modifier.weight(1f), onDestinationClick)
        }
    }
}

// Preview first: the configured primary destination gets the large action card, the other entries
// the secondary row.
@Composable
private fun PreviewFirstMainTemplate(
    config: MainHomeConfig,
    isPortrait: Boolean,
    wide: Boolean,
    modifier: Modifier,
    onDestinationClick: (MainDestination) -> Unit
) {
    // The full menu list, split below into the primary entry and the rest.
    val entries = menuEntries()
    // BoxWithConstraints lets the content size its columns from this width.
    BoxWithConstraints(modifier = modifier.fillMaxHeight()) {
        // first finds the entry matching primaryDestination; destinationFromName only returns one
        // of the four destinations and menuEntries lists each once, so a match exists. Example:
        // with Preview as primary, Product, File and Setting become the secondary entries in that
        // order.
        PreviewFirstMainTemplateContent(
            portrait = isPortrait,
            expanded = wide,
            metrics = PreviewFirstMetrics.current(wide),
            config = config,
            onNavigate = onDestinationClick,
            primaryEntry = entries.first { it.destination == config.primaryDestination },
            secondaryEntries = entries.filter { it.destination != config.primaryDestination },
        )
    }
}
