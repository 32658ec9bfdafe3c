/*
 * Holds two shared white icon lambdas, created once and reused across compositions. Neither one
 * sets a modifier, so both use the default icon size.
 */
package com.lordabex.lordabex.android

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.IosShare
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object `ComposableSingletons$MediaBrowserActivityKt` {
    /**
     * The tint is fixed to white rather than taken from the theme, so the backdrop must contrast
     * with white; the share icon below does the same.
     */
    internal val closeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Close,
            contentDescription = "",
            tint = Color.White
        )
    }

    internal val shareIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.IosShare,
            contentDescription = "",
            tint = Color.White
        )
    }
}
