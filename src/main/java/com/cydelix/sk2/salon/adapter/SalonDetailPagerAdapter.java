/*
 * Backs a sliding-tab ViewPager with one TabFragment per SalonDetailTab constant, placed by tab
 * index. For each tab, the constructor reuses a fragment the FragmentManager already holds if its
 * class exactly matches the tab's class. Otherwise it creates one with the class's no-argument
 * constructor. In both cases it gives the fragment this adapter as state and stores it in the
 * superclass's fragments array at the tab's index.
 */
package com.cydelix.sk2.salon.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.netease.nim.uikit.common.fragment.TabFragment;
import com.netease.nim.uikit.common.ui.viewpager.SlidingTabPagerAdapter;
import com.cydelix.sk2.salon.constant.SalonDetailTab;

import java.util.List;

public class SalonDetailPagerAdapter extends SlidingTabPagerAdapter {


    public SalonDetailPagerAdapter(FragmentManager fm, Context context, ViewPager viewPager) {
        super(fm, SalonDetailTab.values().length, context.getApplicationContext(), viewPager);

        // If a tab's class cannot be instantiated, only a stack trace is printed and that tab's
        // slot is left as it was.
        for (SalonDetailTab tab : SalonDetailTab.values()) {
            try {
                TabFragment f = null;
                // A null list is treated as having no fragments to reuse, so every tab is created
                // new.
                List<Fragment> fragmentList = fm.getFragments();
                if (fragmentList == null) {
                    f = null;
                } else {
                    for (Fragment fm_f : fragmentList) {
                        Class c = fm_f.getClass();
                        // The class comparison is exact, so a fragment of a subclass of the tab's
                        // class is not reused.
                        if (c == tab.clazz) {
                            f = (TabFragment) fm_f;
                            break;
                        }
                    }
                }
                if (f == null) {
                    f = tab.clazz.newInstance();
                }
                f.setState(this);
                fragments[tab.index] = f;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public int getCacheCount() {
        return SalonDetailTab.values().length;
    }

    @Override
    public int getCount() {
        return SalonDetailTab.values().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        SalonDetailTab tab = SalonDetailTab.fromTabIndex(position);

        int resId = tab == null ? 0 : tab.resId;

        // An index with no tab, or a tab whose resource id is 0, gets an empty title.
        return resId == 0 ? "" : context.getString(resId);
    }
}
