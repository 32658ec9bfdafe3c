/*
 * Tracks one item's download: state, progress and errorMessage are Compose snapshot state that the
 * UI can observe, while job and both callback lists are plain fields owned by FileDownloadManager.
 */
package com.lordabex.lordabex.android.model

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.Job

class DownloadTask(
    val item: MediaItemViewModel,
    val key: String,
    val localPath: String
) {
    var state: DownloadState by mutableStateOf(DownloadState.Idle)
    var progress: Double by mutableStateOf(0.0)
    var errorMessage: String by mutableStateOf("")
    var job: Job? = null
    val completions = mutableListOf<(MediaItemViewModel) -> Unit>()
    val finishCallbacks = mutableListOf<(MediaItemViewModel, DownloadState) -> Unit>()
}
