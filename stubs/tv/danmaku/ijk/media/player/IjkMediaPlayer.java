// Stand-in for ijkplayer (tv.danmaku.ijk.media.player), not served: plays nothing, reports its states.
package tv.danmaku.ijk.media.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

/**
 * A player that decodes nothing. It moves through the player's states as a real one would and
 * tells its listeners on the main thread: prepareAsync() -> onPrepared; start() -> onInfo(rendering
 * start), the position then runs with the clock up to the duration -> onCompletion. A local file that
 * does not exist gives onError(MEDIA_ERROR_IO). Every source is taken as {@link #standInDurationMs} long.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int IJK_LOG_ERROR = 6;

    /** Length every source is taken to have (a test may change it). */
    public static volatile long standInDurationMs = 10_000;

    private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4,
            PAUSED = 5, COMPLETED = 6, STOPPED = 7, ERROR = -1, END = -2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = IDLE;
    private String path;
    private long duration;
    private long position;
    private long startedAt;
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private OnInfoListener onInfo;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (state == STARTED) {
                position = duration;
                state = COMPLETED;
                if (onCompletion != null) {
                    onCompletion.onCompletion(IjkMediaPlayer.this);
                }
            }
        }
    };

    /**
     * Does nothing in this stub, whereas the real ijkplayer method loads the player's native
     * libraries once, through the given loader or a default one when it is null.
     */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    /**
     * The profiling and log-level calls have empty bodies here; in ijkplayer they are native
     * methods that act inside the loaded libraries.
     */
    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    public static void native_setLogLevel(int level) {
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("empty data source");
        }
        if (state != IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        this.path = path;
        state = INITIALIZED;
    }

    @Override
    public void prepareAsync() {
        if (state != INITIALIZED && state != STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = PREPARING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != PREPARING) {
                    return;
                }
                if (isMissingLocalFile(path)) {
                    state = ERROR;
                    if (onError == null || !onError.onError(IjkMediaPlayer.this, MEDIA_ERROR_IO, 0)) {
                        if (onCompletion != null) {
                            onCompletion.onCompletion(IjkMediaPlayer.this);
                        }
                    }
                    return;
                }
                duration = standInDurationMs;
                position = 0;
                state = PREPARED;
                if (onPrepared != null) {
                    onPrepared.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    private static boolean isMissingLocalFile(String path) {
        String p = path.startsWith("file:") ? Uri.parse(path).getPath() : path.startsWith("/") ? path : null;
        return p != null && !new File(p).exists();
    }

    @Override
    public void start() {
        if (state == COMPLETED) {
            position = 0;
        } else if (state != PREPARED && state != PAUSED && state != STARTED) {
            throw new IllegalStateException("start in state " + state);
        }
        if (state == STARTED) {
            return;
        }
        final boolean first = state == PREPARED;
        state = STARTED;
        startedAt = SystemClock.uptimeMillis();
        if (first && onInfo != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (state == STARTED && onInfo != null) {
                        onInfo.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, Math.max(0, duration - position));
    }

    @Override
    public void pause() {
        if (state == STARTED) {
            position = getCurrentPosition();
            state = PAUSED;
            handler.removeCallbacks(completion);
        }
    }

    @Override
    public void stop() {
        if (state == STARTED || state == PAUSED || state == PREPARED || state == COMPLETED || state == PREPARING) {
            position = getCurrentPosition();
            state = STOPPED;
            handler.removeCallbacks(completion);
        }
    }

    @Override
    public boolean isPlaying() {
        return state == STARTED;
    }

    @Override
    public void seekTo(long msec) {
        position = Math.max(0, Math.min(msec, duration));
        if (state == STARTED) {
            startedAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(completion);
            handler.postDelayed(completion, duration - position);
        }
    }

    @Override
    public long getCurrentPosition() {
        if (state == STARTED) {
            return Math.min(duration, position + SystemClock.uptimeMillis() - startedAt);
        }
        return position;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        state = END;
        onPrepared = null;
        onCompletion = null;
        onError = null;
        onInfo = null;
    }

    @Override
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        state = IDLE;
        path = null;
        duration = 0;
        position = 0;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }
}
