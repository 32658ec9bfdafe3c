/*
 * Shows one image file full screen in a zoomable TouchImageView, with a close button that finishes
 * the activity. onCreate reads a file path from the "media" intent extra, decodes it and loads the
 * bitmap into the view, then the Compose tree hosts that same view through AndroidView on a black
 * background.
 */
package com.lordabex.lordabex.android

import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.lordabex.lordabex.android.ui.theme.LordabexTheme
import com.lordabex.lordabex.android.view.AppEdgeRoot
import com.lordabex.lordabex.android.view.RawButton
import com.ortiz.touchview.TouchImageView

class ImageViewActivity : ComponentActivity() {
    /**
     * Assigned in onCreate before setContent; the AndroidView factory returns this instance, so it
     * must be set before composition or the lateinit read throws.
     */
    lateinit var imageView: TouchImageView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imageView = TouchImageView(this)
        val path = intent.getStringExtra("media")
        // If the file can't be decoded, decodeFile returns null and the view shows no image.
        imageView.setImageBitmap(BitmapFactory.decodeFile(path))
        setContent {
            LordabexTheme {
                // A surface container using the 'background' color from the theme
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    AppEdgeRoot {
                        ImageContainerView()
                    }
                }
            }
        }
    }

    @Preview(device = "id:pixel_5", showBackground = true)
    @Composable
    fun DefaultImageContainerView() {
        ImageContainerView()
    }

    @Composable
    fun ImageContainerView() {
        Box(
            modifier = Modifier.fillMaxSize().background(Color.Black),
            contentAlignment = Alignment.TopStart
        ) {
            // The factory hands over the prebuilt view instead of creating one, so the bitmap
            // loaded in onCreate is what appears.
            AndroidView(
                factory = { imageView },
                modifier = Modifier.align(Alignment.Center).fillMaxSize()
            )
            // Pinned to the top-right corner, moved 10dp in from the right edge and 10dp down from
            // the top; tapping it ends the activity.
            RawButton(onClick = { close() }, modifier = Modifier.align(Alignment.TopEnd).offset((-10).dp, 10.dp),
                content = `ComposableSingletons$ImageViewActivityKt`.cancelIcon)
        }
    }

    fun close() {
        finish()
    }
}
