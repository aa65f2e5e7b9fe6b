/*
 * A text-only footer for SwipeToLoadLayout's load-more gesture. onMove shows a pull or release
 * hint, onLoadMore shows the loading label, and every other phase clears the text.
 */
package com.cydelix.sk2.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.cydelix.sk2.R;

public class LoadMoreFooterView extends TextView implements SwipeLoadMoreTrigger, SwipeTrigger {

    public LoadMoreFooterView(Context context) {
        super(context);
        setTextColor(getResources().getColor(R.color.color_text_99));
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.color_text_99));
    }

    @Override
    public void onLoadMore() {
        setText(R.string.pull_to_refresh_from_bottom_refreshing_label);
    }

    @Override
    public void onPrepare() {
        setText("");
    }

    @Override
    public void onMove(int y, boolean refreshing, boolean pullToLoadMore) {
        if (!refreshing) {
            // Pulling up gives negative y: with a height of 60, y of -60 or lower shows the
            // release label, while -30 shows the pull label.
            if (y <= -getHeight()) {
                setText(R.string.pull_to_refresh_from_bottom_release_label);
            } else {
                setText(R.string.pull_to_refresh_from_bottom_pull_label);
            }
        } else {
            // While a refresh is running, the footer stays blank during moves.
            setText("");
        }
    }

    @Override
    public void onRelease() {
        setText("");
    }

    @Override
    public void onComplete() {
        setText("");
    }

    @Override
    public void onReset() {
        setText("");
    }
}
