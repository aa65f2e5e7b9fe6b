// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit), not served: only what the app calls.
package com.netease.nim.uikit.common.ui.viewpager;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.netease.nim.uikit.common.fragment.TabFragment;

/** Pager of tab fragments that tells each one when it becomes current or is left. */
public abstract class SlidingTabPagerAdapter extends FragmentPagerAdapter implements TabFragment.State,
        PagerSlidingTabStrip.OnTabClickListener, PagerSlidingTabStrip.OnTabDoubleTapListener {
    protected final TabFragment[] fragments;
    protected final Context context;
    private final ViewPager pager;
    private int lastPosition = -1;

    public SlidingTabPagerAdapter(FragmentManager fm, int count, Context context, ViewPager pager) {
        super(fm);
        this.fragments = new TabFragment[count];
        this.context = context;
        this.pager = pager;
    }

    public abstract int getCacheCount();

    @Override
    public TabFragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public boolean isCurrent(TabFragment fragment) {
        int current = pager.getCurrentItem();
        return current >= 0 && current < fragments.length && fragments[current] == fragment;
    }

    /** While scrolling away from the current tab nothing changes; the selection decides. */
    public void onPageScrolled(int position) {
        if (lastPosition < 0 && position >= 0 && position < fragments.length) {
            onPageSelected(position);
        }
    }

    public void onPageSelected(int position) {
        if (position == lastPosition || position < 0 || position >= fragments.length) {
            return;
        }
        if (lastPosition >= 0 && lastPosition < fragments.length && fragments[lastPosition] != null) {
            fragments[lastPosition].onLeave();
        }
        lastPosition = position;
        if (fragments[position] != null) {
            fragments[position].onCurrent();
        }
    }

    @Override
    public void onCurrentTabClicked(int position) {
        if (position >= 0 && position < fragments.length && fragments[position] != null) {
            fragments[position].onCurrentTabClicked();
        }
    }

    @Override
    public void onCurrentTabDoubleTap(int position) {
        if (position >= 0 && position < fragments.length && fragments[position] != null) {
            fragments[position].onCurrentTabDoubleTap();
        }
    }
}
