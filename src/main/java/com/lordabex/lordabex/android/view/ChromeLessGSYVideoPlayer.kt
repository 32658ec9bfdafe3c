/*
 * A video view with none of the base player's control UI. It only records state and buffer values
 * and skips fullscreen switching. Playback goes through the process-wide manager singleton.
 * releasePageResources pauses the player, releases it only if this view is the active listener,
 * then clears the rendering views.
 */
package com.lordabex.lordabex.android.view

import android.content.Context
import com.lordabex.lordabex.android.R
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge

/**
 * GSY 기본 플레이어 UI(버튼·시크바 등) 없이 Surface/TextureView만 쓰기 위한 플레이어.
 */
class ChromeLessGSYVideoPlayer(context: Context) : GSYVideoView(context) {

    /**
     * Each call passes the application context to the shared singleton before returning it, which
     * avoids holding an Activity.
     */
    override fun getGSYVideoManager(): GSYVideoViewBridge {
        GSYVideoManager.instance().initContext(context.applicationContext)
        return GSYVideoManager.instance()
    }

    override fun getLayoutId(): Int = R.layout.view_chromeless_gsy_video

    override fun startPlayLogic() {
        prepareVideo()
    }

    /**
     * Only stores the state, because there are no controls to update.
     */
    override fun setStateAndUi(state: Int) {
        mCurrentState = state
    }

    override fun releaseVideos() {
        // Releases every video held by the shared manager, not only this view's video.
        GSYVideoManager.releaseAllVideos()
    }

    override fun onBufferingUpdate(percent: Int) {
        mBufferPoint = percent
    }

    override fun setSmallVideoTextureView() {
        // 전체화면·작은 화면 전환 없음
    }

    override fun onBackFullscreen() {}

    override fun backFromFull(context: Context): Boolean = false

    /** 재생을 멈추고 플레이어와 렌더링 뷰를 해제한다 */
    fun releasePageResources() {
        onVideoPause()
        // Skipping release when another view owns the manager keeps that other player running.
        if (isCurrentMediaListener) {
            release()
        }
        mTextureViewContainer?.removeAllViews()
        setStateAndUi(GSYVideoView.CURRENT_STATE_NORMAL)
    }
}
