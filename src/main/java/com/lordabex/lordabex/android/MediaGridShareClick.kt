/*
 * Share handler for a grid cell; invoking it asks the activity to share the bound item.
 */
package com.lordabex.lordabex.android

import com.lordabex.lordabex.android.model.MediaItemViewModel

internal class MediaGridShareClick(
    private val activity: FileActivity,
    private val item: MediaItemViewModel,
) : () -> Unit {
    override fun invoke() {
        activity.shareMedia(item)
    }
}
