/*
 * Pages through a fragment list supplied by the caller. Each position indexes straight into the
 * list and the page count is its size, so the list's order sets the page order.
 */
package com.cydelix.sk2.pay.ui.voucher;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class VoucherPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public VoucherPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
