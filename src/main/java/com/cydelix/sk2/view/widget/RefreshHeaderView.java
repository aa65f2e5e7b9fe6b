package com.cydelix.sk2.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.cydelix.sk2.R;

/**
 * Pull-to-refresh header of a SwipeToLoadLayout: a line of text that follows the pull. A listener
 * hears when the refresh starts and when the header is back in place.
 */
public class RefreshHeaderView extends TextView implements SwipeRefreshTrigger, SwipeTrigger {

    private OnSwipeTrigger onSwipeTrigger;

    public RefreshHeaderView(Context context) {
        this(context, null);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(android.view.Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.color_text_99));
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
    }

    public void setOnSwipeTrigger(OnSwipeTrigger onSwipeTrigger) {
        this.onSwipeTrigger = onSwipeTrigger;
    }

    @Override
    public void onRefresh() {
        setText(R.string.pull_to_refresh_refreshing_label);
        if (onSwipeTrigger != null) {
            onSwipeTrigger.onTrigger();
        }
    }

    @Override
    public void onPrepare() {
        setText("");
    }

    /**
     * Release text once the pull reaches the full header height.
     */
    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        if (!isComplete) {
            if (y >= getHeight()) {
                setText(R.string.pull_to_refresh_release_label);
            } else {
                setText(R.string.pull_to_refresh_pull_label);
            }
        }
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onComplete() {
        setText("");
    }

    @Override
    public void onReset() {
        setText("");
        if (onSwipeTrigger != null) {
            onSwipeTrigger.onReset();
        }
    }

    public interface OnSwipeTrigger {
        void onTrigger();

        void onReset();
    }
}
