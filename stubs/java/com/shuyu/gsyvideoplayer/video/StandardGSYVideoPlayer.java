// Stand-in for the video player library's standard player: the base view with back, title, play/pause, seek bar, times and fullscreen controls.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

public class StandardGSYVideoPlayer extends GSYVideoView {
    private final ImageView mBackButton;
    private final ImageView mStartButton;
    private final ImageView mFullscreenButton;
    private final TextView mTitleView;
    private final TextView mCurrentTimeView;
    private final TextView mTotalTimeView;
    private final SeekBar mSeekBar;
    private boolean mTracking;
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (isPlayingState()) postDelayed(this, 500);
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        LinearLayout top = bar(context, pad);
        mBackButton = icon(context, android.R.drawable.ic_menu_revert, pad);
        mTitleView = text(context);
        top.addView(mBackButton);
        top.addView(mTitleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mStartButton = icon(context, android.R.drawable.ic_media_play, pad);
        mStartButton.setOnClickListener(v -> {
            switch (mCurrentState) {
                case CURRENT_STATE_PLAYING:
                case CURRENT_STATE_PLAYING_BUFFERING_START:
                    onVideoPause();
                    break;
                case CURRENT_STATE_PAUSE:
                    onVideoResume();
                    break;
                case CURRENT_STATE_PREPAREING:
                    break;
                default:
                    startPlayLogic();
            }
        });
        addView(mStartButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout bottom = bar(context, pad);
        mCurrentTimeView = text(context);
        mSeekBar = new SeekBar(context);
        mTotalTimeView = text(context);
        // Shown as the other controls are; this stand-in has no fullscreen mode, so it has no action of its own.
        mFullscreenButton = icon(context, android.R.drawable.ic_menu_zoom, pad);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) mCurrentTimeView.setText(time(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                mTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                mTracking = false;
                seekTo(bar.getProgress());
            }
        });
        bottom.addView(mCurrentTimeView);
        bottom.addView(mSeekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bottom.addView(mTotalTimeView);
        bottom.addView(mFullscreenButton);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        updateProgress();
    }

    private static LinearLayout bar(Context context, int pad) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x66000000);
        bar.setPadding(pad, 0, pad, 0);
        return bar;
    }

    private static ImageView icon(Context context, int drawable, int pad) {
        ImageView view = new ImageView(context);
        view.setImageResource(drawable);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private static TextView text(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setSingleLine(true);
        return view;
    }

    /**
     * Times of an hour or more stay as minutes and seconds here, so 75 minutes shows as 75:00,
     * where the library's time text adds an hours field.
     */
    private static String time(long ms) {
        long s = Math.max(ms, 0) / 1000;
        return String.format("%02d:%02d", s / 60, s % 60);
    }

    @Override
    public int getLayoutId() {
        // The fixed 0 means no layout is inflated, so this stub builds its controls in code and
        // the base class makes a bare FrameLayout as the surface container, unlike the library's
        // standard player, which inflates its own standard layout.
        return 0;
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mTitleView.setText(title);
        return super.setUp(url, cacheWithPlay, title);
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getStartButton() {
        return mStartButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    private boolean isPlayingState() {
        return mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START;
    }

    private void updateProgress() {
        long duration = getDuration();
        long position = getCurrentPositionWhenPlaying();
        mSeekBar.setMax((int) duration);
        if (!mTracking) {
            mSeekBar.setProgress((int) position);
            mCurrentTimeView.setText(time(position));
        }
        mTotalTimeView.setText(time(duration));
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        mStartButton.setImageResource(isPlayingState() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        removeCallbacks(mProgressTask);
        mProgressTask.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mProgressTask);
        super.onDetachedFromWindow();
    }
}
