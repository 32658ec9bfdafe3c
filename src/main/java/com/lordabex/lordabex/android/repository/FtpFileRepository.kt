/*
 * Lists, downloads and deletes media files on a device reached over FTP, opening a fresh
 * connection for each operation through withFtp. Listing walks the picture and video roots
 * recursively and turns each supported file into a remote MediaItem. remotePath maps such an item
 * back to the server path used for download and delete. Downloads stream into a ".downloading"
 * temp file, require the server to confirm the transfer, check the temp file, then rename it over
 * the local target.
 */
package com.lordabex.lordabex.android.repository

import com.lordabex.lordabex.DeviceService
import com.lordabex.lordabex.android.config.AppConfig
import com.lordabex.lordabex.android.model.MediaItem
import com.lordabex.lordabex.android.model.MediaType
import java.io.File
import java.io.FileOutputStream
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.commons.net.ftp.FTP
import org.apache.commons.net.ftp.FTPClient
import org.apache.commons.net.ftp.FTPFile
import org.apache.commons.net.io.CopyStreamAdapter
import org.apache.commons.net.io.Util
import org.zdc.common.ext.simpleClassName
import org.zdc.common.util.DLog
import org.zdc.common.util.makeSureDirs

/**
 * FTP 文件仓库
 * 基于 Apache Commons Net 实现 FTP 文件操作
 */
class FtpFileRepository : FileRepository {
    
    override fun getRepositoryType() = RepositoryType.FTP
    
    private val ftpUser = "<FTP_USER>"
    private val ftpPassword = "<FTP_PASSWORD>"
    /**
     * Passed to setConnectTimeout, which takes milliseconds; it bounds only the connect step, not
     * login or transfers.
     */
    private val ftpTimeout = 2000
    
    /**
     * The two fixed roots listed by getMediaList and used by remotePath to prefix bare file names.
     */
    internal val ftpPictureDir = "picture"
    internal val ftpVideoDir = "video"
    
    companion object {
        /**
         * Trims whitespace and slashes from both parts, so ("/video/", "a.mp4") gives
         * "video/a.mp4". If either part is blank after trimming, the other is returned alone, and
         * ("", "") gives "".
         */
        internal fun joinRemotePath(parent: String, child: String): String {
            val normalizedParent = normalizeRemotePath(parent)
            val normalizedChild = normalizeRemotePath(child)
            return when {
                normalizedParent.isBlank() -> normalizedChild
                normalizedChild.isBlank() -> normalizedParent
                else -> "$normalizedParent/$normalizedChild"
            }
        }

        private fun normalizeRemotePath(path: String): String = path.trim().trim('/')

        /**
         * Skipping "." and ".." keeps listMediaFiles from recursing into the same or the parent
         * directory.
         */
        internal fun isIgnoredDirectory(name: String): Boolean = 
            name == "." || name == ".." || name.isBlank()
        
        /**
         * Only entries of file type pass, so directories and symbolic links are rejected before
         * the name check.
         */
        internal fun isSupportedRemoteMediaFile(ftpFile: FTPFile): Boolean =
            ftpFile.isFile && AppConfig.isSupportedMediaFile(ftpFile.name)
    }
    
    /**
     * 获取媒体文件列表
     */
    override suspend fun getMediaList(): List<MediaItem> {
        return withContext(Dispatchers.IO) {
            val files = mutableListOf<MediaItem>()
            
            // Both roots share one connection; an error in either aborts the whole listing,
            // because withFtp rethrows it.
            withFtp { ftp ->
                listMediaFiles(ftp, ftpPictureDir, files)
                listMediaFiles(ftp, ftpVideoDir, files)
            }
            
            DLog.e(this.simpleClassName(),
                "get media files: $files")
            
            // Sorts by bare file name, descending, ignoring folder and timestamp, so "b.jpg" comes
            // before "a.mp4" wherever each lives.
            files.sortedByDescending { File(it.path).name }
        }
    }
    
    /**
     * 下载媒体文件
     */
    override suspend fun downloadMedia(
        mediaItem: MediaItem,
        onProgress: ((Double) -> Unit)?
    ) {
        withContext(Dispatchers.IO) {
            val fileName = File(mediaItem.path).name
            val ftpPath = remotePath(mediaItem)
            val savePath = AppConfig.remoteToLocalName(fileName)
            // The final file is only replaced after the transfer is confirmed and checked, so a
            // broken transfer never overwrites savePath.
            val tempPath = "$savePath.downloading"
            val expectedSize = mediaItem.size

            // FileOutputStream does not create missing directories, so the parent must exist
            // first.
            File(savePath).parentFile?.absolutePath?.let { makeSureDirs(it) }
            
            withFtp { ftp ->
                ftp.setFileType(FTP.BINARY_FILE_TYPE)
                val bufferSize = ftp.bufferSize
                val startTime = System.currentTimeMillis()
                
                // 用传输结果校验完整性，不用目录列表大小否定一次可用的下载。
                ftp.retrieveFileStream(ftpPath)?.use { inputStream ->
                    FileOutputStream(tempPath).use { outputStream ->
                        if (onProgress != null && expectedSize > 0) {
                            // Used only with a callback and a positive listed size. Progress is
                            // bytes so far divided by the listed size, clamped to 0..1, so 750 of
                            // 1000 reports 0.75. A file larger than listed stays at 1.0.
                            Util.copyStream(
                                inputStream,
                                outputStream,
                                bufferSize,
                                expectedSize,
                                object : CopyStreamAdapter() {
                                    override fun bytesTransferred(
                                        totalBytesTransferred: Long,
                                        bytesTransferred: Int,
                                        streamSize: Long
                                    ) {
                                        val progress = totalBytesTransferred.toDouble() / expectedSize
                                        onProgress(progress.coerceIn(0.0, 1.0))
                                    }
                                }
                            )
                        } else {
                            // Without a callback or a known size, the stream is copied with no
                            // progress reports.
                            inputStream.copyTo(outputStream)
                        }
                    }
                } ?: throw FileRepositoryException(
                    "下载文件失败: $fileName, retrieveFileStream 返回 null"
                )

                // retrieveFileStream leaves the command pending; after the use block closes the
                // stream, this reads the final reply. False means the server did not report a
                // completed transfer.
                if (!ftp.completePendingCommand()) {
                    throw FileRepositoryException(
                        "下载文件失败: $fileName, FTP传输未完成"
                    )
                }

                // Validation must come before the rename so that an empty temp file never replaces
                // the saved one.
                validateDownloadedFile(tempPath, expectedSize)
                replaceFinalFile(tempPath, savePath)
                
                // Integer division truncates, so 1999 ms logs as 1 second.
                val duration = (System.currentTimeMillis() - startTime) / 1000
                DLog.d(this.simpleClassName(),
                    "downloadMedia成功: $fileName, 用时: ${duration}秒")
            }
        }
    }
    
    /**
     * 删除媒体文件
     */
    override suspend fun deleteMedias(mediaItems: List<MediaItem>) {
        withContext(Dispatchers.IO) {
            // An empty list returns before any connection is opened.
            if (mediaItems.isEmpty()) return@withContext
            // All deletions share one connection; each result is only logged, so one failed delete
            // does not stop the rest.
            withFtp { ftp ->
                mediaItems.forEach { deleteMediaWithClient(ftp, it) }
            }
        }
    }

    override suspend fun deleteMedia(mediaItem: MediaItem): Boolean {
        return withContext(Dispatchers.IO) {
            // Returns the server's deleteFile result, while connection or login errors still throw
            // through withFtp.
            withFtp { ftp -> deleteMediaWithClient(ftp, mediaItem) }
        }
    }

    /**
     * The caller owns the connected client; this method neither connects nor closes it.
     */
    internal fun deleteMediaWithClient(ftp: FTPClient, mediaItem: MediaItem): Boolean {
        val fileName = File(mediaItem.path).name
        val success = ftp.deleteFile(remotePath(mediaItem))
        if (success) {
            DLog.d(this@FtpFileRepository.simpleClassName(),
                "删除远程文件成功: $fileName")
        } else {
            DLog.e(this@FtpFileRepository.simpleClassName(),
                "删除远程文件失败: $fileName")
        }
        return success
    }
    
    /**
     * FTP操作的标准模式
     * 自动处理连接、登录、和资源清理
     */
    internal suspend fun <T> withFtp(action: suspend (FTPClient) -> T): T {
        return withContext(Dispatchers.IO) {
            // A new client per call means no connection state is shared between operations.
            val ftp = FTPClient()
            try {
                // 连接到设备
                ftp.setConnectTimeout(ftpTimeout)
                // The host is read from DeviceService on every call and the port is the client
                // default.
                ftp.connect(DeviceService.getCurrentIp())
                // Thrown inside the try, so this failure is also logged and rewrapped by the catch
                // below.
                if (!ftp.login(ftpUser, ftpPassword)) {
                    throw FileRepositoryException("FTP登录失败: ${ftp.replyString}")
                }
                
                // 执行业务逻辑
                action(ftp)
            } catch (e: Exception) {
                DLog.e(this.simpleClassName(),
                    "FTP操作错误: ${e.message}")
                // Every exception from connect, login or the action, including
                // FileRepositoryException, is rewrapped with the original as its cause.
                throw FileRepositoryException("FTP操作失败: ${e.message}", e)
            } finally {
                // 确保资源清理
                if (ftp.isConnected) {
                    // Logout comes before disconnect. Cleanup errors are only logged so they
                    // neither hide the result nor replace the first exception.
                    try {
                        ftp.logout()
                        ftp.disconnect()
                    } catch (e: Exception) {
                        DLog.e(this.simpleClassName(),
                            "FTP断开连接错误: ${e.message}")
                    }
                }
            }
        }
    }
    
    /**
     * 列出指定目录下的媒体文件
     */
    internal fun listMediaFiles(
        ftp: FTPClient,
        directory: String,
        files: MutableList<MediaItem>
    ) {
        // A null listing counts as empty; recursion depth follows the server's directory depth.
        val ftpFiles = ftp.listFiles(directory) ?: emptyArray()
        
        for (ftpFile in ftpFiles) {
            val name = ftpFile.name
            if (isIgnoredDirectory(name)) continue
            
            val path = joinRemotePath(directory, name)
            
            if (ftpFile.isDirectory) {
                // 递归处理子目录
                listMediaFiles(ftp, path, files)
            } else if (isSupportedRemoteMediaFile(ftpFile)) {
                // The stored path keeps its root prefix, such as "picture/sub/a.jpg", which
                // remotePath later returns unchanged.
                files.add(mediaItem(path, ftpFile))
            }
        }
    }

    /**
     * The type comes from the path name and the date from the server's listing timestamp.
     */
    private fun mediaItem(path: String, ftpFile: FTPFile): MediaItem =
        MediaItem(
            path = path,
            type = MediaType.fromName(path),
            date = Date(ftpFile.timestamp.timeInMillis),
            size = ftpFile.size,
            isRemote = true
        )

    /**
     * 按媒体类型把文件名拼接到对应的固定根目录。
     */
    private fun remotePath(name: String): String {
        // With "a.mp4" treated as video by AppConfig, this gives "video/a.mp4"; any other name
        // goes under "picture/".
        return if (AppConfig.isVideo(name)) "$ftpVideoDir/$name" else "$ftpPictureDir/$name"
    }

    /**
     * 优先使用列表返回的完整远程路径；未带媒体目录时按文件名推断。
     */
    internal fun remotePath(mediaItem: MediaItem): String {
        // A path already under a root is used as is; otherwise "x/a.jpg" becomes "a.jpg" and then
        // "picture/a.jpg" when it is not a video.
        val normalizedPath = normalizeRemotePath(mediaItem.path)
        if (normalizedPath.startsWith("$ftpPictureDir/") ||
            normalizedPath.startsWith("$ftpVideoDir/")
        ) {
            return normalizedPath
        }
        return remotePath(File(normalizedPath).name)
    }

    /**
     * 校验下载结果：临时文件必须存在且非空；大小与列表不一致时只记录日志。
     */
    internal fun validateDownloadedFile(tempPath: String, expectedSize: Long) {
        val file = File(tempPath)
        if (!file.exists()) {
            throw FileRepositoryException("下载临时文件不存在: ${file.name}")
        }
        if (file.length() <= 0L) {
            throw FileRepositoryException("下载文件为空: ${file.name}")
        }

        // A mismatch with the listed size is only logged, since completePendingCommand already
        // confirmed the transfer.
        if (expectedSize > 0L && file.length() != expectedSize) {
            DLog.e(
                this.simpleClassName(),
                "下载文件大小与列表不一致: ${file.name}, 列表大小: $expectedSize, 实际大小: ${file.length()}"
            )
        }
    }

    /**
     * 用下载完成的临时文件替换正式文件。
     */
    internal fun replaceFinalFile(tempPath: String, savePath: String) {
        val temporaryFile = File(tempPath)
        val finalFile = File(savePath)
        // The old file is removed first because renameTo may fail when the target exists. A failed
        // rename throws and leaves the temp file in place.
        if (finalFile.exists()) finalFile.delete()
        if (!temporaryFile.renameTo(finalFile)) {
            throw FileRepositoryException("保存下载文件失败: ${finalFile.name}")
        }
    }
}
