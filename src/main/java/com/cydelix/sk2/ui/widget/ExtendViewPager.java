/*
 * Extends ViewPager with optional ratio-based sizing and optional timed auto paging, both set from
 * XML attributes. When both ratios are positive, onMeasure takes the EXACTLY side and derives the
 * other; otherwise measuring is unchanged. A nested handler, also registered as the page change
 * listener, sends itself a delayed message while the pager is attached. Each message advances one
 * page, wrapping to the first, and the step is skipped while the pager is not idle.
 */
package com.cydelix.sk2.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.cydelix.sk2.R;

/**
 * Auto scroll view pager if property {@code autoScroll} specified
 */
public class ExtendViewPager extends ViewPager {

    /**
     * Created only by the attribute constructor. The one-argument constructor leaves it null and
     * autoScroll false.
     */
    private AutoScrollHandler autoScrollHandler;

    private int widthRatio;
    private int heightRatio;
    private boolean autoScroll;

    public ExtendViewPager(Context context) {
        super(context);
    }

    public ExtendViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExtendViewPager, 0, 0);
        // Defaults of 0 turn ratio sizing off, and autoScroll defaults to false.
        widthRatio = a.getInt(0, 0);
        heightRatio = a.getInt(1, 0);
        autoScroll = a.getBoolean(2, false);
        a.recycle();

        //setup auto scrolling
        autoScrollHandler = new AutoScrollHandler();
        // Registered as a listener so that drags pause auto paging through userScrolling.
        addOnPageChangeListener(autoScrollHandler);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            // Auto paging runs only while attached, and detaching removes the pending message.
            autoScrollHandler.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoScroll) {
            autoScrollHandler.stop();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         *  约束: width或者height必须有一个精确值
         *  根据比例计算另一个值
         */
        if (widthRatio > 0 && heightRatio > 0) {
            int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
            if (widthMode == View.MeasureSpec.EXACTLY) {
                int w = View.MeasureSpec.getSize(widthMeasureSpec);
                // Integer math truncates: a width of 1080 at 16:9 gives a height of 607.
                int h = w * heightRatio / widthRatio;
                super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            } else if (heightMode == View.MeasureSpec.EXACTLY) {
                int h = View.MeasureSpec.getSize(heightMeasureSpec);
                int w = h * widthRatio / heightRatio;
                super.onMeasure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), heightMeasureSpec);
            } else {
                throw new IllegalArgumentException("width or height must exactly");
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Auto scrolling handler
     */
    class AutoScrollHandler extends Handler implements ViewPager.OnPageChangeListener {

        /**
         * Handle message
         */
        private final int scrollMessage = 103;

        /**
         * Scroll delay in milliseconds
         */
        private final int scrollDelay = 4000;

        /**
         * Indicates that the user is manually dragging ViewPager
         */
        boolean userScrolling = false;

        @Override
        public void handleMessage(Message msg) {
            // Each message advances one page, or wraps from the last page back to 0, then
            // schedules the next message. The chain ends only when stop removes pending messages.
            if (msg.what == scrollMessage) {

                // If not touched by user
                if (!userScrolling) {
                    // Calculate new position
                    int newCurrent = getCurrentItem();
                    // With 5 pages, item 4 wraps to 0.
                    if (newCurrent >= getAdapter().getCount() - 1) {
                        newCurrent = 0;
                    } else {
                        newCurrent = newCurrent + 1;
                    }

                    // Set new position
                    setCurrentItem(newCurrent, true);
                }

                // Delay next scrolling
                sendEmptyMessageDelayed(scrollMessage, scrollDelay);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Do nothing
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Reset scrolling state
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Dragging and settling both mark the pager busy; only IDLE lets the timer step
                // again.
                userScrolling = false;
            } else {
                userScrolling = true;
            }
        }

        /**
         * Start auto scrolling
         */
        public void start() {
            userScrolling = false;
            // Removing pending messages first keeps repeated starts from stacking several timers.
            removeMessages(scrollMessage);
            sendEmptyMessageDelayed(scrollMessage, scrollDelay);
        }

        /**
         * Stop auto scrolling
         */
        public void stop() {
            removeMessages(scrollMessage);
        }
    }

}
