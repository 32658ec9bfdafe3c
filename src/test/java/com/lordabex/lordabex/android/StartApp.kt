package com.lordabex.lordabex.android

import com.lordabex.camerastub.CameraStandIn
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start, as a phone runs it (README: mvn test -Dtest=StartApp): the camera stand-in
 * comes up, Robolectric creates MyApplication from the manifest and MainActivity, and the home
 * screen is printed and drawn once the camera is found.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val camera = CameraStandIn.apply { start() }
        try {
            val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val found = ComposeTree.waitUntil(60_000) {
                ComposeTree.texts(home).let { "Connected" in it && camera.model in it }
            }
            println("home screen: ${ComposeTree.texts(home)}")
            ComposeTree.screenshot(home, File("target/home.png"))
            println("home screen drawn to target/home.png")
            assertTrue("camera found", found)
        } finally {
            camera.stop()
        }
    }
}
