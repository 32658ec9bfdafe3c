/*
 * Drives MediaBrowserActivity, which gets parallel path, name and video-flag lists plus a start
 * index in its intent, through its Compose bars and pager by invoking semantics actions, and
 * reaches into the view hierarchy for the photo view and the video player to check zoom, playback
 * state and position. Each test opens one screen into screen, and close destroys it after the
 * test. Taps reach views as MotionEvents; paging, clicks and seeking invoke semantics actions
 * directly and then idle or wait so the result shows.
 */
package com.lordabex.lordabex.android

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.lordabex.lordabex.android.view.ChromeLessGSYVideoPlayer
import com.lordabex.lordabex.android.view.ZoomableImageView
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import java.io.File
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer

/** The media browser on a photo and a video made for the run: zoom, paging, play, pause, seek, share. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaBrowserActivityTest {
    private lateinit var screen: ActivityController<MediaBrowserActivity>

    @After
    fun close() = MediaFixtures.close(screen)

    private fun open(startIndex: Int, files: List<File> = listOf(MediaFixtures.photo(), MediaFixtures.video())): MediaBrowserActivity {
        // The video flag compares the extension case-sensitively with "mp4": "clip.mp4" gives
        // true, "photo.jpg" gives false.
        val intent = Intent(RuntimeEnvironment.getApplication(), MediaBrowserActivity::class.java)
            .putStringArrayListExtra(MediaBrowserActivity.EXTRA_PATHS, ArrayList(files.map { it.path }))
            .putStringArrayListExtra(MediaBrowserActivity.EXTRA_NAMES, ArrayList(files.map { it.name }))
            .putExtra(MediaBrowserActivity.EXTRA_VIDEOS, files.map { it.extension == "mp4" }.toBooleanArray())
            .putExtra(MediaBrowserActivity.EXTRA_START_INDEX, startIndex)
        screen = Robolectric.buildActivity(MediaBrowserActivity::class.java, intent).setup()
        ComposeTree.idle(300)
        return screen.get()
    }

    /** The first button after the node showing [text] in its bar (the bars' nodes are siblings in the tree). */
    private fun buttonAfter(activity: MediaBrowserActivity, text: String): SemanticsNode {
        // Matches a node whose own Text list holds exactly the given string; first throws
        // NoSuchElementException if no node shows it.
        val label = ComposeTree.nodes(ComposeTree.root(activity)).first { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }
        }
        val siblings = label.parent!!.children
        // Skips every sibling up to and including the label, then takes the first clickable one:
        // after "2/2" that is the play/pause button, after "clip.mp4" the share button.
        return siblings.drop(siblings.indexOfFirst { it.id == label.id } + 1).first { SemanticsActions.OnClick in it.config }
    }

    private fun pageRight(activity: MediaBrowserActivity) {
        // Invokes the first node that can page right, without idling, so callers wait for the new
        // counter with waitUntil.
        ComposeTree.nodes(ComposeTree.root(activity)).first { SemanticsActions.PageRight in it.config }
            .config[SemanticsActions.PageRight].action!!.invoke()
    }

    private fun press(node: SemanticsNode) {
        // The click action is called directly, with no touch event, and the following idle lets
        // the state change reach the player and the tree.
        node.config[SemanticsActions.OnClick].action!!.invoke()
        ComposeTree.idle()
    }

    @Test
    fun photoPageZoomsAndPagesToTheVideo() {
        val activity = open(0)
        val photo = MediaFixtures.find(activity.window.decorView, ZoomableImageView::class.java)!!
        // A non-zero width shows the image view has been laid out, not only created.
        assertTrue(photo.drawable != null && photo.width > 0)
        assertFalse(photo.isZoomed)
        // Both taps are dispatched before the looper runs, so they arrive as one double tap rather
        // than two single taps.
        MediaFixtures.doubleTap(photo)
        assertTrue("zoomed by a double tap", photo.isZoomed && photo.currentZoom > 1f)
        ComposeTree.idle(400)
        assertTrue("1 / 2" in ComposeTree.texts(activity))
        MediaFixtures.tap(photo)
        ComposeTree.idle(600)
        // Only after 600 ms of idling must the "1 / 2" counter be gone, which leaves time for the
        // bars to hide.
        assertFalse("a single tap hides the bars", "1 / 2" in ComposeTree.texts(activity))

        pageRight(activity)
        // pageRight does not idle, so the counter is polled until the second page shows "2/2".
        assertTrue(ComposeTree.waitUntil { "2/2" in ComposeTree.texts(activity) })
        // The same image view instance the test still holds is checked, so the page left behind
        // must have undone its zoom.
        assertFalse("the page left is reset", photo.isZoomed)
        assertTrue(MediaFixtures.find(activity.window.decorView, ChromeLessGSYVideoPlayer::class.java) != null)
    }

    @Test
    fun photoLeftBehindIsLetGo() {
        // Two videos with different names, so the three pages have three distinct paths.
        val activity = open(0, listOf(MediaFixtures.photo(), MediaFixtures.video("a.mp4"), MediaFixtures.video("b.mp4")))
        // Held weakly so the test itself does not keep the photo view alive.
        val photo = WeakReference(MediaFixtures.find(activity.window.decorView, ZoomableImageView::class.java)!!)
        for (shown in listOf("2/3", "3/3")) {
            pageRight(activity)
            assertTrue(ComposeTree.waitUntil { shown in ComposeTree.texts(activity) })
        }
        // After two pages right the photo is two pages back; each poll forces a collection until
        // the reference clears or the wait gives up.
        assertTrue("the photo two pages back is not held", ComposeTree.waitUntil { System.gc(); photo.get() == null })
    }

    @Test
    fun videoPagePlaysPausesSeeksAndShares() {
        // Frames wait for the clock: while a video plays, the page's AndroidView update block asks for a
        // frame after every frame, and unpaused frames would each move the clock on inside one idle.
        ShadowChoreographer.setPaused(true)
        // Start index 1 opens on the video, shown as "2/2".
        val activity = open(1)
        val player = MediaFixtures.find(activity.window.decorView, ChromeLessGSYVideoPlayer::class.java)!!
        // the start page plays by itself
        assertTrue(ComposeTree.waitUntil { player.currentState == GSYVideoView.CURRENT_STATE_PLAYING })
        // 10_000 is the duration MediaFixtures.video registers for the clip by default.
        assertEquals(10_000L, player.duration)
        ComposeTree.idle(2100)

        val playPause = buttonAfter(activity, "2/2")
        press(playPause)
        assertEquals(GSYVideoView.CURRENT_STATE_PAUSE, player.currentState)
        val pausedAt = player.currentPositionWhenPlaying
        // About 2100 ms of idling before the pause gives a position near 2100; the range allows
        // for time spent opening the screen and pressing.
        assertTrue(pausedAt in 2000L..2400L)
        ComposeTree.idle(1000)
        // A further 1000 ms of idling must leave a paused player where it stopped.
        assertEquals(pausedAt, player.currentPositionWhenPlaying)
        // the bar polls the player twice a second (wall time)
        assertTrue(ComposeTree.texts(activity).toString(), ComposeTree.waitUntil { "00:02" in ComposeTree.texts(activity) })
        assertTrue("00:10" in ComposeTree.texts(activity))

        val slider = ComposeTree.nodes(ComposeTree.root(activity)).first { SemanticsActions.SetProgress in it.config }
        // The slider's progress is in milliseconds: 6000f seeks the player to exactly 6000 and the
        // bar shows 00:06.
        slider.config[SemanticsActions.SetProgress].action!!.invoke(6000f)
        ComposeTree.idle(100)
        assertEquals(6000L, player.currentPositionWhenPlaying)
        assertTrue(ComposeTree.texts(activity).toString(), "00:06" in ComposeTree.texts(activity))

        val share = buttonAfter(activity, "clip.mp4")
        press(share)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("video/mp4", send.type)
        @Suppress("DEPRECATION")
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The file is shared through a content uri rather than a file path.
        assertEquals("content", uri.scheme)

        press(playPause)
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.currentState)
        ComposeTree.idle(1000)
        // Playing on from 6000 for 1000 ms of idling gives about 7000; the range allows 6900 to
        // 7200.
        assertTrue(player.currentPositionWhenPlaying in 6900L..7200L)
    }
}
