package com.lordabex.lordabex.android

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.view.View
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** One video made for the run: plays at once, pauses and plays again on its button, back closes, and keeps its place when recreated. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VideoViewActivityTest {
    @Test
    fun playsPausesAndGoesBack() {
        val video = MediaFixtures.video(durationMs = 5_000)
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoViewActivity::class.java).putExtra("media", video.path)
        val screen = Robolectric.buildActivity(VideoViewActivity::class.java, intent).setup()
        val activity = screen.get()
        val player = MediaFixtures.find(activity.window.decorView, StandardGSYVideoPlayer::class.java)!!
        assertTrue(ComposeTree.waitUntil { player.currentState == 2 })
        assertEquals(View.GONE, player.fullscreenButton.visibility)
        assertEquals(5_000L, player.duration)

        player.startButton.performClick()
        assertEquals(5, player.currentState)
        player.startButton.performClick()
        assertEquals(2, player.currentState)
        ComposeTree.idle(5_100)
        assertEquals("played to the end", 6, player.currentState)

        player.backButton.performClick()
        assertTrue(activity.isFinishing)
        MediaFixtures.close(screen)
    }

    @Test
    fun keepsItsPlaceWhenRecreated() {
        val video = MediaFixtures.video(durationMs = 5_000)
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoViewActivity::class.java).putExtra("media", video.path)
        val screen = Robolectric.buildActivity(VideoViewActivity::class.java, intent).setup()
        val player = MediaFixtures.find(screen.get().window.decorView, StandardGSYVideoPlayer::class.java)!!
        assertTrue(ComposeTree.waitUntil { player.currentState == 2 })
        ComposeTree.idle(2_000)

        // The system keeps the saved state as a parcel, so only what was saved by then comes back.
        val saved = Bundle()
        screen.pause().stop().saveInstanceState(saved)
        val parcel = Parcel.obtain().apply { writeBundle(saved); setDataPosition(0) }
        screen.destroy()
        val again = Robolectric.buildActivity(VideoViewActivity::class.java, intent).setup(parcel.readBundle(javaClass.classLoader))
        parcel.recycle()
        val replayed = MediaFixtures.find(again.get().window.decorView, StandardGSYVideoPlayer::class.java)!!
        assertTrue(ComposeTree.waitUntil { replayed.currentState == 2 })
        assertTrue(replayed.currentPositionWhenPlaying.toString(), replayed.currentPositionWhenPlaying >= 1_900)
        MediaFixtures.close(again)
    }
}
