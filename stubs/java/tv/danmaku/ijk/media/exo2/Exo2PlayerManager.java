// Stand-in for the video player library's Exo engine: plays through the platform's android.media.MediaPlayer.
package tv.danmaku.ijk.media.exo2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;

public class Exo2PlayerManager implements IPlayerManager {
    private MediaPlayer mPlayer;

    @Override
    public void initVideoPlayer(Context context, String url, GSYMediaPlayerListener listener) throws Exception {
        MediaPlayer p = new MediaPlayer();
        mPlayer = p;
        // events of a released player are dropped
        p.setOnPreparedListener(mp -> {
            if (mp == mPlayer) listener.onPrepared();
        });
        p.setOnCompletionListener(mp -> {
            if (mp == mPlayer) listener.onAutoCompletion();
        });
        p.setOnErrorListener((mp, what, extra) -> {
            if (mp == mPlayer) listener.onError(what, extra);
            return true;
        });
        p.setOnInfoListener((mp, what, extra) -> {
            if (mp == mPlayer) listener.onInfo(what, extra);
            return false;
        });
        p.setOnBufferingUpdateListener((mp, percent) -> {
            if (mp == mPlayer) listener.onBufferingUpdate(percent);
        });
        p.setOnVideoSizeChangedListener((mp, w, h) -> {
            if (mp == mPlayer) listener.onVideoSizeChanged(w, h);
        });
        // content://, file:// and plain paths alike
        p.setDataSource(context, Uri.parse(url));
        p.prepareAsync();
    }

    @Override
    public void showDisplay(Surface surface) {
        if (mPlayer != null) mPlayer.setSurface(surface);
    }

    @Override
    public void start() {
        if (mPlayer != null) mPlayer.start();
    }

    @Override
    public void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) mPlayer.pause();
    }

    @Override
    public void seekTo(long positionMs) {
        // MediaPlayer.seekTo takes an int of milliseconds, so the long position is narrowed here,
        // whereas the library's ExoPlayer-based engine seeks with the full long value.
        if (mPlayer != null) mPlayer.seekTo((int) positionMs);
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
    public void release() {
        if (mPlayer != null) mPlayer.release();
        mPlayer = null;
    }
}
