/*
 * Pauses and resumes one ImageLoader as an AbsListView's scroll state changes, so images are not
 * loaded while the list moves. The two flags fixed at construction choose which of the moving
 * states pause the loader, and the idle state always resumes it. Any custom listener passed in
 * still receives every state change and scroll position, forwarded after the loader has been
 * handled, because the list view takes only one OnScrollListener.
 */
package com.nostra13.universalimageloader.core.listener;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A {@link OnScrollListener} which can pause image loading tasks on scrolling and resume them on scrolling stop. It is a helper
 * class for {@link AbsListView} {@link OnScrollListener s}.
 */

public class PauseOnScrollListener implements OnScrollListener {

    /**
     * Checked only on SCROLL_STATE_TOUCH_SCROLL, when the finger drags the list.
     */
    private final boolean             pauseOnScroll;
    /**
     * Checked only on SCROLL_STATE_FLING, when the list keeps moving after the finger lifts.
     */
    private final boolean             pauseOnFling;
    /**
     * Set once in the constructor and never replaced. A null loader makes every state change throw
     * before the custom listener is told.
     */
    private ImageLoader               imageLoader;
    /**
     * Null when none was given; both callbacks check it before forwarding.
     */
    private final OnScrollListener    externalListener;

    /**
     * Constructor
     *
     * @param pauseOnScroll  Whether image loading tasks will be paused during list scrolling.
     * @param pauseOnFling   Whether image loading tasks will be paused during list fling.
     */
    public PauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        // Chains to the full constructor with no custom listener, so the class then only pauses
        // and resumes the loader.
        this(imageLoader, pauseOnScroll, pauseOnFling, null);
    }

    /**
     * Constructor
     *
     * @param pauseOnScroll  Whether image loading tasks will be paused during list scrolling.
     * @param pauseOnFling   Whether image loading tasks will be paused during list fling.
     * @param customListener Your custom {@link OnScrollListener} for {@link AbsListView}
     */
    public PauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling, OnScrollListener customListener) {
        this.imageLoader = imageLoader;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
        externalListener = customListener;
    }

    /**
     * Every change to idle calls imageLoader.resume() whatever pauseOnScroll and pauseOnFling are, while
     * imageLoader.pause() runs only for the scroll state whose flag was set. Returning to idle is never skipped.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A state value that matches none of the three cases leaves the loader as it is, but it is
        // still forwarded below.
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                imageLoader.resume();
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                if (pauseOnScroll) {
                    imageLoader.pause();
                }
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                if (pauseOnFling) {
                    imageLoader.pause();
                }
                break;
        }
        // The custom listener is told after the loader has been handled. It is null when the
        // three-argument constructor was used, and then nothing is forwarded.
        if (externalListener != null) {
            externalListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Position callbacks arrive far more often than state changes, so this stays a plain null
     * check and forward.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This class does nothing on scroll position changes itself. It only passes them on.
        if (externalListener != null) {
            externalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
