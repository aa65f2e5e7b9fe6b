/*
 * Backs a view pager with a caller-supplied list of main fragments and serves them by position. It
 * also exposes each fragment's icons and title resource, so the tab bar is drawn from the same
 * list. Page count and tab data share that list, so its order sets the order of both pages and
 * tabs.
 */
package com.cydelix.sk2.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cydelix.sk2.view.fragment.main.MainBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {

	private List<MainBaseFragment> fragments = new ArrayList<>();

	/**
	 * The passed list replaces the empty default and is kept by reference, not copied.
	 */
	public MainPagerAdapter(FragmentManager fm,List<MainBaseFragment> fragments) {
		super(fm);
		this.fragments=fragments;
	}

	public MainBaseFragment getFragment(int index){
		return fragments.get(index);
	}

	@Override
	public Fragment getItem(int position) {
		return getFragment(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	/**
	 * The unselected tab icon comes from getLauncherIcon; the selected one comes from getNavIcon
	 * below.
	 */
	public int getTabIconRes(int index) {
		return getFragment(index).getLauncherIcon();
	}

	public int getTabSelectedIconRes(int index) {
		return getFragment(index).getNavIcon();
	}

	public int getTabTitleRes(int index) {
		return getFragment(index).getTitleResId();
	}
}
