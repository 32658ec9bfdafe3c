/*
 * Wraps a MediaItem for display, computing its name, date text and size text once, and keeping
 * Compose state for checking and download progress. Whether a remote item is downloaded is decided
 * by looking for its file on disk, and refreshDownloadedState bumps a counter so readers of
 * isDownloaded recompose.
 */
package com.lordabex.lordabex.android.model

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.lordabex.lordabex.android.config.AppConfig
import java.io.File
import java.text.SimpleDateFormat
import org.zdc.common.util.fileName
import org.zdc.common.util.sizeStr

class MediaItemViewModel (val model: MediaItem) {
    val name = model.path.fileName()
    val date = SimpleDateFormat(AppConfig.displayTimeFormat).format(model.date)
    val size = sizeStr(model.size)
    val isVideo = model.type == MediaType.Video

    var isChecked = mutableStateOf(false)
    var isDownloading = mutableStateOf(false)
    var progress = mutableStateOf(0.0)
    /**
     * Only read for observation; its numeric value has no meaning beyond changing.
     */
    var downloadRevision by mutableStateOf(0)

    val isDownloaded: Boolean
        get() {
            // Read so that observers recompose when the download state is refreshed.
            downloadRevision
            // Local items count as downloaded without a disk check, while remote ones need one of
            // their candidate paths to exist.
            return if (!model.isRemote) true else getResolvedLocalPath() != null
        }

    val stableId: String
        get() {
            val prefix = if (model.isRemote) "remote" else "local"
            // The origin and type prefix keep keys distinct when a local and a remote item share
            // the same path.
            return "$prefix-${model.type}-${model.path}"
        }

    /**
     * Returns the expected local path without checking that the file exists, unlike
     * getResolvedLocalPath.
     */
    fun getLocalPath(): String = if (model.isRemote) AppConfig.remoteToLocalName(name) else model.path

    fun getResolvedLocalPath(): String? {
        if (!model.isRemote) {
            return model.path.takeIf { File(it).exists() }
        }
        // Candidates are tried in list order and the first existing file wins; null means none
        // exists.
        return remoteLocalPathCandidates().firstOrNull { path -> File(path).exists() }
    }

    fun refreshDownloadedState() {
        downloadRevision += 1
    }

    private fun remoteLocalPathCandidates(): List<String> {
        return listOf(
            AppConfig.remoteToLocalName(name),
            if (isVideo) "${AppConfig.videoRecordDir}/$name" else "${AppConfig.photoRecordDir}/$name"
        ).distinct()
    }
}
