/*
 * Sets up edge-to-edge system bars and a root layout that depends on orientation. Orientation
 * comes only from the window's dp size. AppEdgeRoot finds the hosting Activity and applies window
 * and inset-controller settings in a SideEffect. In portrait without immersiveAlways, the bars
 * stay visible and content is padded below the status bar over a primary-colored backdrop.
 * Otherwise the bars are hidden and content fills the whole window. The content lambda receives
 * the same isPortrait value.
 */
package com.lordabex.lordabex.android.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.colorResource
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.lordabex.lordabex.android.R

/**
 * 창(윈도우) 높이가 너비보다 크거나 같으면 세로로 간주
 */
@Composable
fun appIsPortraitByWindowSize(): Boolean {
    // A square window counts as portrait, so a 600×600 dp window returns true.
    val configuration = LocalConfiguration.current
    return configuration.screenHeightDp >= configuration.screenWidthDp
}

/**
 * edge-to-edge, 몰입, 가로/세로별 시스템 바를 한 번에 맞춥니다.
 *
 * @param portraitDarkStatusBarIcons 세로 본문일 때 상태 표시줄 아이콘 모드.
 *        true이면 검은색 아이콘, false이면 흰색 아이콘.
 *        null이면 `app_portrait_dark_status_bar_icons`를 사용합니다.
 */
@Composable
fun AppEdgeRoot(
    modifier: Modifier = Modifier,
    immersiveAlways: Boolean = false,
    portraitDarkStatusBarIcons: Boolean? = null,
    content: @Composable (isPortrait: Boolean) -> Unit,
) {
    val isPortrait = appIsPortraitByWindowSize()
    val view = LocalView.current
    val context = LocalContext.current
    // When no Activity is found, the SideEffect below returns early and no window settings change,
    // but the layout still renders.
    val activity = context.findActivity()
    // An explicit argument overrides the boolean resource.
    val statusBarIconsDark = portraitDarkStatusBarIcons
        ?: booleanResource(R.bool.app_portrait_dark_status_bar_icons)

    // Runs after every successful composition, so window settings are applied again whenever
    // isPortrait or the icon choice changes.
    SideEffect {
        val win = activity?.window ?: return@SideEffect
        val controller = WindowCompat.getInsetsController(win, view)
        // Content draws behind the system bars, which is why statusBarsPadding is added further
        // down.
        WindowCompat.setDecorFitsSystemWindows(win, false)
        @Suppress("DEPRECATION")
        win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        win.statusBarColor = Color.Transparent.toArgb()
        win.navigationBarColor = Color.Transparent.toArgb()
        // Contrast enforcement can only be turned off from API 29; otherwise the system may draw a
        // scrim over the transparent bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            win.isNavigationBarContrastEnforced = false
            win.isStatusBarContrastEnforced = false
        }
        controller.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        // Landscape is always immersive. Portrait with resource true gives immersive false, dark
        // status icons and dark nav icons. Landscape gives false for all three and hides the bars.
        val immersive = immersiveAlways || !isPortrait
        val darkStatusIcons = !immersive && isPortrait && statusBarIconsDark
        val darkNavIcons = !immersive && isPortrait
        // A light appearance means dark icons, so true draws black icons.
        controller.isAppearanceLightStatusBars = darkStatusIcons
        controller.isAppearanceLightNavigationBars = darkNavIcons
        if (immersive) {
            controller.hide(WindowInsetsCompat.Type.systemBars())
        } else {
            controller.show(WindowInsetsCompat.Type.systemBars())
        }
    }

    // The condition is exactly !immersive from the SideEffect, so padding is added only while the
    // bars are shown.
    val paddedModifier =
        if (!immersiveAlways && isPortrait) {
            Modifier.statusBarsPadding()
        } else {
            Modifier
        }

    Box(modifier = modifier.fillMaxSize()) {
        // A full-size primary-colored layer shows through the status-bar strip that the padded
        // content leaves empty.
        if (!immersiveAlways && isPortrait) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(R.color.color_primary)),
            )
        }
        Box(modifier = paddedModifier.fillMaxSize()) {
            content(isPortrait)
        }
    }
}

/**
 * Follows baseContext links until it reaches an Activity, and returns null for a non-wrapper
 * context.
 */
private tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
