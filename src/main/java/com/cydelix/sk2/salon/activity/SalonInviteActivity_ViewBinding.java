/*
 * Binds SalonInviteActivity's swipeList from the root view and nulls it on unbind. A second unbind
 * throws IllegalStateException because the first one clears target, and findRequiredViewAsType
 * fails when the id is missing.
 */
package com.cydelix.sk2.salon.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;
import com.cydelix.sk2.ui.widget.SwipeListLayout;

public class SalonInviteActivity_ViewBinding implements Unbinder {
  private SalonInviteActivity target;

  @UiThread
  public SalonInviteActivity_ViewBinding(SalonInviteActivity target, View source) {
    this.target = target;

    target.swipeList = Utils.findRequiredViewAsType(source, R.id.swipe_list_root, "field 'swipeList'", SwipeListLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SalonInviteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeList = null;
  }
}
