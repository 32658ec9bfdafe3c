/*
 * Holds a single reused lambda that draws nothing, for an empty BoxScope slot.
 */
package com.lordabex.lordabex.android

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

internal object `ComposableSingletons$WebsiteActivityKt` {
    internal val emptyBox: @Composable BoxScope.() -> Unit = {}
}
