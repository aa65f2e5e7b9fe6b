// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), not served: only what the app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelix.sk2.R;

/**
 * A pull-to-refresh ListView. The list keeps exactly one header row of its own (it shows the
 * refreshing label while a pull-down refresh runs), so item positions the list reports start at 1.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {
    private TextView headerLabel;
    private TextView footerLabel;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        FrameLayout frame = new FrameLayout(context);
        headerLabel = new TextView(context);
        headerLabel.setText(R.string.pull_to_refresh_refreshing_label);
        headerLabel.setGravity(Gravity.CENTER);
        headerLabel.setVisibility(View.GONE);
        frame.addView(headerLabel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        list.addHeaderView(frame, null, false);
        return list;
    }

    @Override
    protected void onRefreshingChanged(boolean refreshing, boolean fromStart) {
        if (fromStart) {
            headerLabel.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        } else {
            if (footerLabel == null) {
                footerLabel = new TextView(getContext());
                footerLabel.setText(R.string.pull_to_refresh_from_bottom_refreshing_label);
                footerLabel.setGravity(Gravity.CENTER);
                // The bottom label sits below the list here, in the outer layout; the real view
                // adds its bottom loading view to the list as a footer row.
                addView(footerLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                ((LayoutParams) getRefreshableView().getLayoutParams()).height = 0;
                ((LayoutParams) getRefreshableView().getLayoutParams()).weight = 1;
            }
            footerLabel.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        }
    }
}
