// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), not served: only what the app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A view (the refreshable view) that refreshes when pulled down from its top, and, with an
 * OnRefreshListener2, also when pulled up from its bottom. The listener is called once per pull;
 * onRefreshComplete() ends the refresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private boolean dragging;
    private boolean pullingDown;
    private float downY;
    private float lastY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first row at the top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its last row at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    /** Shows or hides what tells the user that a refresh runs. */
    protected abstract void onRefreshingChanged(boolean refreshing, boolean fromStart);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    /** Pulls from both ends then call the two methods of this listener. */
    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
        mode = Mode.BOTH;
    }

    public final Mode getMode() {
        return mode;
    }

    /** Starts a refresh from the top as a pull would, the listener included. */
    public final void setRefreshing() {
        startRefresh(true);
    }

    public final void onRefreshComplete() {
        if (refreshing) {
            refreshing = false;
            onRefreshingChanged(false, pullingDown);
        }
    }

    private void startRefresh(boolean fromStart) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        pullingDown = fromStart;
        onRefreshingChanged(true, fromStart);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private boolean canPullStart() {
        return mode == Mode.PULL_FROM_START || mode == Mode.BOTH;
    }

    private boolean canPullEnd() {
        return mode == Mode.PULL_FROM_END || mode == Mode.BOTH;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || mode == Mode.DISABLED) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                if (dy > touchSlop && canPullStart() && isReadyForPullStart()) {
                    dragging = true;
                    pullingDown = true;
                } else if (dy < -touchSlop && canPullEnd() && isReadyForPullEnd()) {
                    dragging = true;
                    pullingDown = false;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Nothing moves while the finger pulls here; the real view scrolls its loading
                // header or footer into sight as the pull grows.
                lastY = ev.getY();
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float pulled = Math.abs(ev.getY() - downY) / FRICTION;
                    // A pull only just past the touch slop refreshes here; the real view refreshes
                    // only once it is pulled past the height of its loading view, and otherwise
                    // springs back.
                    if (pulled > touchSlop) {
                        startRefresh(pullingDown);
                    }
                    return true;
                }
                return false;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
