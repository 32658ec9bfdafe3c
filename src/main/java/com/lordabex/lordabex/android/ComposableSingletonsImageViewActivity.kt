/*
 * Holds one shared icon lambda for a RowScope slot, created once and reused.
 */
package com.lordabex.lordabex.android

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Cancel
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object `ComposableSingletons$ImageViewActivityKt` {
    /**
     * The icon is drawn white at 30 dp whatever the theme, so the surface behind it must contrast
     * with white.
     */
    internal val cancelIcon: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Cancel,
            contentDescription = "",
            modifier = Modifier.size(30.dp),
            tint = Color.White
        )
    }
}
