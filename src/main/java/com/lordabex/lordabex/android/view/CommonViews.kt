/*
 * Shared Compose pieces for the inner screens: a top bar, a side drawer and a bare clickable row.
 * The drawer starts no activity itself. Each entry publishes an enterPage event with its activity
 * class on RxPublisher.onEvent, and whoever subscribes to that subject does the navigation. NavBar
 * and DrawerMenu take their colours, strings and bar height from resources, and DrawerMenu builds
 * its entries from RawButton.
 */
package com.lordabex.lordabex.android.view

import android.app.Activity
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Folder
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Menu
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lordabex.lordabex.android.FileActivity
import com.lordabex.lordabex.android.MainActivity
import com.lordabex.lordabex.android.PreviewActivity
import com.lordabex.lordabex.android.ProductActivity
import com.lordabex.lordabex.android.R
import com.lordabex.lordabex.android.SettingActivity
import com.lordabex.lordabex.android.util.AppEvent
import com.lordabex.lordabex.android.util.RxPublisher

/**
 * The screens' top bar: the left icon calls onShowDrawer, the title is centred, content sits at the
 * right end.
 */
@Composable
fun NavBar(
    @StringRes titleId: Int,
    icon: ImageVector = Icons.Outlined.Menu,
    rightIcon: ImageVector? = null,
    onShowDrawer: () -> Unit,
    content: @Composable BoxScope.() -> Unit
) {
    // The bar's height comes from a dimension resource, and its three children are aligned inside
    // it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(R.dimen.navbar_height))
            .background(colorResource(R.color.color_primary))
    ) {
        // The default icon is the menu icon, but any icon passed in still calls onShowDrawer.
        IconButton(onClick = onShowDrawer, modifier = Modifier.align(Alignment.CenterStart)) {
            Icon(icon, contentDescription = stringResource(R.string.menu), tint = Color.White)
        }
        Text(
            text = stringResource(titleId),
            color = Color.White,
            fontSize = 18.sp,
            modifier = Modifier.align(Alignment.Center)
        )
        // rightIcon and content share one Box, so they are stacked on each other, not laid out
        // side by side.
        Box(modifier = Modifier.align(Alignment.CenterEnd).padding(end = 8.dp)) {
            rightIcon?.let { Icon(it, contentDescription = null, tint = Color.White) }
            content()
        }
    }
}

/**
 * Pairs a drawer label and icon with the activity that entry enters.
 */
private class DrawerEntry(@StringRes val titleId: Int, val icon: ImageVector, val page: Class<out Activity>)

/**
 * The list order is the order shown, top to bottom. The file screen is listed too, so choosing it
 * from that screen still publishes an event.
 */
private val drawerEntries = listOf(
    DrawerEntry(R.string.home, Icons.Outlined.Home, MainActivity::class.java),
    DrawerEntry(R.string.product_title, Icons.Outlined.Info, ProductActivity::class.java),
    DrawerEntry(R.string.preview_title, Icons.Outlined.Videocam, PreviewActivity::class.java),
    DrawerEntry(R.string.file_title, Icons.Outlined.Folder, FileActivity::class.java),
    DrawerEntry(R.string.settings, Icons.Outlined.Settings, SettingActivity::class.java),
)

/**
 * The 180dp side menu of the inner screens; an entry asks the app to enter its screen.
 */
@Composable
fun DrawerMenu(modifier: Modifier = Modifier) {
    /**
     * statusBarsPadding comes after background, so the colour reaches under the status bar while
     * the entries start below it.
     */
    Column(
        modifier = modifier
            .width(180.dp)
            .fillMaxHeight()
            .background(colorResource(R.color.left_menu_bg_color))
            .statusBarsPadding()
            .padding(vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // onNext on a PublishSubject reaches only current subscribers; an event sent while none is
        // subscribed is lost.
        drawerEntries.forEach { entry ->
            RawButton(
                onClick = { RxPublisher.onEvent.onNext(AppEvent(AppEvent.enterPage, entry.page)) },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp)
            ) {
                Icon(
                    entry.icon,
                    contentDescription = null,
                    tint = colorResource(R.color.drawer_home_icon_color)
                )
                Text(
                    text = stringResource(entry.titleId),
                    color = colorResource(R.color.primary_font_color),
                    modifier = Modifier.padding(start = 12.dp)
                )
            }
        }
    }
}

/**
 * A button with no frame or ripple: its content in a row.
 */
@Composable
fun RawButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit = `ComposableSingletons$CommonViewsKt`.emptyRow
) {
    // A null interaction source and indication give no ripple or pressed look. Role.Button still
    // presents the row as a button to accessibility services.
    Row(
        modifier = modifier.clickable(interactionSource = null, indication = null, role = Role.Button, onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
        content = content
    )
}
