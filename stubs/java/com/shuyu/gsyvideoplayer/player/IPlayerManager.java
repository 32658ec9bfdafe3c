// Stand-in for the video player library's engine interface: one media player for one url.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

public interface IPlayerManager {
    /** Opens the url and starts preparing; the listener hears onPrepared or onError. */
    void initVideoPlayer(Context context, String url, GSYMediaPlayerListener listener) throws Exception;

    void showDisplay(Surface surface);

    void start();

    void pause();

    void seekTo(long positionMs);

    long getDuration();

    long getCurrentPosition();

    boolean isPlaying();

    void release();
}
