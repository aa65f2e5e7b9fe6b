/*
 * Watches for a large drop in this view's own height, then measures where the focused child's
 * bottom edge sits on screen. If that edge is within 10 pixels of this view's bottom, or below it,
 * the view smoothly scrolls to leave a 10 pixel gap.
 */
package com.cydelix.sk2.view.activity.invoice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Scrolls the focused input into view when the soft keyboard shrinks this view.
 */
public class ShowMoreScrollView extends ScrollView {

    /**
     * Scratch buffer reused by both getLocationOnScreen calls (x at index 0, y at index 1), so
     * each read overwrites the previous one.
     */
    int[] location = new int[2];

    public ShowMoreScrollView(Context context) {
        super(context);
    }

    public ShowMoreScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowMoreScrollView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a shrink of more than a quarter of the root height counts. With a 1920 px root the
        // threshold is 480, so going from 1800 to 1000 (a drop of 800) triggers, while any growth
        // gives a negative difference and never does.
        if (oldh - h > getRootView().getHeight() / 4) {
            View focusInput = findFocus();
            if(focusInput != null && focusInput != this){
                focusInput.getLocationOnScreen(location);
                int oriLocation = location[1] + focusInput.getHeight();
                int inputHeight = focusInput.getTop();
                int eidtLocation = oriLocation;
                getLocationOnScreen(location);
                int bottomLocation = location[1] + getHeight();
                // Example: the input's bottom is at screen y 1100 and this view's bottom at 1000.
                // Since 1100 > 990, it scrolls by 1100 - 1000 + 10 = 110.
                if(eidtLocation > bottomLocation - 10){
                    smoothScrollBy(0, eidtLocation - bottomLocation + 10);
                }
            }
        }
    }
}
