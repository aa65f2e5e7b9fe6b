/*
 * Wraps a ViewPager and an indicator row, inflated from auto_scroll_view_pager, in one
 * FrameLayout. Every constructor runs initView, so both children exist before any public method is
 * called. Callers set the pager's adapter here and use the getters to fill the indicator row or
 * drive the pager.
 */
package com.cydelix.sk2.view.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cydelix.sk2.R;

public class AdDispayPager extends FrameLayout {

    private ViewPager viewPager;
    private LinearLayout indicators;

    public AdDispayPager(Context context) {
        super(context);
        initView(context);
    }

    public AdDispayPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdDispayPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's views directly, so the findViewById
        // calls below find them on this view.
        inflate(context, R.layout.auto_scroll_view_pager, this);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicators = (LinearLayout) findViewById(R.id.indicators);
    }

    public void setViewPagerAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    public LinearLayout getIndicators() {
        return indicators;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }
}
