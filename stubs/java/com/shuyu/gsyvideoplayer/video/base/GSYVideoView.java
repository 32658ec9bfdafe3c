// Stand-in for the video player library's base player view: plays its url on the shared manager, the picture on a SurfaceView put in the layout's surface_container.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

public abstract class GSYVideoView extends FrameLayout implements GSYMediaPlayerListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected int mBufferPoint;
    protected long mSeekOnStart;
    /** Where the video stood when paused or last sought. */
    protected long mCurrentPosition;
    protected String mUrl;
    protected String mTitle;
    /** A pause asked for while preparing: the prepared video then waits paused. */
    protected boolean mPauseBeforePrepared;
    protected ViewGroup mTextureViewContainer;
    protected GSYSampleCallBack mVideoAllCallBack;
    private int mVideoWidth;
    private int mVideoHeight;

    public GSYVideoView(Context context) {
        super(context);
        int layout = getLayoutId();
        if (layout != 0) {
            inflate(context, layout, this);
            mTextureViewContainer = findViewById(
                    getResources().getIdentifier("surface_container", "id", context.getPackageName()));
        }
        if (mTextureViewContainer == null) {
            mTextureViewContainer = new FrameLayout(context);
            addView(mTextureViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** The layout inflated into this view, holding a FrameLayout @id/surface_container; 0 for none. */
    public abstract int getLayoutId();

    public GSYVideoViewBridge getGSYVideoManager() {
        GSYVideoManager.instance().initContext(getContext());
        return GSYVideoManager.instance();
    }

    /** Sets the url to play (cacheWithPlay is accepted; nothing is cached) and the title. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mTitle = title;
        return true;
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    /** The position the next start seeks to once prepared. */
    public void setSeekOnStart(long positionMs) {
        mSeekOnStart = positionMs;
    }

    public void startPlayLogic() {
        prepareVideo();
    }

    /** Takes the shared player from any other view and prepares this view's url; it plays when prepared. */
    protected void prepareVideo() {
        GSYVideoViewBridge manager = getGSYVideoManager();
        GSYVideoView previous = manager.listener();
        manager.setListener(this);
        if (previous != null && previous != this) previous.onVideoRelease();
        mPauseBeforePrepared = false;
        addTextureView();
        setStateAndUi(CURRENT_STATE_PREPAREING);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onStartPrepared(mUrl, mTitle, this);
        manager.prepare(mUrl);
    }

    protected void addTextureView() {
        getGSYVideoManager().setDisplay(null);
        mTextureViewContainer.removeAllViews();
        // The picture goes to a SurfaceView sized to the video's aspect, where the library's
        // default render view is a TextureView.
        SurfaceView surfaceView = new SurfaceView(getContext()) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                int w = MeasureSpec.getSize(widthSpec);
                int h = MeasureSpec.getSize(heightSpec);
                // the video's aspect, fitted inside the box
                if (mVideoWidth > 0 && mVideoHeight > 0) {
                    if ((long) mVideoWidth * h > (long) w * mVideoHeight) h = (int) ((long) w * mVideoHeight / mVideoWidth);
                    else w = (int) ((long) h * mVideoWidth / mVideoHeight);
                }
                setMeasuredDimension(w, h);
            }
        };
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (isCurrentMediaListener()) getGSYVideoManager().setDisplay(holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (isCurrentMediaListener()) getGSYVideoManager().setDisplay(null);
            }
        });
        mTextureViewContainer.addView(surfaceView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) return;
        GSYVideoViewBridge manager = getGSYVideoManager();
        mCurrentPosition = mSeekOnStart;
        if (mSeekOnStart > 0) manager.seekTo(mSeekOnStart);
        mSeekOnStart = 0;
        if (mPauseBeforePrepared) {
            setStateAndUi(CURRENT_STATE_PAUSE);
        } else {
            manager.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
    }

    @Override
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onAutoComplete(mUrl, mTitle, this);
    }

    @Override
    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPlayError(mUrl, mTitle, this);
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mCurrentState == CURRENT_STATE_PLAYING) {
            setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        mBufferPoint = percent;
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        if (mTextureViewContainer.getChildCount() > 0) mTextureViewContainer.getChildAt(0).requestLayout();
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = true;
        } else if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            GSYVideoViewBridge manager = getGSYVideoManager();
            mCurrentPosition = manager.getCurrentPosition();
            manager.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        onVideoResume(true);
    }

    /** Resumes a paused video (seek: first back to where it was paused or last sought). */
    public void onVideoResume(boolean seek) {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = false;
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            GSYVideoViewBridge manager = getGSYVideoManager();
            if (seek && mCurrentPosition > 0) manager.seekTo(mCurrentPosition);
            manager.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /** Seeks a prepared video now; before that, the position is kept for the start. */
    public void seekTo(long positionMs) {
        if (hasPreparedPlayer()) {
            getGSYVideoManager().seekTo(positionMs);
            mCurrentPosition = positionMs;
        } else {
            mSeekOnStart = positionMs;
        }
    }

    private boolean hasPreparedPlayer() {
        return (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START
                || mCurrentState == CURRENT_STATE_PAUSE || mCurrentState == CURRENT_STATE_AUTO_COMPLETE)
                && isCurrentMediaListener();
    }

    public long getDuration() {
        return hasPreparedPlayer() ? getGSYVideoManager().getDuration() : 0;
    }

    public long getCurrentPositionWhenPlaying() {
        if (hasPreparedPlayer()) return getGSYVideoManager().getCurrentPosition();
        return mCurrentState == CURRENT_STATE_PREPAREING ? mSeekOnStart : 0;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isCurrentMediaListener() {
        return getGSYVideoManager().listener() == this;
    }

    /** Releases the shared player if it plays for this view. */
    public void release() {
        if (isCurrentMediaListener()) releaseVideos();
    }

    protected void releaseVideos() {
        GSYVideoManager.releaseAllVideos();
    }

    /** Called when the shared player no longer plays for this view. */
    public void onVideoRelease() {
        mPauseBeforePrepared = false;
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
    }

    // Fullscreen and small-window hooks for subclasses: this stand-in has neither mode, so nothing calls them.
    protected void setSmallVideoTextureView() {
    }

    protected void onBackFullscreen() {
    }

    public boolean backFromFull(Context context) {
        return false;
    }
}
