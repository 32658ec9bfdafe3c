/*
 * Checks the rules under the file screen: FileViewModel sorting and filtering over an in-memory
 * repository, FileDownloadManager's queue of two at a time and its retry after a failure against
 * CameraStandIn, FtpFileRepository path joining, remote path mapping and download checks, and
 * AppConfig name conversion and media checks. ListRepository lets the view model run without a
 * network. The download test shares the global FileDownloadManager map, so it clears that map
 * first and stops the camera in a finally block.
 */
package com.lordabex.lordabex.android

import com.lordabex.camerastub.CameraStandIn
import com.lordabex.lordabex.android.config.AppConfig
import com.lordabex.lordabex.android.model.DownloadState
import com.lordabex.lordabex.android.model.FileDownloadManager
import com.lordabex.lordabex.android.model.FileMediaFilter
import com.lordabex.lordabex.android.model.FileSortType
import com.lordabex.lordabex.android.model.FileViewModel
import com.lordabex.lordabex.android.model.MediaItem
import com.lordabex.lordabex.android.model.MediaItemViewModel
import com.lordabex.lordabex.android.model.MediaType
import com.lordabex.lordabex.android.repository.FileRepository
import com.lordabex.lordabex.android.repository.FileRepositoryException
import com.lordabex.lordabex.android.repository.FtpFileRepository
import com.lordabex.lordabex.android.repository.RepositoryType
import java.io.File
import java.text.ParseException
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the file screen rests on: sort and filter, the download queue, FTP paths, file names. */
@RunWith(RobolectricTestRunner::class)
class FileRulesTest {

    /**
     * Serves a fixed list as a LOCAL repository; downloads and deletes do nothing, and deleteMedia
     * always reports success.
     */
    private class ListRepository(private val items: List<MediaItem>) : FileRepository {
        override fun getRepositoryType() = RepositoryType.LOCAL
        override suspend fun getMediaList() = items
        override suspend fun downloadMedia(mediaItem: MediaItem, onProgress: ((Double) -> Unit)?) = Unit
        override suspend fun deleteMedias(mediaItems: List<MediaItem>) = Unit
        override suspend fun deleteMedia(mediaItem: MediaItem) = true
    }

    /**
     * day counts whole days after the epoch: day 3 gives Date(259 200 000) ms.
     */
    private fun media(name: String, day: Int, size: Long, remote: Boolean = false) =
        MediaItem(name, MediaType.fromName(name), Date(day * 86_400_000L), size, remote)

    @Test
    fun sortAndFilter() {
        // Chosen so each order can be told apart: b is day 1 with size 30, C is day 3 with size
        // 10, a is day 2 with size 20.
        val local = listOf(media("b.jpg", 1, 30), media("C.mp4", 3, 10), media("a.jpg", 2, 20))
        // Only the first repository has items; the second is empty.
        val vm = FileViewModel(ListRepository(local), ListRepository(emptyList()))
        vm.loadCurrentMedia()
        // Loading runs asynchronously, so the test waits for all three items.
        assertTrue(ComposeTree.waitUntil { vm.visibleMedias.size == 3 })
        fun names() = vm.visibleMedias.map { it.name }
        // Newest first by day: C (3), a (2), b (1).
        assertEquals(listOf("C.mp4", "a.jpg", "b.jpg"), names()) // time, newest first
        vm.changeSort(FileSortType.Time)
        assertEquals(listOf("b.jpg", "a.jpg", "C.mp4"), names()) // the same sort again flips it
        vm.changeSort(FileSortType.Size)
        // Largest first: b (30), a (20), C (10).
        assertEquals(listOf("b.jpg", "a.jpg", "C.mp4"), names()) // a new sort starts descending
        vm.changeSort(FileSortType.Name)
        // Descending while ignoring case: C, then b, then a.
        assertEquals(listOf("C.mp4", "b.jpg", "a.jpg"), names()) // case is ignored
        vm.changeSort(FileSortType.Name)
        assertEquals(listOf("a.jpg", "b.jpg", "C.mp4"), names())
        vm.changeFilter(FileMediaFilter.Photo)
        // The filter keeps the current ascending name order and drops C.mp4.
        assertEquals(listOf("a.jpg", "b.jpg"), names())
        vm.changeFilter(FileMediaFilter.Video)
        assertEquals(listOf("C.mp4"), names())
    }

    @Test
    fun downloadsRunTwoAtOnceAndAFailedOneIsRetried() {
        FileDownloadManager.activeDownloads.clear()
        CameraStandIn.stop()
        CameraStandIn.start()
        try {
            // Lists the running camera's files for real over FTP.
            val items = runBlocking { FtpFileRepository().getMediaList() }.map { MediaItemViewModel(it) }
            assertEquals(3, items.size)
            var mostRunning = 0
            // Counts tasks in the Downloading state and records the highest count seen in
            // mostRunning.
            fun running() = FileDownloadManager.activeDownloads.values.count { it.state == DownloadState.Downloading }
                .also { mostRunning = maxOf(mostRunning, it) }
            items.forEach { FileDownloadManager.download(it, false) }
            // Right after three requests, two run and the third waits as Queued.
            assertEquals(2, running())
            assertEquals(DownloadState.Queued, FileDownloadManager.taskFor(items[2])!!.state)
            // Calling running() on each poll samples the peak, and the next line proves it never
            // went above two.
            assertTrue(ComposeTree.waitUntil { running(); items.all { it.isDownloaded } })
            assertEquals(2, mostRunning)

            // A file the camera lacks fails; once it is there, asking again downloads it.
            val late = MediaItemViewModel(media("picture/20240103_100000.jpg", 3, 5, remote = true))
            val states = mutableListOf<DownloadState>()
            // The callback gathers every state change; for a missing remote file it reports only
            // Failed.
            FileDownloadManager.download(late, false) { _, state -> states += state }
            assertTrue(ComposeTree.waitUntil { states.isNotEmpty() })
            assertEquals(listOf(DownloadState.Failed), states)
            // Five bytes, matching the size of 5 given to the item.
            File(CameraStandIn.ftpRoot, "picture/20240103_100000.jpg").writeBytes(ByteArray(5) { 1 })
            // The same item asked for again produces a second callback, which is Completed.
            FileDownloadManager.download(late, false) { _, state -> states += state }
            assertTrue(ComposeTree.waitUntil { states.size == 2 })
            assertEquals(DownloadState.Completed, states[1])
            assertTrue(late.isDownloaded)
        } finally {
            CameraStandIn.stop()
        }
    }

    @Test
    fun ftpRepositoryPathsAndValidation() {
        // Slashes around the directory and name are trimmed before joining with one slash, and a
        // blank directory leaves only the name.
        assertEquals("picture/a.jpg", FtpFileRepository.joinRemotePath("/picture/", "a.jpg"))
        assertEquals("a.jpg", FtpFileRepository.joinRemotePath(" ", "/a.jpg"))
        // ".", ".." and a blank name are skipped when walking the camera's folders.
        assertTrue(listOf(".", "..", " ").all(FtpFileRepository::isIgnoredDirectory))
        assertFalse(FtpFileRepository.isIgnoredDirectory("sub"))

        val repo = FtpFileRepository()
        // A leading slash is dropped and an existing picture/ path is kept; a video under another
        // folder maps to video/ with its base name; a bare photo name gets picture/.
        assertEquals("picture/sub/a.jpg", repo.remotePath(media("/picture/sub/a.jpg", 1, 1, true)))
        assertEquals("video/20240101_120500.mp4", repo.remotePath(media("other/20240101_120500.mp4", 1, 1, true)))
        assertEquals("picture/a.jpg", repo.remotePath(media("a.jpg", 1, 1, true)))

        val dir = File(AppConfig.photoRecordDir)
        // The download writes to a ".downloading" file beside the final name.
        val temp = File(dir, "x.jpg.downloading")
        val final = File(dir, "x.jpg").apply { writeText("old") }
        // Returns true only when validateDownloadedFile throws FileRepositoryException.
        fun rejects(expected: Long) = try { repo.validateDownloadedFile(temp.path, expected); false } catch (_: FileRepositoryException) { true }
        assertTrue("a missing file is rejected", rejects(3))
        temp.writeBytes(ByteArray(0))
        assertTrue("an empty file is rejected", rejects(3))
        temp.writeText("new!")
        // Four bytes against an expected 3 passes; only a missing or empty file is rejected.
        assertFalse("a size unlike the listing is only logged", rejects(3))
        // Replaces the existing final file with the temp file, and the temp file is then gone.
        repo.replaceFinalFile(temp.path, final.path)
        assertEquals("new!", final.readText())
        assertFalse(temp.exists())
    }

    @Test
    fun appConfigNameRules() {
        // The dash becomes an underscore and the file goes to /photos; a video extension is
        // lowercased and goes to /videos; a folder prefix is dropped.
        assertTrue(AppConfig.remoteToLocalName("20240101-120000.jpg").endsWith("/photos/20240101_120000.jpg"))
        assertTrue(AppConfig.remoteToLocalName("20240101_120000_123.MP4").endsWith("/videos/20240101_120000_123.mp4"))
        assertTrue(AppConfig.remoteToLocalName("picture/20240101_120000.jpg").endsWith("/photos/20240101_120000.jpg"))
        // Month 13, a name that is not a date, and a short time all give "error_format" instead of
        // throwing.
        listOf("20241301_120000.jpg", "IMG_0001.jpg", "20240101_1200.jpg").forEach {
            assertEquals(it, "error_format", AppConfig.remoteToLocalName(it))
        }
        assertTrue(AppConfig.isSupportedMediaFile("A.MP4"))
        // The temp suffix and .png are not media files; .MP4 passes whatever its case.
        assertFalse(AppConfig.isSupportedMediaFile("a.jpg.downloading"))
        assertFalse(AppConfig.isSupportedMediaFile("a.png"))
        // A "_000" millisecond suffix gives the same date as the name without it.
        assertEquals(AppConfig.dateFromName("20240101_120000"), AppConfig.dateFromName("20240101_120000_000"))
        // Unlike remoteToLocalName, dateFromName does not accept the dash form and throws
        // ParseException.
        assertTrue(try { AppConfig.dateFromName("20240101-120000"); false } catch (_: ParseException) { true })
    }
}
