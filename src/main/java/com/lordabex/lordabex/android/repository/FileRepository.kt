package com.lordabex.lordabex.android.repository

import com.lordabex.lordabex.android.model.MediaItem

/**
 * 文件仓库接口
 * 定义媒体文件管理操作
 */
interface FileRepository {

    /**
     * 仓库类型
     */
    fun getRepositoryType(): RepositoryType

    /**
     * 获取媒体文件列表
     */
    suspend fun getMediaList(): List<MediaItem>

    /**
     * 下载远程媒体文件
     */
    @Throws(FileRepositoryException::class)
    suspend fun downloadMedia(
        mediaItem: MediaItem,
        onProgress: ((Double) -> Unit)? = null
    )

    /**
     * 批量删除媒体文件
     */
    suspend fun deleteMedias(mediaItems: List<MediaItem>)

    /**
     * 删除单个媒体文件
     */
    suspend fun deleteMedia(mediaItem: MediaItem): Boolean
}
