// Stand-in for the video player library's manager: one shared player engine (from PlayerFactory) for the current view.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

public class GSYVideoManager implements GSYVideoViewBridge, GSYMediaPlayerListener {
    private static GSYVideoManager sInstance;

    private Context mContext;
    private IPlayerManager mPlayer;
    private GSYVideoView mListener;
    private Surface mSurface;
    private boolean mPausedByLifecycle;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) sInstance = new GSYVideoManager();
        return sInstance;
    }

    public void initContext(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Releases the player and returns the view it played for to the normal state. */
    public static void releaseAllVideos() {
        GSYVideoManager m = instance();
        GSYVideoView view = m.mListener;
        m.mListener = null;
        m.mPausedByLifecycle = false;
        m.releaseMediaPlayer();
        if (view != null) view.onVideoRelease();
    }

    /** Pauses the current view if it plays (or prepares); onResume resumes only such a view. */
    public static void onPause() {
        GSYVideoManager m = instance();
        GSYVideoView view = m.mListener;
        if (view == null) return;
        int state = view.getCurrentState();
        if (state == GSYVideoView.CURRENT_STATE_PREPAREING || state == GSYVideoView.CURRENT_STATE_PLAYING
                || state == GSYVideoView.CURRENT_STATE_PLAYING_BUFFERING_START) {
            view.onVideoPause();
            m.mPausedByLifecycle = true;
        }
    }

    public static void onResume() {
        GSYVideoManager m = instance();
        if (m.mPausedByLifecycle && m.mListener != null) m.mListener.onVideoResume();
        m.mPausedByLifecycle = false;
    }

    @Override
    public GSYVideoView listener() {
        return mListener;
    }

    @Override
    public void setListener(GSYVideoView listener) {
        mListener = listener;
    }

    @Override
    public void prepare(String url) {
        releaseMediaPlayer();
        IPlayerManager p = PlayerFactory.getPlayManager();
        mPlayer = p;
        try {
            // The engine is opened here, synchronously on the calling thread; the library's
            // manager instead hands preparing to its own background handler thread.
            p.initVideoPlayer(mContext, url, this);
        } catch (Exception e) {
            // reported later, as a player would, so the view is not re-entered inside its own prepare
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mPlayer == p) onError(-1, 0);
            });
        }
    }

    @Override
    public void setDisplay(Surface surface) {
        mSurface = surface;
        if (mPlayer != null) mPlayer.showDisplay(surface);
    }

    @Override
    public void start() {
        if (mPlayer != null) mPlayer.start();
    }

    @Override
    public void pause() {
        if (mPlayer != null) mPlayer.pause();
    }

    @Override
    public void seekTo(long positionMs) {
        if (mPlayer != null) mPlayer.seekTo(positionMs);
    }

    @Override
    public long getDuration() {
        return mPlayer != null ? mPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    @Override
    public void releaseMediaPlayer() {
        if (mPlayer != null) mPlayer.release();
        mPlayer = null;
    }

    @Override
    public void onPrepared() {
        if (mListener != null) mListener.onPrepared();
    }

    @Override
    public void onAutoCompletion() {
        if (mListener != null) mListener.onAutoCompletion();
    }

    @Override
    public void onError(int what, int extra) {
        if (mListener != null) mListener.onError(what, extra);
    }

    @Override
    public void onInfo(int what, int extra) {
        if (mListener != null) mListener.onInfo(what, extra);
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (mListener != null) mListener.onBufferingUpdate(percent);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (mListener != null) mListener.onVideoSizeChanged(width, height);
    }
}
