/*
 * Describes one media file by path, kind, date, size and remote flag. The kind is derived from the
 * path by AppConfig.isVideo.
 */
package com.lordabex.lordabex.android.model

import com.lordabex.lordabex.android.config.AppConfig
import java.util.Date

data class MediaItem(
    val path: String,
    val type: MediaType,
    val date: Date,
    val size: Long,
    val isRemote: Boolean
)

enum class MediaType {
    Photo,
    Video;

    companion object {
        fun fromName(path: String): MediaType = if (AppConfig.isVideo(path)) Video else Photo
    }
}
