/*
 * Draws the live preview screen in Compose from one PreviewState snapshot: a video surface, status
 * texts, capture badges, a control bar, one submenu at a time and a sliding drawer, and sends each
 * user action back to PreviewViewModel. PreviewScreen chooses the layout by orientation. Portrait
 * stacks the nav bar, the video box and a control row. Landscape lays the nav bar and a right-hand
 * control column over the video, and a tap on the video hides or shows them. The SurfaceView is
 * created outside this code and is moved into the composition by PreviewVideo, while sliders
 * report rounded whole numbers to the view model.
 */
package com.lordabex.lordabex.android.view

import android.os.SystemClock
import android.view.SurfaceView
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.LiveTv
import androidx.compose.material.icons.outlined.Palette
import androidx.compose.material.icons.outlined.Tune
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.lordabex.lordabex.android.R
import com.lordabex.lordabex.android.config.AppConfig
import com.lordabex.lordabex.android.model.PreviewState
import com.lordabex.lordabex.android.model.PreviewViewModel
import com.lordabex.lordabex.android.model.isPhotoMode
import com.lordabex.lordabex.model.CameraMode
import com.lordabex.lordabex.model.PseudoColor
import kotlin.math.roundToInt
import kotlinx.coroutines.delay

/** Hidden drawer position in dp, the drawer's width, as ProductActivity places it. */
private const val drawerOffset = -180f
/**
 * Length in milliseconds of the drawer slide, used by the tween that drives drawerX.
 */
private const val animationDuration = 200

/** Slider ranges: the state's defaults (zoom 0, contrast and brightness 3) sit inside them. */
private val zoomRange = 0..3
/**
 * ParamSlider turns a range into last - first - 1 intermediate steps, so 0..6 gives 5 steps and 7
 * stops, and 0..3 gives 2 steps and stops at 0, 1, 2 and 3.
 */
private val paramRange = 0..6

/**
 * Children of a Box stack in call order, so the scrim and drawer come last in the outer Box and
 * sit above the video, the controls and the submenus.
 */
@Composable
fun PreviewScreen(
    vm: PreviewViewModel,
    uiState: PreviewState,
    surfaceView: SurfaceView,
    isPortrait: Boolean
) {
    // Each invisible tap layer gets its own remembered source, so it outlives recomposition; both
    // pass indication = null, so they show no ripple.
    val scrimSource = remember { MutableInteractionSource() }
    val tapSource = remember { MutableInteractionSource() }
    // drawerX moves between 0 (open) and drawerOffset (hidden) over animationDuration, and is read
    // as dp at the drawer's offset.
    val drawerX by animateFloatAsState(
        targetValue = if (uiState.showDrawerMenu) 0f else drawerOffset,
        animationSpec = tween(animationDuration),
        label = ""
    )
    // Portrait always shows the controls; landscape shows them until a tap on the video hides them.
    val showControls = isPortrait || uiState.landscapeControlsVisible
    // In landscape the nav bar lies over the top of the video, so this height pushes the badges
    // and the control column below it.
    val navBarHeight = dimensionResource(R.dimen.navbar_height)

    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        Column(modifier = Modifier.fillMaxSize()) {
            if (isPortrait) {
                PreviewNavBar(vm)
            }
            // One video box serves both orientations: the video, a tap layer, the texts and the
            // submenus, with the landscape controls laid over it.
            Box(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // The video is drawn first and the tap layer just above it; the status, badges,
                // controls and submenus follow and lie on top.
                PreviewVideo(uiState, surfaceView, isPortrait)
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable(interactionSource = tapSource, indication = null) {
                            // In portrait a tap on the video only closes submenus, because the
                            // controls never hide there; in landscape it flips
                            // landscapeControlsVisible.
                            if (isPortrait) vm.closeAllSubmenu() else vm.toggleLandscapeControls()
                        }
                )
                PreviewStatus(uiState, Modifier.align(Alignment.Center))
                // Portrait needs only 8 dp of top padding because its nav bar sits above the video
                // box; landscape adds navBarHeight so the badges clear the overlaid bar.
                CaptureBadges(uiState, Modifier.align(Alignment.TopCenter).padding(top = if (isPortrait) 8.dp else navBarHeight + 8.dp))
                // Inside this branch showControls reduces to landscapeControlsVisible, because
                // isPortrait is already false.
                if (!isPortrait && showControls) {
                    Box(modifier = Modifier.align(Alignment.TopCenter)) { PreviewNavBar(vm) }
                    // Passing false makes PreviewControls lay the buttons out in a column; the top
                    // padding starts that column under the overlaid nav bar.
                    PreviewControls(
                        vm, uiState, false,
                        Modifier
                            .align(Alignment.CenterEnd)
                            .fillMaxHeight()
                            .padding(top = navBarHeight)
                            .background(colorResource(R.color.preview_control_panel_color))
                            .padding(horizontal = 8.dp)
                    )
                }
                // Submenus are composed after the controls, so an open panel covers them where
                // they overlap; in landscape it anchors bottom-left with its width capped at 420
                // dp.
                PreviewSubmenus(
                    vm, uiState,
                    if (isPortrait) {
                        Modifier.align(Alignment.BottomCenter).padding(8.dp)
                    } else {
                        Modifier.align(Alignment.BottomStart).padding(8.dp).widthIn(max = 420.dp)
                    }
                )
                // The photo splash: a white flash while the view model reports a snapshot.
                if (uiState.isSnapshotting) {
                    // The 70% white layer covers the video, texts, controls and submenus, but not
                    // the drawer and scrim, which come later in the outer Box.
                    Box(modifier = Modifier.fillMaxSize().background(Color.White.copy(alpha = 0.7f)))
                }
            }
            if (isPortrait) {
                // The video box has weight(1f), so it takes whatever height is left between the
                // top nav bar and this row.
                PreviewControls(
                    vm, uiState, true,
                    Modifier
                        .fillMaxWidth()
                        .background(colorResource(R.color.preview_control_panel_color))
                        .padding(vertical = 12.dp)
                )
            }
        }

        // The scrim closes the drawer on a tap outside it, as on the other inner screens.
        if (uiState.showDrawerMenu) {
            // The scrim fills the screen under the drawer, so taps on the drawer itself reach the
            // drawer, not the scrim.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable(interactionSource = scrimSource, indication = null) {
                        vm.closeDrawerMenu()
                    }
            )
        }
        // The drawer is always composed; while closed it sits 180 dp to the left, off screen.
        DrawerMenu(modifier = Modifier.offset(x = drawerX.dp))
    }
}

@Composable
private fun PreviewNavBar(vm: PreviewViewModel) {
    // The nav bar shows preview_title, and its drawer action opens the drawer through the view
    // model.
    NavBar(
        titleId = R.string.preview_title,
        onShowDrawer = { vm.openDrawerMenu() },
        content = `ComposableSingletons$PreviewViewsKt`.emptyBox
    )
}

/**
 * The SurfaceView built by PreviewActivity, laid out with the video's aspect ratio from
 * uiState.previewSize (384x288 until the player reports the stream's size).
 */
@Composable
private fun PreviewVideo(uiState: PreviewState, surfaceView: SurfaceView, isPortrait: Boolean) {
    val size = uiState.previewSize
    // The 4:3 fallback applies when either dimension is zero or negative; a 1920x1080 stream gives
    // 1.78, and the default 384x288 gives 1.33.
    val ratio = if (size.width > 0f && size.height > 0f) size.width / size.height else 4f / 3f
    // The factory runs when this AndroidView node is first created; it hands back the same
    // SurfaceView instance each time rather than building a new one.
    AndroidView(
        factory = {
            // A view can have one parent only; a former host that has not let go yet gives it up.
            (surfaceView.parent as? ViewGroup)?.removeView(surfaceView)
            surfaceView
        },
        modifier = if (isPortrait) {
            // Portrait fills the width and derives the height from it: 1080 px wide at 4:3 gives
            // 810 px tall.
            Modifier.fillMaxWidth().aspectRatio(ratio)
        } else {
            // Landscape tries the height first, so the width becomes height times ratio: 1000 px
            // tall at 4:3 gives about 1333 px wide.
            Modifier.fillMaxHeight().aspectRatio(ratio, matchHeightConstraintsFirst = true)
        }
    )
}

/** The disconnected, reconnecting, error, preparing and connecting texts, in that order. */
@Composable
private fun PreviewStatus(uiState: PreviewState, modifier: Modifier) {
    // The first true branch wins; when the device is connected, there is no retry or error, and
    // the surface is ready and playing, status is null and nothing is drawn.
    val status = when {
        !uiState.isDeviceConnected -> R.string.preview_device_disconnected
        uiState.isRetrying -> R.string.preview_reconnecting
        uiState.lastErrorMessage != null -> R.string.preview_connection_error
        !uiState.isSurfaceReady -> R.string.preview_surface_preparing
        !uiState.isPlaying -> R.string.preview_connecting
        else -> null
    } ?: return
    // The error detail is dropped while disconnected, so only the disconnected text shows, but it
    // does appear under the reconnecting text if an error message is set.
    val error = uiState.lastErrorMessage.takeIf { uiState.isDeviceConnected }
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = stringResource(status), color = Color.White, fontSize = 16.sp)
        if (error != null) {
            Text(text = error, color = Color.White.copy(alpha = 0.7f), fontSize = 12.sp, textAlign = TextAlign.Center)
        }
    }
}

/** Recording and live-stream badges with their elapsed time, and the stream's error. */
@Composable
private fun CaptureBadges(uiState: PreviewState, modifier: Modifier) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // Copying the nullable property into a local lets the null check smart-cast it for
        // elapsedText.
        val recordingAt = uiState.recordingStartedAtMillis
        if (uiState.isRecording && recordingAt != null) {
            // The badge needs both the recording flag and a start time; either one alone shows
            // nothing.
            Badge(stringResource(R.string.record) + " " + elapsedText(recordingAt), Color.Red)
        }
        val streamAt = uiState.streamStartedAtMillis
        // A starting stream takes precedence over a running one, so at most one live badge shows.
        when {
            uiState.isStreamStarting -> Badge(stringResource(R.string.preview_live_connecting), Color.DarkGray)
            uiState.isStreaming && streamAt != null ->
                Badge(stringResource(R.string.preview_live) + " " + elapsedText(streamAt), Color.Red)
        }
        // The stream error is checked on its own, so it can appear together with a live or
        // recording badge.
        uiState.streamErrorMessage?.let {
            Badge(stringResource(R.string.preview_live_error) + ": " + it, Color.DarkGray)
        }
    }
}

@Composable
private fun Badge(text: String, dot: Color) {
    Row(
        modifier = Modifier
            .padding(2.dp)
            .background(Color.Black.copy(alpha = 0.5f), RoundedCornerShape(12.dp))
            .padding(horizontal = 10.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(modifier = Modifier.size(8.dp).clip(CircleShape).background(dot))
        Text(text = text, color = Color.White, fontSize = 13.sp, modifier = Modifier.padding(start = 6.dp))
    }
}

/** mm:ss since startedAt (a SystemClock.elapsedRealtime value), ticking once a second. */
@Composable
private fun elapsedText(startedAt: Long): String {
    // now starts at the clock value of the first composition and is remembered across
    // recompositions.
    var now by remember { mutableLongStateOf(SystemClock.elapsedRealtime()) }
    // Keyed on startedAt, a new start time cancels and restarts the loop; the loop also ends when
    // the badge leaves the composition and the effect is cancelled.
    LaunchedEffect(startedAt) {
        while (true) {
            now = SystemClock.elapsedRealtime()
            delay(1_000)
        }
    }
    // Negative differences clamp to 0; 125,000 ms gives 125 s and "02:05". Minutes do not wrap at
    // an hour, so 3,725 s gives "62:05".
    val seconds = ((now - startedAt) / 1000).coerceAtLeast(0)
    return "%02d:%02d".format(seconds / 60, seconds % 60)
}

/** The control bar: a row under the video in portrait, a column at the right in landscape. */
@Composable
private fun PreviewControls(vm: PreviewViewModel, uiState: PreviewState, isPortrait: Boolean, modifier: Modifier) {
    // photoMode is read once and picks the mode icon, the record icon and the record label.
    val photoMode = isPhotoMode(uiState)
    // The button list is one composable lambda, so the row and the column show the same buttons in
    // the same order.
    val buttons: @Composable () -> Unit = {
        ControlButton(
            rememberVectorPainter(Icons.Outlined.Palette), R.string.pseudo_color,
            tinted = true, selected = uiState.showPseudoColorSubmenu
        ) { vm.displayPseudoColorSubmenu(!uiState.showPseudoColorSubmenu) }
        ControlButton(
            painterResource(if (photoMode) R.drawable.photo_mode else R.drawable.video_mode), R.string.mode,
            selected = uiState.showCameraModeSubmenu
        ) { vm.displayCameraModeSubmenu(!uiState.showCameraModeSubmenu) }
        // A photo in photo mode; in video mode the button starts and stops the recording.
        val recordIcon = when {
            photoMode -> R.drawable.take_photo
            uiState.isRecording -> R.drawable.record_stop
            else -> R.drawable.record_start
        }
        ControlButton(
            painterResource(recordIcon), if (photoMode) R.string.take_photo else R.string.record,
            iconSize = 56
        ) { vm.onRecordButtonClick() }
        ControlButton(
            rememberVectorPainter(Icons.Outlined.Tune), R.string.imaging,
            tinted = true, selected = uiState.showImagingSubmenu
        ) { vm.displayImagingSubmenu(!uiState.showImagingSubmenu) }
        if (AppConfig.getLiveEnabled()) {
            // While a stream is starting or running, the button shows the stop label and the
            // selected colour; onStreamButtonClick decides what the click does.
            val live = uiState.isStreaming || uiState.isStreamStarting
            ControlButton(
                rememberVectorPainter(Icons.Outlined.LiveTv),
                if (live) R.string.preview_stop_live else R.string.preview_start_live,
                tinted = true, selected = live
            ) { vm.onStreamButtonClick() }
        }
    }
    // isPortrait here is the caller's layout choice: PreviewScreen passes true for the bottom row
    // and false for the landscape column.
    if (isPortrait) {
        Row(modifier, horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically) {
            buttons()
        }
    } else {
        Column(modifier, verticalArrangement = Arrangement.SpaceEvenly, horizontalAlignment = Alignment.CenterHorizontally) {
            buttons()
        }
    }
}

@Composable
private fun ControlButton(
    painter: Painter,
    @StringRes label: Int,
    tinted: Boolean = false,
    selected: Boolean = false,
    iconSize: Int = 32,
    onClick: () -> Unit
) {
    // The same colour goes to the label and, for tinted buttons, to the icon, so a selected button
    // is marked in both.
    val color = colorResource(if (selected) R.color.preview_control_selected_color else R.color.preview_control_icon_color)
    Column(
        modifier = Modifier.clickable(onClick = onClick).padding(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The PNG drawables keep their own colours; the vector icons take the control colour.
        Icon(painter = painter, contentDescription = null, modifier = Modifier.size(iconSize.dp), tint = if (tinted) color else Color.Unspecified)
        // The icon has no content description; this label text is what identifies the button.
        Text(text = stringResource(label), color = color, fontSize = 12.sp)
    }
}

/** Drawables for the pseudo colours, one each. */
@DrawableRes
private fun pseudoColorIcon(color: PseudoColor): Int = when (color) {
    // The when covers every PseudoColor entry without an else, so a new entry will not compile
    // until it gets a drawable here.
    PseudoColor.WhiteHeat -> R.drawable.white_mode
    PseudoColor.BlackHeat -> R.drawable.gray_mode
    PseudoColor.IronRed -> R.drawable.iron_red_mode
    PseudoColor.RedHeat -> R.drawable.ir_mode
    PseudoColor.GreenHeat -> R.drawable.green_heat
    PseudoColor.Fusion -> R.drawable.fusion_mode
    PseudoColor.Sky -> R.drawable.sky
    PseudoColor.Bird -> R.drawable.bird
}

/** At most one submenu shows at a time; the view model closes the others when one opens. */
@Composable
private fun PreviewSubmenus(vm: PreviewViewModel, uiState: PreviewState, modifier: Modifier) {
    // Used only to mark the current camera mode; the pseudo-colour entries always use white text.
    val selected = colorResource(R.color.preview_control_selected_color)
    // If more than one flag is set, the pseudo-colour panel wins, then camera mode, then imaging,
    // so only one panel is drawn.
    when {
        uiState.showPseudoColorSubmenu -> SubmenuPanel(R.string.pseudo_color, vm, modifier) {
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Entries appear in enum declaration order in a row that scrolls sideways when
                // wider than the panel.
                PseudoColor.entries.forEach { color ->
                    SubmenuEntry(pseudoColorIcon(color), color.title, Color.White) { vm.changePseudoColor(color) }
                }
            }
        }
        uiState.showCameraModeSubmenu -> SubmenuPanel(R.string.mode, vm, modifier) {
            Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
                listOf(
                    Triple(CameraMode.Photo, R.drawable.photo_mode, R.string.display_image),
                    Triple(CameraMode.Video, R.drawable.video_mode, R.string.display_video)
                ).forEach { (mode, icon, title) ->
                    SubmenuEntry(icon, title, if (uiState.cameraMode == mode) selected else Color.White) {
                        // Picking a mode also closes the panel, whereas picking a pseudo colour
                        // leaves its panel open.
                        vm.changeCameraMode(mode)
                        vm.closeAllSubmenu()
                    }
                }
            }
        }
        uiState.showImagingSubmenu -> SubmenuPanel(R.string.params, vm, modifier) {
            ParamSlider(R.string.zoom, uiState.zoom, zoomRange) { vm.changeZoom(it) }
            ParamSlider(R.string.contrast, uiState.contrast, paramRange) { vm.changeContrast(it) }
            ParamSlider(R.string.brightness, uiState.bright, paramRange) { vm.changeBrightness(it) }
        }
    }
}

@Composable
private fun SubmenuPanel(
    @StringRes title: Int,
    vm: PreviewViewModel,
    modifier: Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // fillMaxWidth comes after the caller's modifier, so in landscape the earlier widthIn still
    // caps the panel at 420 dp.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(colorResource(R.color.preview_control_panel_color), RoundedCornerShape(12.dp))
            .padding(12.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = stringResource(title), color = Color.White, fontSize = 15.sp)
            // Content inside this provider that reads LocalContentColor sees white, which matches
            // the title against the dark panel.
            CompositionLocalProvider(LocalContentColor provides Color.White) {
                // The close action shuts every submenu, not only this one.
                RawButton(
                    onClick = { vm.closeAllSubmenu() },
                    modifier = Modifier,
                    content = `ComposableSingletons$PreviewViewsKt`.closeLabel
                )
            }
        }
        content()
    }
}

@Composable
private fun SubmenuEntry(@DrawableRes icon: Int, @StringRes title: Int, textColor: Color, onClick: () -> Unit) {
    Column(
        modifier = Modifier.clickable(onClick = onClick).padding(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Color.Unspecified leaves the drawable's own colours untouched.
        Icon(painter = painterResource(icon), contentDescription = null, modifier = Modifier.size(44.dp), tint = Color.Unspecified)
        Text(text = stringResource(title), color = textColor, fontSize = 12.sp)
    }
}

/** One imaging value; the view model sends it to the camera only when the whole number changes. */
@Composable
private fun ParamSlider(@StringRes label: Int, value: Int, range: IntRange, onChange: (Int) -> Unit) {
    // The resolved name serves as both the visible label and the slider's accessibility
    // description.
    val name = stringResource(label)
    val active = colorResource(R.color.preview_slider_active_color)
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(text = "$name $value", color = Color.White, fontSize = 13.sp, modifier = Modifier.width(110.dp))
        // The slider shows the state's integer value and moves only when the state changes, so the
        // thumb follows what the view model keeps.
        Slider(
            value = value.toFloat(),
            onValueChange = { onChange(it.roundToInt()) },
            valueRange = range.first.toFloat()..range.last.toFloat(),
            steps = range.last - range.first - 1,
            colors = SliderDefaults.colors(thumbColor = active, activeTrackColor = active),
            modifier = Modifier.weight(1f).semantics { contentDescription = name }
        )
    }
}
