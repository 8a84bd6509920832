/*
 * Control bar view that drives whatever MediaPlayerControl setMediaPlayer gives it. Pause clicks
 * and seek bar drags call into the player, then refresh the bar from it. The previous and next
 * buttons only carry listeners the caller supplies. show adds the view to the anchor from
 * setAnchorView the first time and refreshes it on every call, and hide takes it out. Nothing
 * refreshes on a timer, so the shown time changes only on show or a seek.
 */
package com.mideren.mideren.bootstrap.ui.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mideren.mideren.bootstrap.R;

import java.util.Locale;

/**
 * The player's control bar: play/pause, a seek bar with current and total time, and the previous
 * and next episode buttons. While shown it attaches to the top of its anchor, below the action bar
 * that the player overlays.
 */
public class VideoControllerView extends FrameLayout {

    /**
     * The seek bar runs from 0 to 1000, in thousandths of the video's duration.
     */
    private static final int SEEK_MAX = 1000;

    private MediaPlayerControl player;
    private ViewGroup anchor;
    private boolean showing;
    private final ImageButton pauseButton;
    private final SeekBar progress;
    private final TextView currentTime;
    private final TextView endTime;

    public VideoControllerView(final Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.media_controller, this);
        pauseButton = (ImageButton) findViewById(R.id.pause);
        progress = (SeekBar) findViewById(R.id.mediacontroller_progress);
        currentTime = (TextView) findViewById(R.id.time_current);
        endTime = (TextView) findViewById(R.id.time);
        progress.setMax(SEEK_MAX);
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Clicks before setMediaPlayer do nothing.
                if (player == null)
                    return;
                if (player.isPlaying())
                    player.pause();
                else
                    player.start();
                // The icon is read back from isPlaying after the call rather than flipped blindly.
                updatePausePlay();
            }
        });
        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar bar, final int value, final boolean fromUser) {
                // Progress set from code also fires this listener, and the fromUser check keeps
                // that from seeking again.
                if (!fromUser || player == null)
                    return;
                // Example: a duration of 120000 ms and a bar value of 250 seek to 120000 × 250 /
                // 1000 = 30000 ms. The long keeps the product from overflowing int for durations
                // above 2147483 ms.
                player.seekTo((int) ((long) player.getDuration() * value / SEEK_MAX));
                setProgress();
            }

            @Override
            public void onStartTrackingTouch(final SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(final SeekBar bar) {
            }
        });
    }

    public void setMediaPlayer(final MediaPlayerControl player) {
        this.player = player;
        // The pause icon matches the new player's state at once.
        updatePausePlay();
    }

    public void setAnchorView(final ViewGroup view) {
        anchor = view;
    }

    public void setPrevNextListeners(final OnClickListener prev, final OnClickListener next) {
        // Passing null clears that button's listener.
        findViewById(R.id.video_previous_button).setOnClickListener(prev);
        findViewById(R.id.video_next_button).setOnClickListener(next);
    }

    public void show() {
        // Adding only once avoids giving the same view a second parent, which addView rejects.
        // Without an anchor the bar is never attached, but it is still refreshed.
        if (!showing && anchor != null) {
            final TypedValue actionBarSize = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, actionBarSize, true);
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
            // The top margin is the theme's action bar height, so the bar sits just below the
            // overlaid action bar.
            params.topMargin = TypedValue.complexToDimensionPixelSize(actionBarSize.data,
                    getResources().getDisplayMetrics());
            anchor.addView(this, params);
            showing = true;
        }
        setProgress();
        updatePausePlay();
    }

    public void hide() {
        if (showing) {
            // Removed only when it was added, so hide before show does nothing.
            anchor.removeView(this);
            showing = false;
        }
    }

    private void setProgress() {
        if (player == null)
            return;
        final int position = player.getCurrentPosition();
        final int duration = player.getDuration();
        // A zero or negative duration leaves the bar where it was instead of dividing by zero.
        // Example: position 30000 of 120000 gives 1000 × 30000 / 120000 = 250.
        if (duration > 0)
            progress.setProgress((int) ((long) SEEK_MAX * position / duration));
        currentTime.setText(stringForTime(position));
        endTime.setText(stringForTime(duration));
    }

    private void updatePausePlay() {
        if (player != null)
            pauseButton.setImageResource(player.isPlaying() ? R.drawable.ic_action_pause
                    : R.drawable.ic_action_play);
    }

    private static String stringForTime(final int millis) {
        // Negative times show as 00:00. Example: 3725000 ms is 3725 s, shown as "62:05", because
        // minutes are never split into hours.
        final int seconds = Math.max(millis, 0) / 1000;
        // Locale.US keeps the digits ASCII in every locale.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * What the bar controls.
     */
    public interface MediaPlayerControl {
        /**
         * The bar calls only start, pause, getDuration, getCurrentPosition, seekTo and isPlaying,
         * reading times as milliseconds; the remaining methods are not called from this class.
         */
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void toggleFullScreen();
    }
}
