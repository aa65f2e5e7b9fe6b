// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout), not served: only what the app calls.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.cydelix.sk2.R;

/**
 * A layout around one target view (id swipe_target) with an optional header above it (id
 * swipe_refresh_header) and footer below it (id swipe_load_more_footer). Pulling the target down
 * from its top past the header's height refreshes, pulling it up from its bottom past the footer's
 * height loads more; setRefreshing(true) / setLoadingMore(true) do the same from code. The header
 * and footer hear of it when they implement SwipeTrigger / SwipeRefreshTrigger / SwipeLoadMoreTrigger.
 */
public class SwipeToLoadLayout extends ViewGroup {
    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_REFRESHING = 1;
    private static final int STATUS_LOADING_MORE = 2;
    private static final float DRAG_RATE = 0.5f;

    private View headerView;
    private View targetView;
    private View footerView;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private int status = STATUS_DEFAULT;
    private int offset;
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerView = findViewById(R.id.swipe_refresh_header);
        targetView = findViewById(R.id.swipe_target);
        footerView = findViewById(R.id.swipe_load_more_footer);
        if (targetView == null && getChildCount() > 0) {
            targetView = getChildAt(getChildCount() == 1 ? 0 : Math.min(1, getChildCount() - 1));
        }
        if (headerView != null) {
            headerView.setVisibility(GONE);
        }
        if (footerView != null) {
            footerView.setVisibility(GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (targetView != null) {
            targetView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (headerView != null) {
            headerView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), unspecified);
        }
        if (footerView != null) {
            footerView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), unspecified);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (targetView != null) {
            targetView.layout(left, top + offset, left + targetView.getMeasuredWidth(), top + offset + targetView.getMeasuredHeight());
        }
        if (headerView != null) {
            int hh = headerView.getMeasuredHeight();
            headerView.layout(left, top + offset - hh, left + headerView.getMeasuredWidth(), top + offset);
        }
        if (footerView != null && targetView != null) {
            int bottom = top + targetView.getMeasuredHeight() + offset;
            footerView.layout(left, bottom, left + footerView.getMeasuredWidth(), bottom + footerView.getMeasuredHeight());
        }
    }

    /** True while the target can still scroll toward its top. */
    protected boolean canChildScrollUp() {
        return targetView != null && targetView.canScrollVertically(-1);
    }

    /** True while the target can still scroll toward its bottom. */
    protected boolean canChildScrollDown() {
        return targetView != null && targetView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (status == STATUS_DEFAULT) {
                    float dy = ev.getY() - downY;
                    if ((dy > touchSlop && refreshEnabled && headerView != null && !canChildScrollUp())
                            || (dy < -touchSlop && loadMoreEnabled && footerView != null && !canChildScrollDown())) {
                        dragging = true;
                        onPrepare(dy > 0 ? headerView : footerView);
                    }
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
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int y = (int) ((ev.getY() - downY) * DRAG_RATE);
                    offset = y > 0 ? (refreshEnabled ? y : 0) : (loadMoreEnabled ? y : 0);
                    View trigger = offset > 0 ? headerView : footerView;
                    if (trigger instanceof SwipeTrigger) {
                        ((SwipeTrigger) trigger).onMove(offset, false, false);
                    }
                    requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * Every offset jumps straight to its end in this layout; the real SwipeToLoadLayout scrolls
     * the target there over a set duration and calls onMove on the header or footer at each step.
     */
    private void release() {
        if (offset > 0 && headerView != null && offset >= headerView.getMeasuredHeight()) {
            release(headerView);
            startRefreshing(false);
        } else if (offset < 0 && footerView != null && -offset >= footerView.getMeasuredHeight()) {
            release(footerView);
            startLoadingMore(false);
        } else {
            reset(offset > 0 ? headerView : footerView);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enable) {
        this.refreshEnabled = enable;
    }

    public void setLoadMoreEnabled(boolean enable) {
        this.loadMoreEnabled = enable;
    }

    /** true: shows the header and refreshes (the listener is called); false: ends a refresh. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (!refreshEnabled || status != STATUS_DEFAULT) {
                return;
            }
            onPrepare(headerView);
            startRefreshing(true);
        } else if (status == STATUS_REFRESHING) {
            complete(headerView);
        }
    }

    /** true: shows the footer and loads more (the listener is called); false: ends the loading. */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            if (!loadMoreEnabled || status != STATUS_DEFAULT) {
                return;
            }
            onPrepare(footerView);
            startLoadingMore(true);
        } else if (status == STATUS_LOADING_MORE) {
            complete(footerView);
        }
    }

    private void startRefreshing(boolean automatic) {
        status = STATUS_REFRESHING;
        offset = headerView == null ? 0 : headerView.getMeasuredHeight();
        if (headerView instanceof SwipeTrigger) {
            ((SwipeTrigger) headerView).onMove(offset, true, automatic);
        }
        if (headerView instanceof SwipeRefreshTrigger) {
            ((SwipeRefreshTrigger) headerView).onRefresh();
        }
        requestLayout();
        // The listener runs on the next frame here; the real layout calls it, together with the
        // header's onRefresh, only once its scroll to the refreshing position ends.
        post(new Runnable() {
            @Override
            public void run() {
                if (status == STATUS_REFRESHING && refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
    }

    private void startLoadingMore(boolean automatic) {
        status = STATUS_LOADING_MORE;
        offset = footerView == null ? 0 : -footerView.getMeasuredHeight();
        if (footerView instanceof SwipeTrigger) {
            ((SwipeTrigger) footerView).onMove(offset, true, automatic);
        }
        if (footerView instanceof SwipeLoadMoreTrigger) {
            ((SwipeLoadMoreTrigger) footerView).onLoadMore();
        }
        requestLayout();
        // The listener runs on the next frame here; the real layout calls it, together with the
        // footer's onLoadMore, only once its scroll to the loading position ends.
        post(new Runnable() {
            @Override
            public void run() {
                if (status == STATUS_LOADING_MORE && loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    private void onPrepare(View trigger) {
        if (trigger != null) {
            trigger.setVisibility(VISIBLE);
        }
        if (trigger instanceof SwipeTrigger) {
            ((SwipeTrigger) trigger).onPrepare();
        }
    }

    private void release(View trigger) {
        if (trigger instanceof SwipeTrigger) {
            ((SwipeTrigger) trigger).onRelease();
        }
    }

    private void complete(View trigger) {
        if (trigger instanceof SwipeTrigger) {
            ((SwipeTrigger) trigger).onComplete();
        }
        reset(trigger);
    }

    /**
     * The target snaps back to rest at once here, with none of the real layout's scroll back to
     * the top.
     */
    private void reset(View trigger) {
        status = STATUS_DEFAULT;
        offset = 0;
        if (trigger instanceof SwipeTrigger) {
            ((SwipeTrigger) trigger).onReset();
        }
        if (trigger != null) {
            trigger.setVisibility(GONE);
        }
        requestLayout();
    }
}
