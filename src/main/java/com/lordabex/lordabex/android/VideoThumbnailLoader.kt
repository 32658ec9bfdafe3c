/*
 * Fills a Compose state with a video's cached thumbnail file and does the cache work on the IO
 * dispatcher.
 */
package com.lordabex.lordabex.android

import androidx.compose.runtime.MutableState
import com.lordabex.lordabex.android.util.ThumbnailCache
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadVideoThumbnail(thumb: MutableState<File?>, videoPath: String) {
    // A value that is already set is kept, so repeated calls do no file work.
    if (thumb.value == null) {
        // The state is written after withContext returns to the caller's dispatcher.
        thumb.value = withContext(Dispatchers.IO) {
            ThumbnailCache.ensureVideoThumbnail(videoPath)
        }
    }
}
