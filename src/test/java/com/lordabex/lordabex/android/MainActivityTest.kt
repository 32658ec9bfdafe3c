/*
 * Opens the app's screens under Robolectric with native graphics, reads and clicks their Compose
 * semantics through ComposeTree, and checks what they show and which activity each control starts.
 * Every screen opened through open is recorded in screens and torn down after each test by
 * MediaFixtures.close. The last test skips the UI and calls LocalFileRepository directly on files
 * written into AppConfig's record dirs.
 */
package com.lordabex.lordabex.android

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import com.lordabex.lordabex.android.config.AppConfig
import com.lordabex.lordabex.android.model.CommonViewModel
import com.lordabex.lordabex.android.model.MediaType
import com.lordabex.lordabex.android.repository.LocalFileRepository
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    private val app: MyApplication = ApplicationProvider.getApplicationContext()

    /**
     * Controllers opened by open, in the order opened; closeScreens destroys each one after the
     * test, pass or fail.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    /**
     * setup() runs create, start and resume; the controller is recorded before
     * ComposeTree.idle(500) runs, so the screen is closed even if idling throws.
     */
    private fun <T : Activity> open(cls: Class<T>): T =
        Robolectric.buildActivity(cls).setup().also { screens += it }.get().also { ComposeTree.idle(500) }

    @After
    fun closeScreens() = screens.forEach(MediaFixtures::close)

    @Test
    fun homeShowsMenuConnectionAndDeviceImage() {
        val home = open(MainActivity::class.java)
        val texts = ComposeTree.texts(home)
        val status = CommonViewModel.shared
        // The connect label is a string resource id held in the shared view model, and the device
        // model is its current value, so these two expectations follow the shared state rather
        // than fixed text.
        for (label in listOf("Preview", "Files", "Product", "Settings", home.getString(status.connectLabel.value), status.deviceModel.value)) {
            assertTrue("$label in $texts", label in texts)
        }
        // The build's product (or a found camera of the same type) gives the device image.
        assertEquals(R.drawable.tkc, status.deviceDemoDrawable.intValue)
        // The version check ran after the content was set and stopped where the config says so.
        assertTrue(!AppConfig.getNeedCheckVersion() && !home.isFinishing)
    }

    @Test
    fun homeMenuOpensEachDestination() {
        val home = open(MainActivity::class.java)
        for ((label, cls) in listOf(
            "Product" to ProductActivity::class.java, "Preview" to PreviewActivity::class.java,
            "Files" to FileActivity::class.java, "Settings" to SettingActivity::class.java
        )) {
            ComposeTree.click(home, label)
            // nextStartedActivity takes the intent off the shadow's queue, so each round sees only
            // the activity started by its own click.
            assertEquals(cls.name, shadowOf(home).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun drawerMovesBetweenScreens() {
        val product = open(ProductActivity::class.java)
        for ((label, cls) in listOf(
            "Home" to MainActivity::class.java, "Preview" to PreviewActivity::class.java,
            "Files" to FileActivity::class.java, "Settings" to SettingActivity::class.java
        )) {
            // The drawer is opened through its Menu button before each entry is clicked.
            ComposeTree.click(product, "Menu")
            ComposeTree.click(product, label)
            // Here the started intent is read from the application's shadow, not the activity's as
            // in homeMenuOpensEachDestination.
            assertEquals(cls.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun settingsShowVersionsAndOpenPrivacyPolicy() {
        val settings = open(SettingActivity::class.java)
        val texts = ComposeTree.texts(settings)
        // The expected app version is a fixed literal, while the firmware text is taken from the
        // shared view model.
        assertTrue(texts.toString(), "0.98.3" in texts && "Firmware version" in texts)
        assertTrue(texts.toString(), CommonViewModel.shared.deviceFw.value in texts)
        ComposeTree.click(settings, "Privacy policy")
        val intent = shadowOf(settings).nextStartedActivity
        assertEquals(WebsiteActivity::class.java.name, intent.component!!.className)
        // The policy page gets its address as the "url" extra, equal to the privacy_url string
        // resource.
        assertEquals(settings.getString(R.string.privacy_url), intent.getStringExtra("url"))
    }

    @Test
    fun phoneRepositoryListsOnlyMediaNewestFirst() = runBlocking {
        // Of these four files only the .jpg and the .MP4 may be listed; the .downloading file and
        // notes.txt must be skipped, and the 0102 video must come before the 0101 photo.
        val photo = File(AppConfig.photoRecordDir, "20240101_120000.jpg").apply { writeText("p") }
        val video = File(AppConfig.videoRecordDir, "20240102_120000_123.MP4").apply { writeText("v") }
        File(AppConfig.photoRecordDir, "20240103_120000.jpg.downloading").writeText("x")
        File(AppConfig.photoRecordDir, "notes.txt").writeText("x")
        val list = LocalFileRepository().getMediaList()
        assertEquals(listOf(video.absolutePath, photo.absolutePath), list.map { it.path })
        assertEquals(listOf(MediaType.Video, MediaType.Photo), list.map { it.type })
        // list[0] is the video, whose content "v" is one byte long.
        assertTrue(list.none { it.isRemote } && list[0].size == 1L)
    }
}
