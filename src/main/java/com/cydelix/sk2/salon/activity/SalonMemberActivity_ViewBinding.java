/*
 * Fills the member screen's tab strip, pager, search bar and frame by required lookups. The search
 * bar also gets a Butter Knife debouncing click listener that calls the activity's onClick, and
 * the view is kept in searchBarView so unbind can detach that listener after the target's fields
 * are nulled. A second unbind throws because the target is already cleared.
 */
package com.cydelix.sk2.salon.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.nim.uikit.common.ui.viewpager.PagerSlidingTabStrip;
import com.cydelix.sk2.R;

public class SalonMemberActivity_ViewBinding implements Unbinder {
  private SalonMemberActivity target;

  /**
   * Held apart from the target because target.searchBar is nulled before the listener is removed.
   */
  private View searchBarView;

  @UiThread
  public SalonMemberActivity_ViewBinding(final SalonMemberActivity target, View source) {
    this.target = target;

    target.tabs = Utils.findRequiredViewAsType(source, R.id.salon_member_tabs, "field 'tabs'", PagerSlidingTabStrip.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.salon_member_viewpager, "field 'viewPager'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.search_bar, "field 'searchBar' and method 'onClick'");
    target.searchBar = view;
    searchBarView = view;
    // The debouncing listener drops further clicks until the previous click's reset has run, so a
    // fast double tap opens search once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.membersly = Utils.findRequiredViewAsType(source, R.id.members_content, "field 'membersly'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SalonMemberActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.tabs = null;
    target.viewPager = null;
    target.searchBar = null;
    target.membersly = null;

    // Removing the listener drops its reference to the activity.
    searchBarView.setOnClickListener(null);
    searchBarView = null;
  }
}
