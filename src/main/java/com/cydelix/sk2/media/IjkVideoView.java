/*
 * Wraps one IMediaPlayer at a time. openVideo creates it from the stored path, and release or
 * stopPlayback destroys it. currentState records what the player has actually reached, while
 * targetState records what the caller last asked for. The private listeners advance currentState
 * and forward each event to the caller's listener and to the MediaController. The SurfaceView
 * callbacks attach or detach the display as the surface comes and goes, and openVideo attaches it
 * at once when the surface already exists, so the picture is kept whichever of the two appears
 * first.
 */
package com.cydelix.sk2.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cydelix.sk2.util.LogUtils;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A video view over an ijk player: a render surface, the player's state machine
 * (idle, preparing, prepared, playing, paused, completed, error) and an optional MediaController
 * laid over it. start() before the player is prepared is remembered and carried out once it is.
 */
public class IjkVideoView extends FrameLayout {
    private static final String TAG = "IjkVideoView";

    public static final int RENDER_NONE = 0;
    public static final int RENDER_SURFACE_VIEW = 1;

    /**
     * The state values are compared only for equality, never by range, so their numeric order
     * carries no meaning.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private String path;
    private IMediaPlayer mediaPlayer;
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    /**
     * Position in ms to apply once prepared; 0 means none, so a seek to exactly 0 requested before
     * preparation leaves nothing pending.
     */
    private int seekWhenPrepared;

    private View renderView;
    private SurfaceHolder surfaceHolder;
    private MediaController mediaController;
    /**
     * Set only by enterBackground and cleared only by stopBackgroundPlay; stopPlayback and release
     * leave it untouched.
     */
    private boolean inBackground;

    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    public IjkVideoView(Context context) {
        super(context);
        init();
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor comes through here, so each instance starts with a SurfaceView child;
     * being focusable in touch mode lets the view take focus when tapped.
     */
    private void init() {
        setRender(RENDER_SURFACE_VIEW);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * @param render RENDER_SURFACE_VIEW (1) draws into a SurfaceView; RENDER_NONE (0) draws
     *               nowhere (sound only)
     */
    public void setRender(int render) {
        // Switching away from an existing render removes the view and clears the player's display,
        // so the player is not left pointing at a surface that is gone; asking again for
        // RENDER_SURFACE_VIEW while one exists returns early and keeps the current surface.
        if (renderView != null) {
            if (render == RENDER_SURFACE_VIEW && renderView instanceof SurfaceView) {
                return;
            }
            removeView(renderView);
            renderView = null;
            surfaceHolder = null;
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }
        }
        // Any value other than RENDER_SURFACE_VIEW, for example 2, is handled like RENDER_NONE and
        // leaves no render view.
        if (render != RENDER_SURFACE_VIEW) {
            LogUtils.debug(TAG, "setRender: no render view for " + render);
            return;
        }
        SurfaceView surfaceView = new SurfaceView(getContext());
        // The holder can be used only once surfaceCreated has run; until then surfaceHolder stays
        // null and openVideo skips setDisplay, leaving this callback to attach the display later.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Detaching on destroy stops the player from drawing into a released surface; the
                // player itself is not paused or stopped here.
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
        renderView = surfaceView;
        // Index 0 keeps the surface beneath every other child, such as a MediaController added to
        // this view when it had no parent.
        addView(surfaceView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * Lays the controls over this view's parent (or over this view when it has no parent yet).
     */
    public void setMediaController(MediaController controller) {
        // Any previous controller is removed from wherever it was added, so setting a new one, or
        // null, never leaves two overlays.
        if (mediaController != null && mediaController.getParent() instanceof ViewGroup) {
            ((ViewGroup) mediaController.getParent()).removeView(mediaController);
        }
        mediaController = controller;
        if (controller == null) {
            return;
        }
        // The controller keeps this view as its player, so its buttons, seek bar and polling act
        // on this view.
        controller.setMediaPlayer(this);
        // The controller goes onto the parent, not onto this view, so it covers the parent's area;
        // calling this before the view has been added to a layout makes the controls a child of
        // this view instead.
        ViewGroup anchor = getParent() instanceof ViewGroup ? (ViewGroup) getParent() : this;
        anchor.addView(controller, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    /** Opens the address and prepares it; playback starts with start(). */
    public void setVideoPath(String path) {
        // Clearing the stored seek stops a position meant for the previous address from carrying
        // over. targetState is left alone, so if start() was already requested the new video
        // starts once prepared.
        this.path = path;
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        // With a null or empty path nothing is opened; start() then leaves mediaPlayer null with
        // targetState PLAYING, so a later setVideoPath starts playback by itself.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // release(false) drops any earlier player but keeps targetState, which is how a start()
        // waiting on this open survives it.
        release(false);
        try {
            IjkMediaPlayer player = new IjkMediaPlayer();
            player.setOnPreparedListener(preparedListener);
            player.setOnCompletionListener(completionListener);
            player.setOnErrorListener(errorListener);
            player.setOnInfoListener(infoListener);
            player.setDataSource(path);
            // If the surface already exists it is attached now; otherwise surfaceCreated attaches
            // it.
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            mediaPlayer = player;
            // Preparation is asynchronous: the state becomes PREPARING here and preparedListener
            // moves it on later.
            player.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (IOException | IllegalArgumentException e) {
            LogUtils.error(TAG, "openVideo " + path + ": " + e);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            errorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private final IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // currentState is PREPARED before the caller's listener runs, so that listener can
            // already read getDuration. The stored seek is applied before a pending start, so
            // playback begins there: seekTo(30000) and start() while preparing lead to
            // seekTo(30000) and then start() here.
            currentState = STATE_PREPARED;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            if (seekWhenPrepared != 0) {
                seekTo(seekWhenPrepared);
            }
            if (targetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private final IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // Completed counts as a playback state, so a later start() calls mediaPlayer.start()
            // directly without reopening.
            currentState = STATE_PLAYBACK_COMPLETED;
            targetState = STATE_PLAYBACK_COMPLETED;
            if (mediaController != null) {
                mediaController.onPlayerStateChanged();
            }
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            LogUtils.debug(TAG, "onError " + what + ", " + extra);
            // targetState is set as well, so a pending start is cancelled and nothing restarts
            // automatically.
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (mediaController != null) {
                mediaController.onPlayerStateChanged();
            }
            if (onErrorListener != null) {
                onErrorListener.onError(mp, what, extra);
            }
            // Always returns true; the return value of the caller's listener is ignored.
            return true;
        }
    };

    private final IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (onInfoListener != null) {
                onInfoListener.onInfo(mp, what, extra);
            }
            // The caller's return value is ignored here as well.
            return true;
        }
    };

    private boolean isInPlaybackState() {
        // Only PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED pass; outside them the getters
        // below return fixed values and the control methods do not touch the player.
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    public void start() {
        // There are three cases. With no player, one is opened and the start is left to
        // preparedListener. A prepared, paused or completed player starts now. A player that is
        // still preparing only records targetState PLAYING.
        if (mediaPlayer == null) {
            targetState = STATE_PLAYING;
            openVideo();
            return;
        }
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
            if (mediaController != null) {
                mediaController.onPlayerStateChanged();
            }
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {
        // A pause while preparing only sets targetState, which cancels a pending start; the video
        // then stays prepared but still.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
            if (mediaController != null) {
                mediaController.onPlayerStateChanged();
            }
        }
        targetState = STATE_PAUSED;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        // Outside playback states the position reads 0 and the duration -1;
        // MediaController.updateProgress relies on a non-positive duration to leave the seek bar
        // alone.
        return isInPlaybackState() ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isInPlaybackState() ? (int) mediaPlayer.getDuration() : -1;
    }

    /** Before the player is prepared the position is kept and applied once it is. */
    public void seekTo(int msec) {
        // Example: seekTo(5000) while preparing stores 5000; preparedListener then calls
        // seekTo(5000) again in a playback state, which seeks and clears the stored value.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public void stopPlayback() {
        // Both states go to idle, so any pending start is forgotten; with no player the call does
        // nothing, and the states keep their values.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
        }
    }

    /**
     * Releases the player. With clearTargetState a pending start() is forgotten as well.
     */
    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            // reset() runs before release(). Without clearTargetState, targetState survives so
            // that openVideo can carry out a pending start.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
        }
    }

    /** Back to idle at position 0; the next play opens the address again. */
    public void resetPlayback() {
        // release(true) alone would keep seekWhenPrepared; clearing it makes the next open begin
        // at 0, and the controller's bars are reset to match.
        release(true);
        seekWhenPrepared = 0;
        if (mediaController != null) {
            mediaController.resetPlayState();
        }
    }

    /**
     * Playing on without a window is off: the app has no background playback service, so
     * callers stop the player when they leave the screen.
     */
    public boolean isBackgroundPlayEnabled() {
        return false;
    }

    /** Keeps the player but takes the picture off the screen. */
    public void enterBackground() {
        // The player keeps playing; only the display is dropped. A later surfaceCreated attaches
        // the display again, while inBackground stays true until stopBackgroundPlay.
        inBackground = true;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    /** Ends a playback that enterBackground left running. */
    public void stopBackgroundPlay() {
        // Does nothing unless enterBackground ran, so it can be called on every screen exit
        // without stopping foreground playback.
        if (inBackground) {
            inBackground = false;
            stopPlayback();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the down event toggles, so one tap toggles once, and taps before preparation are
        // ignored; super still decides whether the rest of the gesture is delivered here.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isInPlaybackState() && mediaController != null) {
            mediaController.toggleControls();
        }
        return super.onTouchEvent(ev);
    }
}
