/*
 * Plays one local video whose path arrives in the launching intent's "media" extra, using a GSY
 * standard player hosted in Compose through AndroidView. onCreate turns the path into a playback
 * URI and a file URI, then composes the themed screen that builds the player. The player is set up
 * with the file URI and stored in videoView, so activity lifecycle callbacks can pause and resume
 * it. The playing flag and the playback position survive recreation through rememberSaveable, and
 * the player is paused and released when the composable leaves the screen.
 */
package com.lordabex.lordabex.android

import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import com.lordabex.lordabex.android.config.AppConfig
import com.lordabex.lordabex.android.ui.theme.LordabexTheme
import com.lordabex.lordabex.android.view.AppEdgeRoot
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import java.io.File
import org.zdc.common.ext.simpleClassName
import org.zdc.common.util.DLog
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

class VideoViewActivity : ComponentActivity() {

    companion object {
        /**
         * Runs once when the class is first initialized, so the engine is chosen before this
         * activity creates any player.
         */
        init {
            // Use the ExoPlayer-based engine for GSY video players
            PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
        }
    }

    /**
     * Null until composition builds the player, so lifecycle callbacks that arrive earlier do
     * nothing to it.
     */
    private var videoView: StandardGSYVideoPlayer? = null

    lateinit var videoPath: String
    lateinit var videoUrl: String
    lateinit var videoFileUrl: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing "media" extra makes the non-null assertion throw, and the activity fails in
        // onCreate.
        videoPath = intent.getStringExtra("media")!!
        videoUrl = AppConfig.playbackUri(videoPath)
        videoFileUrl = AppConfig.fileUri(this, videoPath).toString()
        setContent {
            LordabexTheme() {
                // A surface container using the 'background' color from the theme
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    AppEdgeRoot {
                        VideoPlayView()
                    }
                }
            }
        }
    }

    @Composable
    fun VideoPlayView() {
        val context = LocalContext.current
        // Restored after recreation, then read by the update block to choose between resume and
        // pause.
        val isPlaying = rememberSaveable { mutableStateOf(true) }
        // 0L means no saved position, so the update block skips seeking. The player's position is
        // read when the activity saves its state, which comes before the view is disposed.
        val playbackPosition = rememberSaveable(
            saver = Saver(save = { videoView?.currentPositionWhenPlaying ?: it.value }, restore = { mutableStateOf(it) })
        ) { mutableStateOf(0L) }
        // Remembered so recomposition reuses one player. It starts playing right away, hides the
        // fullscreen button and sends its back button to the activity's own back handling, which
        // clears callbacks first.
        val player = remember {
            StandardGSYVideoPlayer(context).apply {
                logPlaybackSource()
                setUp(this@VideoViewActivity.videoFileUrl, true, "")
                startPlayLogic()
                fullscreenButton.visibility = View.GONE
                backButton.setOnClickListener {
                    this@VideoViewActivity.onBackPressed()
                }
                videoView = this
            }
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(color = Color.Black)
        ) {
            // The factory hands the already configured player to Compose rather than making a new
            // view.
            AndroidView(
                factory = {
                    player.apply {
                        startPlayLogic()
                    }
                },
                modifier = Modifier.fillMaxSize(),
                update = {
                    if (playbackPosition.value > 0) {
                        // With a restored position such as 42000 ms, the player is told to seek
                        // there on start and playback is restarted; a fresh start keeps 0L and
                        // skips this step.
                        player.setSeekOnStart(playbackPosition.value)
                        player.startPlayLogic()
                    }
                    if (isPlaying.value) {
                        player.onVideoResume()
                    } else {
                        player.onVideoPause()
                    }
                },
            )
            // Keyed on Unit, so it is set up once and its dispose step runs only when the Box
            // leaves composition.
            DisposableEffect(Unit) {
                onDispose {
                    player.onVideoPause()
                    // Pausing before release stops playback before the player's resources are
                    // freed.
                    player.release()
                }
            }
        }

    }

    @Preview(showBackground = true, heightDp = 320, widthDp = 320)
    @Composable
    fun DefaultVideoPlayView() {
        VideoPlayView()
    }

    fun close(){
        finish()
    }

    private fun logPlaybackSource() {
        val file = File(videoPath)
        DLog.e(
            simpleClassName(),
            "play video, exists: ${file.exists()}, length: ${file.length()}, canRead: ${file.canRead()}, url: $videoUrl, fallback: $videoFileUrl"
        )
    }

    override fun onResume() {
        super.onResume()
        // Uses the same player as composition, so returning to the activity continues playback.
        videoView?.onVideoResume()
    }

    override fun onPause() {
        super.onPause()
        videoView?.onVideoPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Removing the player's callbacks first means none of them fire while the activity is
        // finishing.
        videoView?.setVideoAllCallBack(null)
        super.onBackPressed()
    }

}
