/*
 * Backs a sliding-tab ViewPager with one TabFragment per SalonMemberTab constant. For each tab,
 * the constructor reuses a fragment of exactly the tab's class from the FragmentManager, or
 * creates one with its no-argument constructor. It then gives the fragment this adapter as state
 * and the caller's bundle as arguments, and stores it at the tab's index.
 */
package com.cydelix.sk2.salon.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.netease.nim.uikit.common.fragment.TabFragment;
import com.netease.nim.uikit.common.ui.viewpager.SlidingTabPagerAdapter;
import com.cydelix.sk2.salon.constant.SalonMemberTab;

import java.util.List;

public class SalonMemberPagerAdapter extends SlidingTabPagerAdapter {


    public SalonMemberPagerAdapter(FragmentManager fm, Context context, ViewPager viewPager, Bundle bundle) {
        super(fm, SalonMemberTab.values().length, context.getApplicationContext(), viewPager);

        for (SalonMemberTab tab : SalonMemberTab.values()) {
            try {
                TabFragment f = null;
                List<Fragment> fragmentList = fm.getFragments();
                // A null list means there is nothing to reuse, so the tab is created new.
                if (fragmentList == null) {
                    f = null;
                } else {
                    for (Fragment fm_f : fragmentList) {
                        Class c = fm_f.getClass();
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
                // Every tab gets the same Bundle instance, so a change one fragment makes to its
                // arguments is seen by all of them.
                f.setArguments(bundle);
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
        return SalonMemberTab.values().length;
    }

    @Override
    public int getCount() {
        return SalonMemberTab.values().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        SalonMemberTab tab = SalonMemberTab.fromTabIndex(position);

        int resId = tab == null ? 0 : tab.resId;

        // An index with no tab, or a resource id of 0, yields an empty title.
        return resId == 0 ? "" : context.getString(resId);
    }
}
