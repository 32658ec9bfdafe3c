// Stand-in for the video player library's manager interface: the one shared player a view drives.
package com.shuyu.gsyvideoplayer.video.base;

import android.view.Surface;

public interface GSYVideoViewBridge {
    /** The view the shared player currently plays for, or null. */
    GSYVideoView listener();

    void setListener(GSYVideoView listener);

    /** Drops any previous player and starts preparing the url. */
    void prepare(String url);

    void setDisplay(Surface surface);

    void start();

    void pause();

    void seekTo(long positionMs);

    long getDuration();

    long getCurrentPosition();

    boolean isPlaying();

    void releaseMediaPlayer();
}
