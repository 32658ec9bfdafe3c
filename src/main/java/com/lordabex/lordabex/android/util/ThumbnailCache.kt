/*
 * Keeps PNG thumbnails of video files in a thumbnails folder under the record directory, one file
 * per source path. ensureVideoThumbnail returns a cached file if one is present; otherwise it
 * extracts a frame, writes it through put, and checks the cache again. Failures return null
 * instead of throwing.
 */
package com.lordabex.lordabex.android.util

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.os.Build
import android.util.Size
import com.lordabex.lordabex.android.config.AppConfig
import java.io.File
import java.io.FileOutputStream
import org.zdc.common.util.makeSureDirs

object ThumbnailCache {

    private fun getCacheDir(): File {
        val dir = File(AppConfig.recordDir, "thumbnails")
        makeSureDirs(dir.absolutePath)
        return dir
    }

    fun cacheFileFor(sourcePath: String): File {
        // Flattens the path into a single file name, so "/sdcard/a b.mp4" becomes
        // thumb__sdcard_a_b.mp4.png.
        val key = sourcePath.replace("/", "_").replace(" ", "_")
        return File(getCacheDir(), "thumb_$key.png")
    }

    fun cachedFileIfExists(sourcePath: String): File? {
        val file = cacheFileFor(sourcePath)
        // A zero-length file, such as one left by a failed write, counts as a miss.
        return if (file.exists() && file.length() > 0) file else null
    }

    fun ensureVideoThumbnail(sourcePath: String): File? {
        cachedFileIfExists(sourcePath)?.let { return it }

        val thumb = extractVideoThumbnail(sourcePath) ?: return null
        put(sourcePath, thumb)
        // Checks the cache again instead of returning the target directly, so a write that failed
        // silently in put yields null.
        return cachedFileIfExists(sourcePath)
    }

    private fun put(sourcePath: String, bitmap: Bitmap) {
        val target = cacheFileFor(sourcePath)
        try {
            FileOutputStream(target).use { output ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
            }
        } catch (_: Exception) {
            // ignore
        }
    }

    private fun extractVideoThumbnail(path: String): Bitmap? {
        return try {
            val file = File(path)
            if (!file.exists()) return null

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // API 29 and later use ThumbnailUtils with a 640x480 target size; older versions
                // take the sync frame nearest to time 0.
                ThumbnailUtils.createVideoThumbnail(file, Size(640, 480), null)
            } else {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(path)
                    retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                } finally {
                    retriever.release()
                }
            }
        } catch (_: Exception) {
            null
        }
    }

}
