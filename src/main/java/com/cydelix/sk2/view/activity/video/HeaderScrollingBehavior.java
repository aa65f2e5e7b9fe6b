/*
 * Controls a collapsible header and the RecyclerView beneath it in a CoordinatorLayout. The list
 * depends on the view with id scrolling_header. It is laid out short enough to leave room for the
 * collapsed header and a bottom strip, and it is kept just under the header's bottom edge while
 * the header's alpha fades with collapse. Vertical nested scrolls move the header first. Positive
 * dy pushes the header up until only collapsed_header_height shows, and leftover negative scroll
 * pulls it back toward 0. When a scroll stops or a fling starts, a Scroller animation stepped by
 * settleRunnable on a Handler carries the header fully open or fully collapsed.
 */
package com.cydelix.sk2.view.activity.video;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import com.cydelix.sk2.R;

import java.lang.ref.WeakReference;

public class HeaderScrollingBehavior extends CoordinatorLayout.Behavior {
    private Scroller scroller;
    private Handler handler;

    private WeakReference<View> headerRef;

    private boolean isHeaderShifted = false;
    /**
     * True while a Scroller animation runs. settle skips starting another one, and an accepted
     * nested scroll clears it.
     */
    private boolean isAnimating = false;

    public HeaderScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

        scroller = new Scroller(context);
        handler = new Handler();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // The casts here and in the other callbacks mean this behavior must be attached to a
        // RecyclerView.
        return bindHeader(parent, (RecyclerView) child, dependency);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        return layoutContent(parent, (RecyclerView) child, layoutDirection);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return translateHeader(parent, (RecyclerView) child, dependency);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
        settle(coordinatorLayout, (RecyclerView) child, target);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        return acceptScroll(coordinatorLayout, (RecyclerView) child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int axes) {
        stopScroll(coordinatorLayout, (RecyclerView) child, directTargetChild, target, axes);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        consumeScroll(coordinatorLayout, (RecyclerView) child, target, dx, dy, consumed);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed) {
        scrollHeader(coordinatorLayout, (RecyclerView) child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
        return fling(coordinatorLayout, (RecyclerView) child, target, velocityX, velocityY);
    }

    /* Detailed processing */

    public boolean bindHeader(CoordinatorLayout parent, RecyclerView child, View dependency) {
        if (dependency != null && dependency.getId() == R.id.scrolling_header) {
            headerRef = new WeakReference<>(dependency);
            return true;
        }
        return false;
    }

    public boolean layoutContent(CoordinatorLayout parent, RecyclerView child, int layoutDirection) {
        // Only a MATCH_PARENT list gets the custom height, e.g. parent 1920, collapsed 150 and
        // bottom 100 give 1670. The header must already be stored by bindHeader, because both
        // heights are read through it.
        if (((CoordinatorLayout.LayoutParams) child.getLayoutParams()).height == CoordinatorLayout.LayoutParams.MATCH_PARENT) {
            int heightMinusPeek = (int) (parent.getHeight() - getCollapsedHeight() - getBottomHeight());
            child.layout(0, 0, parent.getWidth(), heightMinusPeek);
            return true;
        }
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    public boolean translateHeader(CoordinatorLayout parent, RecyclerView child, View dependency) {
        Resources resources = getHeader().getResources();
        // E.g. header height 300, collapsed height 100 and translation -100 give a fraction of
        // 0.5.
        float fraction = 1.0f - Math.abs(dependency.getTranslationY() /
                (dependency.getHeight() - resources.getDimension(R.dimen.collapsed_header_height)));
        // Keeps the list's top on the header's bottom edge, e.g. height 300 with translation -100
        // places the list at 200.
        child.setTranslationY(dependency.getHeight() + dependency.getTranslationY());
        // The header becomes fully transparent once it is collapsed.
        dependency.setAlpha(fraction);
        return true;
    }

    public boolean acceptScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View directTargetChild, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    public void stopScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View directTargetChild, View target, int axes) {
        // An accepted scroll stops any settle animation. The pending settleRunnable then finds the
        // scroller finished and stops reposting.
        scroller.abortAnimation();
        isAnimating = false;
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, axes);
    }

    public void consumeScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View target, int dx, int dy, int[] consumed) {
        // Negative dy is left to the list so it scrolls its own content first; scrollHeader then
        // opens the header with what the list cannot use.
        if (dy < 0) {
            return;
        }
        View header = getHeader();
        float targetY = (header.getTranslationY() - dy);
        // Moves the header only while the new position stays above the collapsed limit; a step
        // that would reach or pass it is not consumed. E.g. height 300 and collapsed 100 give a
        // limit of -200, so from -190 a dy of 20 targets -210 and goes to the list.
        if (targetY > -(header.getHeight() - getCollapsedHeight())) {
            header.setTranslationY(targetY);
            consumed[1] = dy;
        }
    }

    public void scrollHeader(CoordinatorLayout coordinatorLayout, RecyclerView child, View target,
                             int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Only leftover negative scroll, left after the list has consumed what it can, opens the
        // header.
        if (dyUnconsumed > 0) {
            return;
        }
        View header = getHeader();
        float targetY = (header.getTranslationY() - dyUnconsumed);
        // Stops short of 0, e.g. from -30 a dyUnconsumed of -50 targets 20 and is ignored. The
        // header then stays at -30 until settle moves it.
        if (targetY < 0) {
            header.setTranslationY(targetY);
        }
    }

    public boolean fling(CoordinatorLayout coordinatorLayout, RecyclerView child, View target, float velocityX, float velocityY) {
        // Returning true consumes the fling so the list does not fling; this happens only while
        // the header is between its two ends.
        return animateHeader(velocityY);
    }

    public void settle(CoordinatorLayout parent, RecyclerView child, View dependency) {
        if (!isAnimating) {
            // Uses the threshold speed of 800, so the header snaps to whichever end is nearer.
            animateHeader(800f);
        }
    }

    // Animates the header to fully expanded or collapsed; slow velocities snap to the nearer end
    private boolean animateHeader(float velocity) {
        View header = getHeader();
        float translationY = header.getTranslationY();
        float closedTargetY = -(header.getHeight() - getCollapsedHeight());
        // Nothing to animate when the header already rests at either end; returning false leaves a
        // fling to the list.
        if (translationY == 0 || translationY == closedTargetY) {
            return false;
        }

        boolean isShifted = false;
        float targetTranslationY = 0;
        if (Math.abs(velocity) <= 800f) {
            // Compares the distance to open, |y|, with the distance to closed; a tie collapses.
            // E.g. with a limit of -200 and y of -120, 120 >= 80, so the header collapses.
            isShifted = Math.abs(translationY) >= Math.abs(translationY -closedTargetY);
            targetTranslationY = isShifted ? closedTargetY : 0;
            velocity = 800f;
        } else if(velocity > 0) {
            isShifted = true;
            targetTranslationY = closedTargetY;
        }

        // Duration is 1,000,000 / |velocity| ms, e.g. 1250 ms at 800 and 250 ms at 4000. Positions
        // are ints, so fractional translations are truncated.
        scroller.startScroll(0, (int) translationY, 0, (int) (targetTranslationY - translationY), (int) ((1000 * 1000) / Math.abs(velocity)));
        // Starts stepping the animation through the handler, one step per posted message.
        handler.post(settleRunnable);

        isAnimating = true;

        return true;
    }

    private Runnable settleRunnable = new Runnable() {
        @Override
        public void run() {
            // Each pass applies the current Scroller position and reposts itself until the scroll
            // finishes or is aborted.
            if (scroller.computeScrollOffset()) {
                getHeader().setTranslationY(scroller.getCurrY());
                handler.post(this);
            } else {
                float topY = getHeader().getTranslationY();
                isHeaderShifted = topY != 0;
                isAnimating = false;
            }
        }
    };

    private float getCollapsedHeight() {
        // Read from the header's resources, so headerRef must be set before any caller runs.
        return getHeader().getResources().getDimension(R.dimen.collapsed_header_height);
    }

    private float getBottomHeight() {
        return getHeader().getResources().getDimension(R.dimen.collapsed_bottom_height);
    }

    private View getHeader() {
        return headerRef.get();
    }
}
