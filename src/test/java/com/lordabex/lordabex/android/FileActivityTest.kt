/*
 * Runs FileActivity with native graphics against CameraStandIn and covers the camera list,
 * downloading into the phone list, deleting on both sides, sharing and opening, and the
 * disconnected state. setUp empties the shared download map, clears FileProvider's cached roots
 * and restarts the camera so each test sees the same remote files; tearDown ends the activity and
 * drains the main looper. open writes local files and then builds the activity, and openCameraList
 * waits for a connection and switches to the device tab. texts forces measure and layout before
 * reading semantics, which is why click calls it first.
 */
package com.lordabex.lordabex.android

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.core.content.FileProvider
import com.lordabex.camerastub.CameraStandIn
import com.lordabex.lordabex.android.config.AppConfig
import com.lordabex.lordabex.android.model.DeviceModel
import com.lordabex.lordabex.android.model.FileDownloadManager
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The file screen against the camera stand-in: one test per job of the screen. */
@OptIn(ExperimentalComposeUiApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FileActivityTest {
    /**
     * The three files a freshly started CameraStandIn serves; several tests expect exactly this
     * set.
     */
    private val remoteNames = listOf("20240101_120000.jpg", "20240102_093000.jpg", "20240101_120500.mp4")
    private lateinit var controller: ActivityController<FileActivity>
    /**
     * A getter, so it always reads the controller that the latest open created.
     */
    private val activity get() = controller.get()

    @Before
    fun setUp() {
        // A fresh camera (its files reset) and no download left from another test.
        FileDownloadManager.activeDownloads.clear()
        // FileProvider keeps the roots it read first, and each test has its own storage folder.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        CameraStandIn.stop()
        CameraStandIn.start()
    }

    /**
     * Ends the screen and runs what it left on the main thread: Robolectric drops that queue after
     * a test, and Compose's shared UI dispatcher would then wait for a lost post in later tests.
     */
    @After
    fun tearDown() {
        // A test that fails before open never set the controller; the lifecycle then runs pause,
        // stop, destroy in order.
        if (::controller.isInitialized) controller.pause().stop().destroy()
        ComposeTree.idle()
        CameraStandIn.stop()
    }

    private fun text(id: Int) = activity.getString(id)

    /** Lays the screen out first: Robolectric draws no frames, and the grid places its items in layout. */
    private fun texts(): List<String> {
        // The !! throws when the activity shows no Compose root.
        ComposeTree.findRoot(activity.window.decorView)!!.measureAndLayoutForTest()
        return ComposeTree.texts(activity)
    }

    private fun click(label: String) {
        // Called only for its layout side effect, so the grid has placed the item about to be
        // clicked.
        texts()
        ComposeTree.click(activity, label)
    }

    private fun open(vararg localFiles: String) {
        localFiles.forEach { name ->
            val dir = if (AppConfig.isVideo(name)) AppConfig.videoRecordDir else AppConfig.photoRecordDir
            // Each file gets 100 bytes (0..99) in the folder AppConfig.isVideo picks, and it is
            // written before the activity is built so the first load finds it.
            File(dir, name).writeBytes(ByteArray(100) { it.toByte() })
        }
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(FileActivity::class.java).setup()
        ComposeTree.idle()
    }

    private fun openCameraList() {
        // waitUntil gives up after 15 s and returns false, which the assert turns into a failure.
        assertTrue("camera connects", ComposeTree.waitUntil { DeviceModel.current.onConnection.value == true })
        click(text(R.string.device))
        // The message shows what was on screen if the three names never appear.
        assertTrue(texts().toString(), ComposeTree.waitUntil { texts().containsAll(remoteNames) })
    }

    /**
     * first throws NoSuchElementException when no visible item has that name.
     */
    private fun item(name: String) = activity.fileViewModel.visibleMedias.first { it.name == name }

    /** Clicks the button labelled [label] in the dialog on screen. */
    private fun clickInDialog(label: String) {
        // A dialog has its own window and Compose root, which the activity's decor view does not
        // contain, so it is found and laid out separately.
        val root = ComposeTree.findRoot(ShadowDialog.getLatestDialog().window!!.decorView)!!.apply { measureAndLayoutForTest() }
        ComposeTree.click(root.semanticsOwner.unmergedRootSemanticsNode, label)
    }

    @Test
    fun cameraListShowsItsFiles() {
        open()
        openCameraList()
        // Compared as sets, because the display order does not matter here.
        assertEquals(remoteNames.toSet(), activity.fileViewModel.visibleMedias.map { it.name }.toSet())
        // A fresh camera list has every item marked remote and none downloaded.
        assertTrue(activity.fileViewModel.visibleMedias.all { it.model.isRemote && !it.isDownloaded })
    }

    @Test
    fun downloadLandsInPhoneListWithProgress() {
        open()
        openCameraList()
        val photo = item("20240102_093000.jpg")
        activity.fileViewModel.downloadMedia(photo)
        // downloadMedia sets the downloading flag before returning, while the transfer itself runs
        // elsewhere.
        assertTrue(photo.isDownloading.value)
        // Steps the main thread one task at a time, so each progress report is seen before the
        // download completes.
        val seen = mutableListOf<Double>()
        val main = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 15_000
        while (photo.isDownloading.value && System.currentTimeMillis() < end) {
            // runOneTask runs only the next main-thread task; an empty queue means waiting in real
            // time for the download thread to post more.
            if (!main.isIdle) main.runOneTask() else Thread.sleep(10)
            // Samples only while still downloading, so a value written at completion is not
            // counted; the test passes if any report is above 0.0.
            if (photo.isDownloading.value) seen += photo.progress.value
        }
        assertTrue("progress $seen", seen.any { it > 0.0 })
        // isDownloaded can turn true after the downloading flag drops, so it is awaited.
        assertTrue(ComposeTree.waitUntil { photo.isDownloaded })
        click(text(R.string.mobile))
        assertTrue(texts().toString(), ComposeTree.waitUntil { "20240102_093000.jpg" in texts() })
        // The file lands in the photo folder with content.
        assertTrue(File(AppConfig.photoRecordDir, "20240102_093000.jpg").length() > 0)
    }

    @Test
    fun deleteRemovesAFileOnEitherSide() {
        open("20240105_101010.jpg")
        assertTrue(texts().toString(), ComposeTree.waitUntil { "20240105_101010.jpg" in texts() })
        click(text(R.string.edit))
        click("20240105_101010.jpg")
        // Compares against the formatted string for a count of 1, so exactly the one tapped file
        // is selected.
        assertTrue(texts().contains(activity.getString(R.string.selected_count, 1)))
        click(text(R.string.multi_delete))
        clickInDialog(text(R.string.confirm))
        // The empty-list message shows once the only local file is gone.
        assertTrue(texts().toString(), ComposeTree.waitUntil { text(R.string.file_no_local_files) in texts() })
        assertFalse(File(AppConfig.photoRecordDir, "20240105_101010.jpg").exists())

        // The same flow on the camera side, where deletion goes through the FTP root.
        openCameraList()
        click(text(R.string.edit))
        click("20240101_120500.mp4")
        click(text(R.string.multi_delete))
        clickInDialog(text(R.string.confirm))
        assertTrue(texts().toString(), ComposeTree.waitUntil { "20240101_120500.mp4" !in texts() })
        // Only the chosen video is removed from the camera's video/ folder; the photo in picture/
        // stays.
        assertFalse(File(CameraStandIn.ftpRoot, "video/20240101_120500.mp4").exists())
        assertTrue(File(CameraStandIn.ftpRoot, "picture/20240101_120000.jpg").exists())
    }

    @Test
    fun shareAndOpenWork() {
        open("20240105_101010.jpg", "20240106_101010.mp4")
        // Waits until both local files are loaded before acting on them.
        assertTrue(ComposeTree.waitUntil { activity.fileViewModel.visibleMedias.size == 2 })
        activity.shareMedia(item("20240105_101010.jpg"))
        // nextStartedActivity removes the intent from the queue, so later calls see only newer
        // starts.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        @Suppress("DEPRECATION")
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The shared URI comes from FileProvider under packageName + ".fileprovider"; the sCache
        // clearing in setUp lets it read this test's storage folder.
        assertEquals(activity.packageName + ".fileprovider", uri.authority)

        // Newest first: the video, then the photo; a tap on the photo opens the browser at it.
        click("20240105_101010.jpg")
        val browse = shadowOf(activity).nextStartedActivity
        assertEquals(MediaBrowserActivity::class.java.name, browse.component!!.className)
        // The names go in display order, and the start index 1 points at the tapped photo;
        // EXTRA_VIDEOS is parallel to the names, true for the video.
        assertEquals(listOf("20240106_101010.mp4", "20240105_101010.jpg"), browse.getStringArrayListExtra(MediaBrowserActivity.EXTRA_NAMES))
        assertEquals(1, browse.getIntExtra(MediaBrowserActivity.EXTRA_START_INDEX, -1))
        assertEquals(listOf(true, false), browse.getBooleanArrayExtra(MediaBrowserActivity.EXTRA_VIDEOS)!!.toList())

        // A camera file must be downloaded before it is shared; a tap downloads it, then opens it.
        openCameraList()
        // The camera photo is not downloaded yet, so instead of a chooser the screen raises the
        // download dialog flag.
        activity.shareMedia(item("20240101_120000.jpg"))
        ComposeTree.idle()
        assertTrue(activity.fileViewModel.uiState.value.showNeedDownloadDialog)
        clickInDialog(text(R.string.confirm))
        // Confirming closes the dialog.
        assertFalse(activity.fileViewModel.uiState.value.showNeedDownloadDialog)
        click("20240101_120000.jpg")
        var opened: Intent? = null
        // Polls until the download finishes and the browser starts; the intents taken earlier at
        // 380 and 391 leave the queue empty until then.
        assertTrue(ComposeTree.waitUntil { opened = shadowOf(activity).nextStartedActivity; opened != null })
        assertEquals(listOf("20240101_120000.jpg"), opened!!.getStringArrayListExtra(MediaBrowserActivity.EXTRA_NAMES))
        // The browser receives a local path, and that file exists after the download.
        assertTrue(File(opened!!.getStringArrayListExtra(MediaBrowserActivity.EXTRA_PATHS)!![0]).exists())
    }

    @Test
    fun cameraStoppedShowsDisconnected() {
        open()
        openCameraList()
        CameraStandIn.stop()
        // Stopping the camera must bring up the disconnected message on the open list.
        assertTrue(texts().toString(), ComposeTree.waitUntil { text(R.string.file_device_disconnected) in texts() })
        // Editing is disabled while the camera list is disconnected.
        assertFalse(activity.fileViewModel.canEditVisibleFiles)
    }
}
