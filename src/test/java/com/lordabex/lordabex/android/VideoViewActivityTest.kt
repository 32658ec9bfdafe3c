/*
 * Opens VideoViewActivity with a "media" extra naming a 5 s clip registered with
 * ShadowMediaPlayer, finds its player view in the decor view, and drives it through the player's
 * own buttons. play builds the screen, optionally from a saved bundle, and waits until the player
 * reports playing; each test closes the screens it opened with MediaFixtures.close.
 */
package com.lordabex.lordabex.android

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.view.View
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

/** One video made for the run: plays at once, pauses and plays again on its button, back closes, and keeps its place when recreated. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VideoViewActivityTest {
    /**
     * Each call writes the clip again and registers it as 5_000 ms long.
     */
    private fun videoIntent(): Intent = Intent(RuntimeEnvironment.getApplication(), VideoViewActivity::class.java)
        .putExtra("media", MediaFixtures.video(durationMs = 5_000).path)

    /** Opens the screen, from [saved] state if given, and waits until its player plays. */
    private fun play(intent: Intent, saved: Bundle? = null): Pair<ActivityController<VideoViewActivity>, StandardGSYVideoPlayer> {
        // setup(saved) hands the bundle to the activity as its saved state.
        val screen = Robolectric.buildActivity(VideoViewActivity::class.java, intent).let { if (saved == null) it.setup() else it.setup(saved) }
        val player = MediaFixtures.find(screen.get().window.decorView, StandardGSYVideoPlayer::class.java)!!
        assertTrue(ComposeTree.waitUntil { player.currentState == GSYVideoView.CURRENT_STATE_PLAYING })
        return screen to player
    }

    @Test
    fun playsPausesAndGoesBack() {
        val (screen, player) = play(videoIntent())
        val activity = screen.get()
        assertEquals(View.GONE, player.fullscreenButton.visibility)
        assertEquals(5_000L, player.duration)

        player.startButton.performClick()
        assertEquals(GSYVideoView.CURRENT_STATE_PAUSE, player.currentState)
        player.startButton.performClick()
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.currentState)
        // 5_100 ms of idling is 100 ms past the 5_000 ms clip, so playback must have reached its
        // end.
        ComposeTree.idle(5_100)
        assertEquals("played to the end", GSYVideoView.CURRENT_STATE_AUTO_COMPLETE, player.currentState)

        player.backButton.performClick()
        assertTrue(activity.isFinishing)
        MediaFixtures.close(screen)
    }

    @Test
    fun keepsItsPlaceWhenRecreated() {
        val intent = videoIntent()
        val (screen, _) = play(intent)
        ComposeTree.idle(2_000)

        // The system keeps the saved state as a parcel, so only what was saved by then comes back.
        val saved = Bundle()
        screen.pause().stop().saveInstanceState(saved)
        // Writing the bundle into a parcel and reading it back keeps only what can be parcelled;
        // the data position must be set back to 0 before readBundle.
        val parcel = Parcel.obtain().apply { writeBundle(saved); setDataPosition(0) }
        screen.destroy()
        val (again, replayed) = play(intent, parcel.readBundle(javaClass.classLoader))
        parcel.recycle()
        // About 2000 ms were played before saving, so at least 1900 must come back, allowing for
        // some loss.
        assertTrue(replayed.currentPositionWhenPlaying.toString(), replayed.currentPositionWhenPlaying >= 1_900)
        MediaFixtures.close(again)
    }
}
