package com.lordabex.lordabex.android

import android.graphics.PixelFormat
import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.lifecycle.ViewModelProvider
import com.lordabex.camerastub.CameraStandIn
import com.lordabex.lordabex.android.config.AppConfig
import com.lordabex.lordabex.android.model.DeviceModel
import com.lordabex.lordabex.android.model.PreviewViewModel
import com.lordabex.lordabex.model.CameraMode
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The preview screen with the camera stand-in and the native player stand-in: one run, step by step. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PreviewTest {
    /**
     * The main looper's shadow; idleFor moves the looper clock on and runs the tasks that fall
     * due.
     */
    private val main get() = shadowOf(Looper.getMainLooper())
    /**
     * Set in each test once the activity is built; texts, find, click and slide all start from its
     * unmerged root.
     */
    private lateinit var root: ViewRootForTest

    private fun texts(n: SemanticsNode = root.semanticsOwner.unmergedRootSemanticsNode) = ComposeTree.texts(n)

    /** The innermost node with the action whose subtree shows the label. */
    private fun find(label: String, n: SemanticsNode = root.semanticsOwner.unmergedRootSemanticsNode, click: Boolean = true): SemanticsNode? =
        n.children.firstNotNullOfOrNull { find(label, it, click) }
            ?: n.takeIf { (if (click) SemanticsActions.OnClick else SemanticsActions.SetProgress) in it.config && label in texts(it) }

    /**
     * A missing button fails with every text on screen in the message; after the click the looper
     * is advanced 50 ms so the result is composed.
     */
    private fun click(label: String) {
        val node = find(label) ?: throw AssertionError("no button $label in ${texts()}")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        main.idleFor(Duration.ofMillis(50))
    }

    /**
     * Sliders are found like buttons but by their SetProgress action, and the value is passed
     * straight to that action.
     */
    private fun slide(label: String, value: Float) {
        val node = find(label, click = false) ?: throw AssertionError("no slider $label in ${texts()}")
        node.config[SemanticsActions.SetProgress].action!!.invoke(value)
        main.idleFor(Duration.ofMillis(50))
    }

    /**
     * Polls the condition for at most 10_000 ms and fails with the given description.
     */
    private fun waitFor(what: String, condition: () -> Boolean) = ComposeTree.waitFor(what, 10_000, condition)

    @Test
    fun previewPlaysSendsControlsCapturesAndRetries() {
        CameraStandIn.start()
        try {
            waitFor("camera connected") { DeviceModel.current.onConnection.value == true }
            Thread.sleep(1500) // one more probe with the stand-in up, so a stale state has settled
            waitFor("camera still connected") { DeviceModel.current.onConnection.value == true }

            val activity = Robolectric.buildActivity(PreviewActivity::class.java).setup().get()
            main.idleFor(Duration.ofMillis(100))
            // ViewModelProvider on the activity returns the instance already held in the
            // activity's ViewModelStore, so vm is the model the screen uses.
            val vm = ViewModelProvider(activity)[PreviewViewModel::class.java]
            root = ComposeTree.findRoot(activity.window.decorView)!!

            // Started and connected, but no surface yet: nothing plays.
            assertFalse(vm.getUiState().value.isPlaying)
            assertTrue(texts().toString(), activity.getString(R.string.preview_surface_preparing) in texts())
            val surfaceView = MediaFixtures.find(activity.window.decorView, SurfaceView::class.java)!!
            // The fake holder has no Surface, so the platform's surfaceChanged gets one here.
            val surface = Surface(SurfaceTexture(0))
            // Every holder call goes to the real holder except getSurface, which returns the
            // surface built above.
            val holder = object : SurfaceHolder by surfaceView.holder {
                override fun getSurface(): Surface = surface
            }
            // The surface is reported as 384 by 288.
            activity.surfaceChanged(holder, PixelFormat.RGBA_8888, 384, 288)
            waitFor("playing") { vm.getUiState().value.isPlaying }
            assertTrue(vm.getPlayer().isPlaying())

            // Imaging, pseudo colour: each reaches the stand-in.
            click(activity.getString(R.string.imaging))
            slide(activity.getString(R.string.zoom), 2f)
            waitFor("zoom at camera") { CameraStandIn.zoom == 2 }
            slide(activity.getString(R.string.contrast), 5f)
            waitFor("contrast at camera") { CameraStandIn.contrast == 5 && CameraStandIn.brightness == 3 }
            slide(activity.getString(R.string.brightness), 1f)
            // Changing brightness to 1 must keep contrast at 5, so each request carries the other
            // value as last set.
            waitFor("brightness at camera") { CameraStandIn.brightness == 1 && CameraStandIn.contrast == 5 }
            click(activity.getString(R.string.pseudo_color))
            // Opening pseudo colour closes the imaging submenu.
            assertFalse(vm.getUiState().value.showImagingSubmenu)
            click(activity.getString(R.string.iron_red))
            waitFor("pseudo colour at camera") { CameraStandIn.pseudoColor == "IronRed" }
            click(activity.getString(R.string.close))
            assertFalse(vm.getUiState().value.showPseudoColorSubmenu)

            // Photo mode: the record button takes a photo into AppConfig's photo dir.
            click(activity.getString(R.string.take_photo))
            // Exactly one .jpg is expected, so the photo dir must hold no other .jpg when the test
            // starts, and the photo must be written within the click's 50 ms idle.
            val photos = File(AppConfig.photoRecordDir).listFiles()!!.filter { it.name.endsWith(".jpg") }
            assertEquals(1, photos.size)
            assertTrue(photos[0].length() > 0)
            main.idleFor(Duration.ofMillis(200))
            assertFalse(vm.getUiState().value.isSnapshotting)

            // Video mode: start and stop a recording into AppConfig's video dir.
            click(activity.getString(R.string.mode))
            click(activity.getString(R.string.display_video))
            assertEquals(CameraMode.Video, vm.getUiState().value.cameraMode)
            click(activity.getString(R.string.record))
            val path = vm.getUiState().value.recordingPath!!
            assertTrue(path, vm.getUiState().value.isRecording && path.startsWith(AppConfig.videoRecordDir))
            // The looper clock moves on 2100 ms, which the badge shows as 00:02 once its real-time
            // delay has also passed.
            main.idleFor(Duration.ofMillis(2100))
            Thread.sleep(1100) // the badge ticks on a real-time delay and reads the (test) SystemClock
            main.idleFor(Duration.ofMillis(50))
            assertTrue(texts().toString(), activity.getString(R.string.record) + " 00:02" in texts())
            click(activity.getString(R.string.record))
            // The second press on Record must stop both the ui state's recording flag and the
            // player's recording.
            assertFalse(vm.getUiState().value.isRecording || vm.getPlayer().isRecording())
            assertTrue(File(path).exists())

            // A player error schedules a retry: 1 s, then 2 s after a second error with no frame between.
            val player = vm.getPlayer()
            // The player is stopped first, so a later isPlaying of false comes from the error path
            // and not from a stream still running.
            player.stop()
            player.onPlayerError(1, "stream lost")
            main.idleFor(Duration.ofMillis(500))
            assertTrue(vm.getUiState().value.isRetrying && !vm.getUiState().value.isPlaying)
            assertTrue(texts().toString(), activity.getString(R.string.preview_reconnecting) in texts() && "stream lost" in texts())
            player.onPlayerError(1, "stream lost again")
            // The second error comes 500 ms after the first; at 500 + 1900 = 2400 ms the player
            // must still be waiting, and 200 ms later, 2100 ms after the second error, the retry
            // must have restarted it.
            main.idleFor(Duration.ofMillis(1900))
            assertTrue(vm.getUiState().value.isRetrying && !player.isPlaying())
            main.idleFor(Duration.ofMillis(200))
            assertTrue(vm.getUiState().value.isPlaying && player.isPlaying())
            assertFalse(vm.getUiState().value.isRetrying)
        } finally {
            CameraStandIn.stop()
        }
    }

    @Test
    @Config(qualifiers = "w800dp-h400dp")
    fun landscapeTapTogglesControls() {
        val activity = Robolectric.buildActivity(PreviewActivity::class.java).setup().get()
        main.idleFor(Duration.ofMillis(100))
        val vm = ViewModelProvider(activity)[PreviewViewModel::class.java]
        root = ComposeTree.findRoot(activity.window.decorView)!!
        val imaging = activity.getString(R.string.imaging)
        // The video's tap layer is the one clickable node without a label.
        fun tapVideo() {
            // single fails if there is no clickable node without a label, or more than one.
            ComposeTree.nodes(root.semanticsOwner.unmergedRootSemanticsNode)
                .single { SemanticsActions.OnClick in it.config && texts(it).isEmpty() }
                .config[SemanticsActions.OnClick].action!!.invoke()
            main.idleFor(Duration.ofMillis(50))
        }
        assertTrue(imaging in texts())
        tapVideo()
        // The first tap hides the controls, so the Imaging button leaves the tree.
        assertFalse(vm.getUiState().value.landscapeControlsVisible || imaging in texts())
        // The second tap shows the controls again, which Imaging needs before it can be clicked.
        tapVideo()
        click(imaging)
        assertTrue(vm.getUiState().value.showImagingSubmenu)
        tapVideo() // closes the open submenu and keeps the controls
        assertFalse(vm.getUiState().value.showImagingSubmenu)
        assertTrue(imaging in texts())
    }
}
