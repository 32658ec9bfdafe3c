package com.lordabex.lordabex.android

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.lordabex.lordabex.android.config.AppConfig
import androidx.core.content.FileProvider
import java.io.ByteArrayOutputStream
import java.io.File
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** Test helper: a photo and a video made for the run in the app's external files dir, and view lookups. */
object MediaFixtures {
    private val app: Context get() = RuntimeEnvironment.getApplication()

    /** FileProvider caches its roots statically, and each Robolectric test has its own storage dir. */
    private fun forgetFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    fun photo(name: String = "photo.jpg"): File = File(app.getExternalFilesDir(null), name).apply {
        forgetFileProviderRoots()
        parentFile?.mkdirs()
        val bmp = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 90, 30)) }
        writeBytes(ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray())
    }

    /** The shadowed MediaPlayer plays the file's content uri (the url the screens play) for [durationMs]. */
    fun video(name: String = "clip.mp4", durationMs: Int = 10_000): File = File(app.getExternalFilesDir(null), name).apply {
        forgetFileProviderRoots()
        parentFile?.mkdirs()
        writeBytes(ByteArray(2048) { it.toByte() })
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource(app, AppConfig.fileUri(app, absolutePath)),
            ShadowMediaPlayer.MediaInfo(durationMs, 100)
        )
    }

    /**
     * Destroys the screen and runs what that posts. A screen left alive keeps Compose coroutines whose
     * wall-time delays end after the test; their dispatch, dropped when Robolectric resets the looper,
     * would leave Compose's shared UI dispatcher waiting for good in the next test of this sandbox.
     */
    fun close(screen: ActivityController<*>) {
        screen.pause().stop().destroy()
        ComposeTree.idle()
    }

    fun <T : View> find(v: View, type: Class<T>): T? = if (type.isInstance(v)) type.cast(v)
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type) } }

    /** Two quick taps at the view's centre, as a finger would; the looper is not run in between. */
    fun doubleTap(v: View) {
        val t = SystemClock.uptimeMillis()
        tap(v, t)
        tap(v, t + 100)
    }

    fun tap(v: View, t: Long = SystemClock.uptimeMillis()) {
        val x = v.width / 2f
        val y = v.height / 2f
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0))
    }
}
