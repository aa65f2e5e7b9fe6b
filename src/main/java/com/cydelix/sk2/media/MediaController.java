/*
 * Builds its whole view tree in code instead of from a layout and drives the single IjkVideoView
 * given through setMediaPlayer. Player state comes in through onPlayerStateChanged, which switches
 * the play label and starts or ends progress polling. User actions go out through the play button
 * to the player and through the MediaController2 listener types to the screen. All timing runs on
 * a main-thread Handler: progressTask reposts itself only while playing, and autoHideTask hides
 * the bars three seconds after they were shown or touched. Seek bar values run from 0 to 1000 and
 * map linearly to the duration.
 */
package com.cydelix.sk2.media;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydelix.sk2.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The controls laid over an IjkVideoView: a top bar (back, title, share, more), a bottom bar
 * (play/pause, time, seek bar, quality, full screen), a loading indicator, an error message and
 * the current subtitle. While the player plays, the position is polled twice a second for the
 * seek bar, the subtitle and the PlayListener.
 */
public class MediaController extends FrameLayout {
    /**
     * Delay between progressTask runs, so a subtitle change can show up to 500 ms late.
     */
    private static final int PROGRESS_INTERVAL_MS = 500;
    private static final int AUTO_HIDE_MS = 3000;
    /**
     * Each index is the rate code used by setCurrentRate and by the menu item ids, so the order
     * original, 720p, 480p must stay as it is.
     */
    private static final int[] RATE_LABELS = {R.string.video_rate_original, R.string.video_rate_720p,
            R.string.video_rate_480p};

    private IjkVideoView player;
    private MediaController2.FullScreenListener fullScreenListener;
    private MediaController2.RateChangeListener rateChangeListener;
    private MediaController2.ControlListener controlListener;
    private MediaController2.PlayListener playListener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinearLayout topBar;
    private final TextView titleView;
    private final TextView shareView;
    private final LinearLayout bottomBar;
    private final TextView playView;
    private final TextView timeView;
    private final SeekBar seekBar;
    private final TextView rateView;
    private final TextView fullScreenView;
    private final ProgressBar loadingView;
    private final TextView errorView;
    private final TextView subtitleView;

    private boolean mIsFullScreen;
    private boolean showTop;
    private boolean playContentIsAd;
    private boolean rateEnabled;
    /**
     * -1 means no rate chosen; any value outside 0 to 2 keeps the old label and differs from every
     * menu pick.
     */
    private int currentRate = -1;
    /**
     * The requested visibility, updated at once even while a fade-out is still running, so
     * toggleControls flips from the intended state.
     */
    private boolean controlsShown;
    /**
     * True while the seek bar thumb is held; it blocks progress updates and auto-hide so neither
     * fights the drag.
     */
    private boolean dragging;
    private ArrayList<SrtEntry> srts;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Polling ends by itself once the player is not playing at run time;
            // onPlayerStateChanged or showControls post it again when playback resumes.
            if (player != null && player.isPlaying()) {
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    private final Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            // Hides only while playing and not dragging, so paused bars stay until toggled.
            if (player != null && player.isPlaying() && !dragging) {
                showControls(false, 300);
            }
        }
    };

    /**
     * @param fullScreen whether the player starts in full screen
     */
    public MediaController(Context context, boolean fullScreen) {
        super(context);
        this.mIsFullScreen = fullScreen;

        topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setBackgroundColor(0x66000000);
        TextView backView = barButton(context, R.string.video_player_back);
        titleView = barText(context);
        shareView = barButton(context, R.string.share);
        TextView moreView = barButton(context, R.string.video_player_more);
        topBar.addView(backView);
        // Zero width with weight 1 lets the title take whatever space the buttons leave.
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        topBar.addView(shareView);
        topBar.addView(moreView);
        addView(topBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(0x66000000);
        playView = barButton(context, R.string.video_review_play);
        timeView = barText(context);
        seekBar = new SeekBar(context);
        // A max of 1000 gives steps of 0.1% of any video length; positionOf and updateProgress
        // convert between this scale and milliseconds.
        seekBar.setMax(1000);
        // The label reads 480p until setCurrentRate sets the real one.
        rateView = barButton(context, R.string.video_rate_480p);
        fullScreenView = barButton(context, R.string.video_player_fullscreen);
        bottomBar.addView(playView);
        bottomBar.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bottomBar.addView(timeView);
        bottomBar.addView(rateView);
        bottomBar.addView(fullScreenView);
        addView(bottomBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        subtitleView = barText(context);
        subtitleView.setGravity(Gravity.CENTER);
        subtitleView.setVisibility(GONE);
        LayoutParams subParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // 40 dp converted to pixels, for example 80 px at density 2.0.
        subParams.bottomMargin = (int) (40 * getResources().getDisplayMetrics().density);
        addView(subtitleView, subParams);

        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        errorView = barText(context);
        errorView.setText(R.string.video_play_error);
        errorView.setVisibility(GONE);
        addView(errorView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreenListener != null) {
                    fullScreenListener.onBack();
                }
            }
        });
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlListener != null) {
                    controlListener.onShareClick();
                }
            }
        });
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlListener != null) {
                    controlListener.onMoreClick();
                }
            }
        });
        playView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        fullScreenView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreenListener != null) {
                    fullScreenListener.onExitFullScreen();
                }
            }
        });
        rateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showRateMenu(v);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags update the label, showing the target time; the setProgress calls
                // from updateProgress are ignored here.
                if (fromUser && player != null) {
                    timeView.setText(formatTime(positionOf(progress)) + "/" + formatTime(player.getDuration()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // The hide countdown is cancelled so the bars cannot vanish during a drag.
                dragging = true;
                handler.removeCallbacks(autoHideTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                if (player != null) {
                    // The seek happens once, on release, not on every move; positionOf turns the 0
                    // to 1000 value back into ms.
                    player.seekTo(positionOf(bar.getProgress()));
                }
                // The three-second hide countdown restarts after the drag.
                scheduleAutoHide();
            }
        });

        // The controller starts with the quality button and both bars hidden; callers switch on
        // what they need.
        setRateEnabled(false);
        showControls(false, 0);
    }

    /**
     * Shared style for every label and button: white 12 sp text with 8 dp padding on each side,
     * for example 16 px at density 2.0.
     */
    private TextView barText(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(12);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private TextView barButton(Context context, int textRes) {
        TextView view = barText(context);
        view.setText(textRes);
        view.setClickable(true);
        return view;
    }

    /** Called by IjkVideoView.setMediaController. */
    void setMediaPlayer(IjkVideoView player) {
        this.player = player;
    }

    public void setClickIsFullScreenListener(MediaController2.FullScreenListener listener) {
        this.fullScreenListener = listener;
    }

    public void setRateChangeListener(MediaController2.RateChangeListener listener) {
        this.rateChangeListener = listener;
    }

    public void setClickControlListener(MediaController2.ControlListener listener) {
        this.controlListener = listener;
    }

    public void setPlayListener(MediaController2.PlayListener listener) {
        this.playListener = listener;
    }

    /** Whether the top bar shows together with the bottom bar. */
    public void setShowTop(boolean showTop) {
        this.showTop = showTop;
        // Applied at once, without a fade, and shown only while the bars are meant to be visible
        // and no ad plays.
        topBar.setVisibility(showTop && controlsShown && !playContentIsAd ? VISIBLE : GONE);
    }

    public void setFileName(String name) {
        titleView.setText(name);
    }

    public void setShareEnabled(boolean enabled) {
        shareView.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setRateEnabled(boolean enabled) {
        this.rateEnabled = enabled;
        rateView.setVisibility(enabled ? VISIBLE : GONE);
    }

    /**
     * @param rate -1 none, 0 original, 1 720P, 2 480P
     */
    public void setCurrentRate(int rate) {
        this.currentRate = rate;
        // Out-of-range values such as -1 still update currentRate but keep the old label.
        if (rate >= 0 && rate < RATE_LABELS.length) {
            rateView.setText(RATE_LABELS[rate]);
        }
    }

    public int getCurrentRate() {
        return currentRate;
    }

    /**
     * An ad plays without controls: no seeking, quality or top bar; progress is still reported.
     */
    public void setPlayContent(boolean isAd) {
        this.playContentIsAd = isAd;
        // Leaving ad mode does not bring the bars back; they appear on the next showControls(true)
        // or tap.
        if (isAd) {
            showControls(false, 0);
        }
    }

    public void setmIsFullScreen(boolean fullScreen) {
        this.mIsFullScreen = fullScreen;
        // Only the label changes; the click still reports onExitFullScreen either way.
        fullScreenView.setText(fullScreen ? R.string.video_player_exit_fullscreen : R.string.video_player_fullscreen);
    }

    public void showLoading() {
        // The loading and error views exclude each other: showing one hides the other.
        errorView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    public void showError() {
        loadingView.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
    }

    /** Back to the not-playing look: play label, no error, seek bar at the start. */
    public void resetPlayState() {
        // Polling stops first, so a pending tick cannot write the old position back after the
        // reset.
        handler.removeCallbacks(progressTask);
        playView.setText(R.string.video_review_play);
        errorView.setVisibility(GONE);
        seekBar.setProgress(0);
        timeView.setText("");
        subtitleView.setVisibility(GONE);
    }

    /** Hides the bars, the loading indicator stays as it is. */
    public void hide() {
        showControls(false, 0);
    }

    /**
     * Shows or hides the bars, fading over animMs. Shown bars hide again after three seconds of
     * playing. Progress polling starts here as well when the player plays.
     */
    public void showControls(boolean show, int animMs) {
        handler.removeCallbacks(autoHideTask);
        // In ad mode every call hides the bars, whatever show says.
        boolean visible = show && !playContentIsAd;
        controlsShown = visible;
        fade(bottomBar, visible, animMs);
        fade(topBar, visible && showTop, animMs);
        // The play label is re-synced on every call, so showing or hiding the bars also restarts
        // polling if playback is running.
        if (player != null && player.isPlaying()) {
            playView.setText(R.string.video_review_pause);
            startProgress();
        } else {
            playView.setText(R.string.video_review_play);
        }
        if (visible) {
            scheduleAutoHide();
        }
    }

    /** Toggles the bars; used when the video is tapped. */
    void toggleControls() {
        showControls(!controlsShown, 300);
    }

    private void fade(final View view, final boolean visible, int animMs) {
        // Any running fade is stopped before the new one starts.
        view.animate().cancel();
        // With no animation the change is immediate and alpha goes back to 1, undoing a fade that
        // was cut short.
        if (animMs <= 0) {
            view.setAlpha(1f);
            view.setVisibility(visible ? VISIBLE : GONE);
            return;
        }
        if (visible) {
            // Starting from alpha 0 makes a shown view fade in from invisible.
            view.setAlpha(0f);
            view.setVisibility(VISIBLE);
            view.animate().alpha(1f).setDuration(animMs).start();
        } else {
            view.animate().alpha(0f).setDuration(animMs).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // Alpha returns to 1 after hiding, so the next instant show is fully opaque.
                    view.setVisibility(GONE);
                    view.setAlpha(1f);
                }
            }).start();
        }
    }

    private void scheduleAutoHide() {
        // Removing first keeps one countdown; each call restarts the three seconds.
        handler.removeCallbacks(autoHideTask);
        handler.postDelayed(autoHideTask, AUTO_HIDE_MS);
    }

    public void setSrts(ArrayList<SrtEntry> srts) {
        this.srts = srts;
        // The cue for the current position, or for 0 with no player, is shown at once instead of
        // at the next tick; null hides the subtitle.
        updateSubtitle(player == null ? 0 : player.getCurrentPosition());
    }

    /**
     * Seeks to the start of the next (forward) or the previous subtitle cue. Without cues nothing
     * happens.
     */
    public void setJumpSrt(boolean forward) {
        if (player == null || srts == null || srts.isEmpty()) {
            return;
        }
        int pos = player.getCurrentPosition();
        int current = -1;
        // Keeps the last cue whose start is at or before the position, so cues must be sorted by
        // start time. Example: starts at 0, 4000 and 9000 with position 5000 give current 1, so
        // forward seeks to 9000 and back to 0.
        for (int i = 0; i < srts.size(); i++) {
            if (srts.get(i).getStartTime() <= pos) {
                current = i;
            }
        }
        int target = forward ? current + 1 : current - 1;
        // Before the first cue current is -1: back is clamped to cue 0, and forward lands on cue 0
        // as well.
        if (target < 0) {
            target = 0;
        }
        // Forward from the last cue does nothing.
        if (target >= srts.size()) {
            return;
        }
        player.seekTo(srts.get(target).getStartTime());
        // The subtitle is taken from the target time directly, not read back from the player.
        updateSubtitle(srts.get(target).getStartTime());
    }

    /** Called by IjkVideoView when playback starts, pauses or completes. */
    void onPlayerStateChanged() {
        if (player != null && player.isPlaying()) {
            playView.setText(R.string.video_review_pause);
            startProgress();
        } else {
            playView.setText(R.string.video_review_play);
            // When not playing, one last update shows the paused or final position, and
            // progressTask stops itself on its next run.
            updateProgress();
        }
    }

    private void togglePlay() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        // While a start is still pending isPlaying is false, so the label stays on play until
        // IjkVideoView reports the actual start.
        onPlayerStateChanged();
        if (fullScreenListener != null) {
            fullScreenListener.onPlayStateChanged();
        }
        scheduleAutoHide();
    }

    private void showRateMenu(View anchor) {
        if (!rateEnabled) {
            return;
        }
        PopupMenu menu = new PopupMenu(getContext(), anchor);
        for (int i = 0; i < RATE_LABELS.length; i++) {
            menu.getMenu().add(Menu.NONE, i, i, RATE_LABELS[i]);
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Item ids are the RATE_LABELS indices, so the id is the rate code; choosing the
                // current rate sends nothing, and currentRate changes only through setCurrentRate.
                int rate = item.getItemId();
                if (rate != currentRate && rateChangeListener != null) {
                    rateChangeListener.onRateChanged(rate);
                }
                return true;
            }
        });
        menu.show();
    }

    private void startProgress() {
        // Removing before posting keeps a single polling chain however often this is called.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    private void updateProgress() {
        // Skipped while dragging, so the thumb and time label keep showing the drag target.
        if (player == null || dragging) {
            return;
        }
        int pos = player.getCurrentPosition();
        int duration = player.getDuration();
        // A non-positive duration, like the -1 returned before preparation, leaves the bar alone
        // and avoids dividing by zero. 1000L keeps the product in long: position 30000 of duration
        // 120000 gives 1000 × 30000 / 120000 = 250.
        if (duration > 0) {
            seekBar.setProgress((int) (1000L * pos / duration));
        }
        // The label, subtitle and listener update even when the duration is unknown; formatTime
        // shows -1 as 00:00.
        timeView.setText(formatTime(pos) + "/" + formatTime(duration));
        updateSubtitle(pos);
        if (playListener != null) {
            playListener.onProgress(pos, duration);
        }
    }

    private void updateSubtitle(int pos) {
        if (srts == null) {
            subtitleView.setVisibility(GONE);
            return;
        }
        for (SrtEntry entry : srts) {
            // Start is inclusive and end exclusive, so at a shared boundary such as 4000 the later
            // cue shows; otherwise the first match in list order wins.
            if (entry.getStartTime() <= pos && pos < entry.getEndTime()) {
                subtitleView.setText(entry.getText());
                subtitleView.setVisibility(VISIBLE);
                return;
            }
        }
        subtitleView.setVisibility(GONE);
    }

    private int positionOf(int progress) {
        // Long arithmetic keeps the product from overflowing int, since 3600000 ms × 1000 is past
        // its range; progress 250 of duration 120000 gives 30000.
        return player == null ? 0 : (int) ((long) player.getDuration() * progress / 1000);
    }

    static String formatTime(int ms) {
        // Negative input counts as 0, and hours appear only from one hour up: 125000 ms gives
        // 02:05 and 3725000 ms gives 1:02:05; Locale.US keeps the digits ASCII on every device.
        int seconds = Math.max(ms, 0) / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both repeating tasks are dropped so the handler keeps no work for a detached controller;
        // after reattaching, polling resumes only through showControls or onPlayerStateChanged.
        handler.removeCallbacks(progressTask);
        handler.removeCallbacks(autoHideTask);
    }
}
