/*
 * Builds a row of equal-width TabItemView tabs from a ViewPager's MainPagerAdapter and keeps the
 * selected tab in step with the pager. setupWithViewPager must run before the other methods: it
 * checks the adapter, registers this view as page listener and creates one tab per page, tagged
 * with its index. A tab click jumps the pager without animation. Clicks and page changes both call
 * updateSelectedTab, which highlights the matching tab and logs an analytics event for positions 0
 * to 4.
 */
package com.cydelix.sk2.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cydelix.sk2.R;
import com.cydelix.sk2.view.adapter.MainPagerAdapter;
import com.umeng.analytics.MobclickAgent;

public class MainTabs extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    private int selectedColor;
    private int normalColor;
    /**
     * Shared by every tab: width 0 with weight 1 splits the row evenly, e.g. 4 tabs on a
     * 1080-pixel row get 270 pixels each.
     */
    private LayoutParams tabParams;

    public MainTabs(Context context) {
        super(context);
        initAttributes();
    }

    public MainTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes();
    }

    public MainTabs(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes();
    }

    public void setupWithViewPager(ViewPager pager) {
        // A null pager, or an adapter of any other type, throws IllegalArgumentException before
        // any field is set.
        PagerAdapter adapter = pager != null ? pager.getAdapter() : null;
        if (null == adapter || !(adapter instanceof MainPagerAdapter)) {
            throw new IllegalArgumentException("ViewPager does not have a MainPageAdapter set");
        }
        pagerAdapter = (MainPagerAdapter) adapter;
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        // Tabs are appended to the existing children, so this is meant to be called once per
        // instance.
        addTabs();
    }

    public void setTabNewCount(int position, int count) {
        // Child index equals page index because addTabs adds tabs in page order; an out-of-range
        // position makes getChildAt return null.
        TabItemView tab = (TabItemView) getChildAt(position);
        tab.setNewCount(count);
    }

    @Override
    public void onClick(View v) {
        // The tag set in addTabs holds the page index as an Integer; R.id.tab_icon serves only as
        // the tag key.
        int position = (int) v.getTag(R.id.tab_icon);
        viewPager.setCurrentItem(position, false);
        // 第二个参数是为了消除 ViewPager 跳转动画效果
        updateSelectedTab(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateSelectedTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void initAttributes() {
        setOrientation(HORIZONTAL);
        // 等分，每个 tab 的宽度一样
        tabParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);

        Resources res = getResources();
        normalColor = res.getColor(R.color.color_tab_text_normal);
        selectedColor = res.getColor(R.color.color_tab_text_selected);
    }

    private void addTabs() {
        final int tabs = pagerAdapter.getCount();
        for (int i = 0; i < tabs; i++) {
            TabItemView tab = new TabItemView(getContext());

            tab.setIconResources(pagerAdapter.getTabIconRes(i), pagerAdapter.getTabSelectedIconRes(i));

            // 设置 text 的颜色
            tab.setTextColors(normalColor, selectedColor);

            // 设置 icon 标题
            tab.setTitle(pagerAdapter.getTabTitleRes(i));

            // 对应的 ViewPager index
            tab.setTag(R.id.tab_icon, i);

            // 监听 tab 被点击
            tab.setOnClickListener(this);

            // Tab 的默认状态，是否选中
            tab.setSelected(i == viewPager.getCurrentItem());

            // 将 tab 添加到 Tabs 中
            addView(tab, tabParams);
        }
    }

    /**
     * Walks every tab, selecting only the one at position and clearing the rest.
     */
    private void updateSelectedTab(int position) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            TabItemView tab = (TabItemView) getChildAt(i);

            // 判断是否是选中状态
            if (i == position) {
                tab.setSelected(true);
                /**
                 * umeng 统计埋点
                 */
                switch (position) {
                    // Event names exist for positions 0 to 4; a tab at position 5 or later is
                    // selected but logs nothing.
                    case 0:
                        MobclickAgent.onEvent(getContext(), "click_tab_sugery");
                        break;
                    case 1:
                        MobclickAgent.onEvent(getContext(), "click_tab_find");
                        break;
                    case 2:
                        MobclickAgent.onEvent(getContext(), "click_tab_notify");
                        break;
                    case 3:
                        MobclickAgent.onEvent(getContext(), "click_tab_me");
                        break;
                    case 4:
                        MobclickAgent.onEvent(getContext(), "click_tab_msg");
                        break;
                }
            } else {
                tab.setSelected(false);
            }
        }
    }
}
