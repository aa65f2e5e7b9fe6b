/*
 * Binds SalonDetailActivity's sticky layout, tab strip, pager, expandable description and join
 * button from the root view, and routes join-button clicks to the activity's onClick. unbind nulls
 * every field and detaches the click listener. A second call fails because target is cleared
 * first.
 */
package com.cydelix.sk2.salon.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.nim.uikit.common.ui.viewpager.PagerSlidingTabStrip;
import com.cydelix.sk2.R;
import com.cydelix.sk2.ui.widget.ExpandableTextView;
import com.cydelix.sk2.ui.widget.StickyLayout;

public class SalonDetailActivity_ViewBinding implements Unbinder {
  private SalonDetailActivity target;

  /**
   * Kept apart from target.joinBtn so unbind can remove the listener after the activity's field
   * has been nulled.
   */
  private View joinBtnView;

  @UiThread
  public SalonDetailActivity_ViewBinding(final SalonDetailActivity target, View source) {
    this.target = target;

    target.stickyLayout = Utils.findRequiredViewAsType(source, R.id.salon_detail_root, "field 'stickyLayout'", StickyLayout.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.salon_detail_tabs, "field 'tabs'", PagerSlidingTabStrip.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.salon_detail_viewpager, "field 'viewPager'", ViewPager.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.salon_detail_description, "field 'description'", ExpandableTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.request_join_btn, "field 'joinBtn' and method 'onClick'");
    target.joinBtn = Utils.castView(view, R.id.request_join_btn, "field 'joinBtn'", Button.class);
    joinBtnView = view;
    // DebouncingOnClickListener drops repeat clicks that come in quick succession, so a fast
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SalonDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.stickyLayout = null;
    target.tabs = null;
    target.viewPager = null;
    target.description = null;
    target.joinBtn = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    joinBtnView.setOnClickListener(null);
    joinBtnView = null;
  }
}
