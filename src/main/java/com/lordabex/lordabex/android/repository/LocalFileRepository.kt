/*
 * Lists, checks and deletes media files kept on the device. getMediaList merges the photo and
 * video record directories, keeps regular files with supported names, derives each item's type and
 * date from its path, and sorts newest first. Listing and deletion run on the IO dispatcher, and
 * each deletion is logged.
 */
package com.lordabex.lordabex.android.repository

import com.lordabex.lordabex.android.config.AppConfig
import com.lordabex.lordabex.android.model.MediaItem
import com.lordabex.lordabex.android.model.MediaType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.zdc.common.ext.simpleClassName
import org.zdc.common.util.DLog
import org.zdc.common.util.fileBasename
import java.io.File

/**
 * 本地文件仓库
 * 管理本地媒体文件，支持删除操作
 */
class LocalFileRepository : FileRepository {

    override fun getRepositoryType() = RepositoryType.LOCAL

    override suspend fun getMediaList(): List<MediaItem> = withContext(Dispatchers.IO) {
        val photoDir = File(AppConfig.photoRecordDir)
        val videoDir = File(AppConfig.videoRecordDir)

        // listFiles returns null when a directory is missing or unreadable, so that directory adds
        // nothing instead of failing the listing.
        val allFiles = (photoDir.listFiles() ?: emptyArray()) + (videoDir.listFiles() ?: emptyArray())

        val supportedFiles = allFiles.filter { file ->
            file.isFile && AppConfig.isSupportedMediaFile(file.name)
        }

        supportedFiles.map { file ->
            MediaItem(
                path = file.absolutePath,
                type = MediaType.fromName(file.absolutePath),
                date = AppConfig.dateFromName(file.absolutePath.fileBasename()),
                size = file.length(),
                isRemote = false
            )
        }.sortedByDescending { it.date }
    }

    @Throws(FileRepositoryException::class)
    override suspend fun downloadMedia(
        mediaItem: MediaItem,
        onProgress: ((Double) -> Unit)?
    ) {
        // Local items return without doing anything; only remote items raise the exception.
        if (mediaItem.isRemote) {
            throw FileRepositoryException("本地仓库不支持下载远程文件")
        }
    }

    override suspend fun deleteMedias(mediaItems: List<MediaItem>) = withContext(Dispatchers.IO) {
        // deleteMedia's result is ignored, so one failed file doesn't stop the rest and isn't
        // reported to the caller.
        mediaItems.forEach { mediaItem ->
            deleteMedia(mediaItem)
        }
    }

    override suspend fun deleteMedia(mediaItem: MediaItem): Boolean = withContext(Dispatchers.IO) {
        val file = File(mediaItem.path)
        // File.delete returns false rather than throwing when the file is absent or can't be
        // removed.
        val success = file.delete()

        if (success) {
            DLog.d(simpleClassName(), "删除本地文件成功: ${file.name}")
        } else {
            DLog.e(simpleClassName(), "删除本地文件失败: ${file.name}")
        }
        success
    }
}
