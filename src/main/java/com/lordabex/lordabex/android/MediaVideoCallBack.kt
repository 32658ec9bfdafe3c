/*
 * Reacts to GSY player callbacks for one controller and player. When preparation starts or
 * finishes, it marks playback as requested and hides the poster. When playback fails on any URL
 * other than the fallback, it sets the player up again with the fallback URL and restarts it.
 */
package com.lordabex.lordabex.android

import com.lordabex.lordabex.android.view.ChromeLessGSYVideoPlayer
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import org.zdc.common.ext.simpleClassName
import org.zdc.common.util.DLog

class MediaVideoCallBack(
    private val controller: MediaBrowserActivity.MediaVideoController,
    private val fallbackVideoUrl: String,
    private val player: ChromeLessGSYVideoPlayer,
    private val name: String
) : GSYSampleCallBack() {
    override fun onStartPrepared(url: String, vararg objects: Any?) {
        DLog.e(simpleClassName(), "video start prepared, url: $url")
        controller.hasRequestedPlayback = true
        controller.showPoster = false
    }

    override fun onPrepared(url: String, vararg objects: Any?) {
        DLog.e(simpleClassName(), "video prepared, url: $url")
        controller.hasRequestedPlayback = true
        controller.showPoster = false
        // Only finished preparation asks the controller to refresh.
        controller.update()
    }

    override fun onPlayError(url: String, vararg objects: Any?) {
        DLog.e(simpleClassName(), "video play error, url: $url")
        // If the fallback URL itself fails, no further retry is made, so errors cannot loop.
        if (url != fallbackVideoUrl) {
            // The re-setup is queued on the player view's message queue instead of running inside
            // the callback.
            player.post {
                player.setUp(fallbackVideoUrl, true, name)
                player.startPlayLogic()
            }
        }
    }
}
