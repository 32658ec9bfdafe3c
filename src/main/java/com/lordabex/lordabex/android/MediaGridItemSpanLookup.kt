/*
 * Adapts an item-based span function to the index-based form the lazy grid asks for, passing the
 * span scope through unchanged; index must be within items.
 */
package com.lordabex.lordabex.android

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class MediaGridItemSpanLookup(private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan, private val items: List<*>) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span(scope, items[index])
    }
}
