package com.lordabex.lordabex.android

import com.garlevik.fliveplayer.GarlevikPlayer
import com.garlevik.fliveplayer.IGarlevikPlayerCallback
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** The native player stand-in, loaded through java.library.path into Robolectric's class loader (MyApplication boots it). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GarlevikPlayerTest {
    @Test
    fun playsRecordsStreamsAndTakesPhotos() {
        val dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null)!!
        val sizes = mutableListOf<Pair<Int, Int>>()
        val streams = mutableListOf<Boolean>()
        val player = GarlevikPlayer()
        player.setPlayerCallback(object : IGarlevikPlayerCallback {
            override fun onVideoSizeChanged(width: Int, height: Int) { sizes += width to height }
            override fun onStreamingStateChanged(streaming: Boolean, error: String?) { streams += streaming }
        })
        player.initPlayer()
        player.setVideoPath("rtsp://127.0.0.1:8554/live")
        assertFalse(player.isPlaying())
        player.play()
        assertTrue(player.isPlaying())
        assertEquals(listOf(640 to 480), sizes)
        player.pause()
        assertFalse(player.isPlaying())

        val photo = File(dir, "native.jpg").apply { delete() }
        player.takePhoto(photo.path)
        assertTrue(photo.length() > 0)

        val video = File(dir, "native.mp4").apply { delete() }
        player.startRecord(video.path)
        assertTrue(player.isRecording())
        player.stopRecord()
        assertFalse(player.isRecording())
        assertTrue(video.length() > 0)

        player.startStream("rtmp://127.0.0.1/live")
        assertTrue(player.isStreaming())
        player.stopStream()
        assertFalse(player.isStreaming())
        assertEquals(listOf(true, false), streams)
        player.destroyPlayer()
    }
}
