// Stand-in for the video player library's engine listener: the events a player engine reports.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYMediaPlayerListener {
    void onPrepared();

    void onAutoCompletion();

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onBufferingUpdate(int percent);

    void onVideoSizeChanged(int width, int height);
}
