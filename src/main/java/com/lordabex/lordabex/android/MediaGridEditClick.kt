/*
 * Click handler for a grid cell: in edit mode it toggles the item's checked state in the
 * activity's file view model, otherwise it asks the activity to display the item.
 */
package com.lordabex.lordabex.android

import com.lordabex.lordabex.android.model.MediaItemViewModel

internal class MediaGridEditClick(
    private val editMode: Boolean,
    private val activity: FileActivity,
    private val item: MediaItemViewModel,
) : () -> Unit {
    override fun invoke() {
        if (editMode) {
            activity.fileViewModel.toggleChecked(item)
        } else {
            activity.displayMedia(item)
        }
    }
}
