/*
 * Returns the per-index item lambda for a lazy grid; each element of items is cast to
 * MediaItemViewModel, so any other element type throws ClassCastException.
 */
package com.lordabex.lordabex.android

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.lordabex.lordabex.android.model.MediaItemViewModel

// Builds the grid cell content for each item, with remembered click and share handlers
internal fun mediaGridItemContent(
    items: List<*>,
    activity: FileActivity,
    editMode: Boolean,
): @Composable LazyGridItemScope.(Int) -> Unit = { itemIndex ->
    val item = items[itemIndex] as MediaItemViewModel
    val onClick = remember(editMode, activity, item) {
        // Rebuilt whenever editMode, activity or item changes, so a click always follows the
        // current mode.
        MediaGridEditClick(editMode, activity, item)
    }
    val onShare = remember(activity, item) {
        // Does not depend on editMode, so the same share handler is kept when edit mode toggles.
        MediaGridShareClick(activity, item)
    }
    activity.MediaGridCell(viewModel = item, editMode, onClick, onShare)
}
