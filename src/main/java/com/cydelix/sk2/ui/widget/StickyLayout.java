/*
 * Vertical layout whose header child shrinks and grows as the user drags, giving the content child
 * below it more or less room. The header's full height is read once the window gains focus.
 * onInterceptTouchEvent takes vertical drags that should move the header, unless a scrollable text
 * inside the header can still scroll that way. onTouchEvent then resizes the header by each move's
 * delta. On release the header snaps to zero or to full height with a Scroller, whose positions
 * are applied in computeScroll.
 */
package com.cydelix.sk2.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.cydelix.sk2.R;

/**
 * 粘性布局
 * <p>
 * 子View中必须存在id为{@code sticky_content}和{@code sticky_header}的两个子View<br>
 */
@SuppressWarnings("unused")
public class StickyLayout extends LinearLayout {
    /**
     * 主项视图
     */
    private View contentView;
    /**
     * 标题视图
     */
    private View headerView;

    /**
     * Asked whether to take a downward drag once the header is fully hidden.
     */
    private OnGiveUpTouchEventListener giveUpTouchListener;

    /**
     * 当前标题高度，从0~{@code expandedHeaderHeight} or {@code collapsedHeaderHeight}
     */
    private int currentHeaderHeight;
    /**
     * 标题有“最大高度”和“最小高度”，只取决于其内容的高度
     */
    private int collapsedHeaderHeight, expandedHeaderHeight;
    /**
     * HEADER_STATE_NONE also serves as the zero height in height comparisons.
     */
    private static final int HEADER_STATE_NONE = 0;
    private static final int HEADER_STATE_EXPANDED = 1;
    private static final int HEADER_STATE_COLLAPSED = 2;
    /**
     * setHeaderHeight makes this COLLAPSED at height 0 and EXPANDED at full height. Between those
     * two it keeps its last value.
     */
    private int headerState = HEADER_STATE_EXPANDED;
    /**
     * When true, the full height is collapsedHeaderHeight instead of expandedHeaderHeight.
     */
    private boolean headerCollapsed = false;
    /**
     * 滑动状态的触发基准值，这个值不断变化，以最后的为准
     */
    private int downY;

    private Scroller scroller;
    /**
     * interceptX and interceptY are where the gesture began and are used for intercept deltas.
     * touchSlop is the system distance a move must pass before it counts as a drag.
     */
    private int interceptX, interceptY, touchSlop, downX;
    private boolean touchEnabled = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The header is measured by the first window focus. The zero check keeps later focus
        // changes from resetting the height.
        if (hasFocus && expandedHeaderHeight == 0) {
            expandedHeaderHeight = headerView.getMeasuredHeight();
            currentHeaderHeight = expandedHeaderHeight;
            // Both heights start equal, so the full height is the same in either mode until
            // setHeaderCollapsed runs.
            collapsedHeaderHeight = expandedHeaderHeight;
        }
    }

    public StickyLayout(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public StickyLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public StickyLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StickyLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        headerView = findViewById(R.id.sticky_header);
        contentView = findViewById(R.id.sticky_content);

        // Both children are mandatory, and inflation fails at once without them.
        if (headerView == null || contentView == null) {
            throw new IllegalArgumentException("child view must contain stick_header and stick_content");
        }

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        scroller = new Scroller(getContext());
    }

    /**
     * {@link #onInterceptTouchEvent} to intercept touch event
     * <p>
     * only the intent to scroll up or down can be executed, the rest not allowed
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = interceptX = x;
                downY = interceptY = y;
                // A touch during a snap animation stops it and takes the gesture, leaving the
                // header at its current height.
                intercepted = !scroller.isFinished();// 动画没执行完毕,先消耗事件
                if (intercepted) {
                    scroller.abortAnimation();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int deltaX = (int) ev.getX() - interceptX;
                int deltaY = (int) ev.getY() - interceptY;
                // A scrollable text inside the header keeps the gesture while it can still scroll
                // in that direction.
                if (canChildScrollUp(ev, deltaY)) {
                    return false;// 避免与ScrollView或ListView的事件处理冲突
                }
                if (Math.abs(deltaX) < Math.abs(deltaY)) {// 竖直滑动
                    // A positive deltaY is a downward drag. With the header hidden, a downward
                    // drag past touchSlop is taken only if the listener returns true.
                    if (headerState == HEADER_STATE_COLLAPSED && deltaY > touchSlop) {// 如果已经全部滑出
                        intercepted = giveUpTouchListener != null && giveUpTouchListener.onGiveUpTouchEvent(ev);
                    } else if (headerState == HEADER_STATE_EXPANDED && deltaY < -touchSlop) {
                        intercepted = true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                interceptY = 0;
                interceptX = 0;
                break;
            }
            default:
                break;
        }
        return intercepted && touchEnabled;
    }

    @SuppressWarnings("all")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return true;
        }
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                // downY is updated at the end of every event, so each move applies only the
                // distance since the previous one: a header of 300 and a move of -40 give 260.
                int deltaY = y - downY;
                int topMargin = currentHeaderHeight + deltaY;
                setHeaderHeight(topMargin);
                break;
            }
            case MotionEvent.ACTION_UP: {
                int destHeight = currentHeaderHeight;
                // At or below half the full height the header snaps to 0, and above it returns to
                // full height: with a full height of 300, 150 hides it and 151 restores it.
                if (currentHeaderHeight <= getHeaderCurrentHeight() * 0.5) {
                    destHeight = HEADER_STATE_NONE;
                } else {
                    destHeight = getHeaderCurrentHeight();
                }
                if (currentHeaderHeight != destHeight) {
                    // The duration equals the pixel distance, so a 100 px snap takes 100 ms.
                    smoothScrollHeader(currentHeaderHeight, destHeight, Math.abs(destHeight - currentHeaderHeight));
                }
                break;
            }
            default:
                break;
        }
        downY = y;
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * 头部视图是否折叠了
     */
    public void setHeaderCollapsed(boolean collapsed) {
        // Turning collapsed mode on reads the header's current measured height as its new full
        // height.
        headerCollapsed = collapsed;

        if (collapsed) {
            collapsedHeaderHeight = headerView.getMeasuredHeight();
        }

        // Only a fully shown header is resized to the new full height. A header that is partly or
        // fully hidden keeps its height.
        if (headerState == HEADER_STATE_EXPANDED) {
            currentHeaderHeight = getHeaderCurrentHeight();
        }
    }

    /**
     * 把所有的滑动内容滚动到外面
     */
    public void scrollHeaderOut() {
        // Ignored when the header is already hidden or a snap is running. Otherwise the header
        // hides over 300 ms.
        if (headerState != HEADER_STATE_COLLAPSED && scroller.isFinished()) {
            smoothScrollHeader(getHeaderCurrentHeight(), 0, 300);
        }
    }

    public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener onGiveUpTouchEventListener) {
        this.giveUpTouchListener = onGiveUpTouchEventListener;
    }

    /**
     * 设置新的头部高度
     */
    private void setHeaderHeight(int height) {
        // Heights are clamped to the range from 0 to full height, and the state changes only at
        // those two ends.
        if (height <= HEADER_STATE_NONE) {
            headerState = HEADER_STATE_COLLAPSED;
            height = HEADER_STATE_NONE;
        } else if (height >= (getHeaderCurrentHeight())) {
            headerState = HEADER_STATE_EXPANDED;
            height = getHeaderCurrentHeight();
        }

        // At full height WRAP_CONTENT is used, so the header follows its content's size.
        if (height == getHeaderCurrentHeight()) {
            //头部高度就占用这么多空间
            headerView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        } else {
            headerView.getLayoutParams().height = height;
        }
        //刷新界面
        headerView.requestLayout();
        //保存当前头部
        currentHeaderHeight = height;
    }

    /**
     * 平滑地滚动到头顶或底部
     */
    private void smoothScrollHeader(int from, int to, int duration) {
        // The Scroller's x value carries the header height, not a scroll offset; y is unused.
        scroller.startScroll(from, 0, to - from, 0, duration);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame applies the interpolated height and requests another frame until the Scroller
        // finishes.
        if (scroller.computeScrollOffset()) {
            setHeaderHeight(scroller.getCurrX());
            postInvalidate();
        }
    }

    private int getHeaderCurrentHeight() {
        return headerCollapsed ? collapsedHeaderHeight : expandedHeaderHeight;
    }

    /**
     * 触摸点位于头部中可滚动的视图上且该视图还能滚动时返回true
     */
    private boolean canChildScrollUp(MotionEvent ev, int deltaY) {
        boolean inViewBound = false;
        if (isTouchInView(headerView, ev)) {
            // For a header that is a ViewGroup, only its expandable_text child counts, and without
            // that child no child scroll is assumed.
            if (headerView instanceof ViewGroup) {// May be a complex view like LinearLayout
                View child = headerView.findViewById(R.id.expandable_text);
                if (child == null) {
                    return false;
                }

                // A downward drag (deltaY >= 0) checks whether the child can scroll up (direction
                // -1), and an upward drag checks whether it can scroll down.
                int direction = deltaY >= 0 ? -1 : 1;
                boolean canScrollV = child.canScrollVertically(direction);

                return isTouchInView(child, ev) && canScrollV;
            } else {// A child or standalone view control
                return headerView.canScrollVertically(deltaY >= 0 ? -1 : 1);
            }
        }

        return inViewBound;
    }

    private boolean isTouchInView(View view, MotionEvent event) {
        boolean inViewBound = false;
        if (view != null) {
            int location[] = {0, 0};
            view.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // Compares raw screen coordinates with the view's on-screen rectangle. Points exactly
            // on an edge count as outside.
            inViewBound = event.getRawX() > left &&
                    event.getRawX() < right &&
                    event.getRawY() > top &&
                    event.getRawY() < bottom;
        }
        return inViewBound;
    }

    public interface OnGiveUpTouchEventListener {
        /**
         * 头部已完全收起且向下滑动时调用，返回true则由本布局拦截该事件
         */
        boolean onGiveUpTouchEvent(MotionEvent event);
    }
}
