/*
 * Opens ImageViewActivity on a MediaFixtures photo given as the "media" path extra, checks the
 * decoded width, toggles zoom with double taps and a direct setZoom, then presses the first
 * clickable semantics node and expects the activity to finish.
 */
package com.lordabex.lordabex.android

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** One photo made for the run: shown, zoomed by touch, closed. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageViewActivityTest {
    @Test
    fun showsZoomsAndCloses() {
        val photo = MediaFixtures.photo()
        val intent = Intent(RuntimeEnvironment.getApplication(), ImageViewActivity::class.java).putExtra("media", photo.path)
        val screen = Robolectric.buildActivity(ImageViewActivity::class.java, intent).setup()
        val activity = screen.get()
        // Idles 200 ms so the photo has been loaded into the view before it is read.
        ComposeTree.idle(200)
        val image = activity.imageView
        // The fixture photo's intrinsic width of 160 shows the file itself was decoded.
        assertEquals(160, image.drawable.intrinsicWidth)
        assertFalse(image.isZoomed)
        // The first double tap zooms in, and the second returns to the unzoomed state.
        MediaFixtures.doubleTap(image)
        assertTrue(image.isZoomed)
        MediaFixtures.doubleTap(image)
        assertFalse(image.isZoomed)
        image.setZoom(2f)
        // Checked with a tolerance of 0.01.
        assertEquals(2f, image.currentZoom, 0.01f)

        // the close button (its icon has no label)
        fun clickable(n: SemanticsNode): SemanticsNode? =
            if (SemanticsActions.OnClick in n.config) n else n.children.firstNotNullOfOrNull(::clickable)
        // Depth-first search picks the first clickable node, which is the close button; the !!
        // fails if the tree has no clickable node.
        clickable(ComposeTree.root(activity))!!.config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(activity.isFinishing)
        MediaFixtures.close(screen)
    }
}
