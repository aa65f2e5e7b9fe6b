package com.nostra13.universalimageloader.core.d;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.nostra13.universalimageloader.core.d_2;

/**
 * A {@link OnScrollListener} which can pause image loading tasks on scrolling and resume them on scrolling stop. It is a helper
 * class for {@link AbsListView} {@link OnScrollListener s}.
 */

public class c_2 implements OnScrollListener {

    private final boolean             b;
    private final boolean             c;
    private d_2                       a;
    private final OnScrollListener    d;

    /**
     * Constructor
     *
     * @param pauseOnScroll  Whether image loading tasks will be paused during list scrolling.
     * @param pauseOnFling   Whether image loading tasks will be paused during list fling.
     */
    public c_2(d_2 imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        this(imageLoader, pauseOnScroll, pauseOnFling, null);
    }

    /**
     * Constructor
     *
     * @param pauseOnScroll  Whether image loading tasks will be paused during list scrolling.
     * @param pauseOnFling   Whether image loading tasks will be paused during list fling.
     * @param customListener Your custom {@link OnScrollListener} for {@link AbsListView}
     */
    public c_2(d_2 imageLoader, boolean pauseOnScroll, boolean pauseOnFling, OnScrollListener customListener) {
        this.a = imageLoader;
        this.b = pauseOnScroll;
        this.c = pauseOnFling;
        d = customListener;
    }

    /**
     * Every change to idle calls a.f() whatever b and c are, while a.e() runs only for the scroll
     * state whose flag was set. Returning to idle is never skipped.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                a.f();
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                if (b) {
                    a.e();
                }
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                if (c) {
                    a.e();
                }
                break;
        }
        // The custom listener is told after the loader has been handled. It is null when the
        // three-argument constructor was used, and then nothing is forwarded.
        if (d != null) {
            d.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This class does nothing on scroll position changes itself. It only passes them on.
        if (d != null) {
            d.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
