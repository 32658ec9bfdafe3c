/*
 * Runs Robolectric's main looper and walks an activity's Compose semantics tree so tests can read
 * labels and press nodes. findRoot locates the ViewRootForTest inside a window's view hierarchy,
 * root takes its unmerged semantics root, nodes flattens that tree, and texts and click both work
 * on the flattened list. idle moves the looper clock forward, waitFor runs only tasks already due,
 * and waitUntil alternates idling with real sleeps so worker threads can make progress. screenshot
 * draws the decor view into a PNG file.
 */
package com.lordabex.lordabex.android

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Test helper: reads and clicks an activity's Compose tree through its semantics. */
object ComposeTree {
    /**
     * idleFor advances the looper's scheduler clock by ms, so posts delayed up to that amount also
     * run; the default is 50 ms.
     */
    fun idle(ms: Long = 50) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /** Runs the main looper until [done] holds, at most [timeoutMs] of wall time. */
    fun waitUntil(timeoutMs: Long = 15_000, done: () -> Boolean): Boolean {
        // Wall time bounds the loop, not looper time, so the 50 ms idles inside it do not shorten
        // the wait.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            idle()
            if (done()) return true
            // The real sleep gives background threads time to post results back to the main
            // looper.
            Thread.sleep(50)
        }
        // One last check after the deadline, so a condition that became true during the final
        // sleep still counts; callers assert on the Boolean result.
        return done()
    }

    /** Runs the main looper, without moving its clock, until [condition] holds; fails after [timeoutMs]. */
    fun waitFor(what: String, timeoutMs: Long, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Unlike idleFor, idle() runs only tasks that are already due and leaves the clock
            // where it is.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // The condition is checked before the deadline, so a condition met late in the window
            // still passes.
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(50)
        }
    }

    /**
     * Searches depth first in child order and returns the first ViewRootForTest found, or null
     * when the hierarchy holds none.
     */
    fun findRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findRoot(view.getChildAt(it)) }
        else -> null
    }

    /**
     * The !! throws when the activity's window holds no Compose content.
     */
    fun root(activity: Activity): SemanticsNode =
        findRoot(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode

    /**
     * Pre-order: the node comes first, then each child's subtree in turn, so the first match in a
     * search is the topmost, leftmost one.
     */
    fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::nodes)

    /**
     * Joins the node's Text entries with its content descriptions; a node without either property
     * gives an empty list.
     */
    private fun labels(n: SemanticsNode): List<String> =
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    fun texts(n: SemanticsNode): List<String> = nodes(n).flatMap(::labels)

    fun texts(activity: Activity): List<String> = texts(root(activity))

    /** Clicks the nearest clickable node at or above the one labelled [label]. */
    fun click(activity: Activity, label: String) = click(root(activity), label)

    fun click(root: SemanticsNode, label: String) {
        // The first node in pre-order whose labels contain the exact string; when none has it, the
        // error message lists every label on screen.
        var node: SemanticsNode? = nodes(root).firstOrNull { label in labels(it) }
            ?: error("no \"$label\" in ${texts(root)}")
        // Climbs toward the root until a node with an OnClick action turns up, since a text node
        // often sits inside its clickable parent.
        while (node != null && !node.config.contains(SemanticsActions.OnClick)) node = node.parent
        // When no ancestor is clickable, node ends as null and the !! throws.
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        // Idles afterwards so whatever the click posted to the main thread runs before the caller
        // reads the tree.
        idle()
    }

    fun screenshot(activity: Activity, file: File) {
        val view = activity.window.decorView
        // Uses the view's laid-out size; Bitmap.createBitmap throws when the width or height is 0.
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bmp))
        file.parentFile?.mkdirs()
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
