/*
 * Fills the activity's swipe list field by a required, type-checked lookup; unbind clears the
 * stored target and then nulls the field, so a second unbind throws IllegalStateException.
 */
package com.cydelix.sk2.salon.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;
import com.cydelix.sk2.ui.widget.SwipeListLayout;

public class SalonListActivity_ViewBinding implements Unbinder {
  private SalonListActivity target;

  @UiThread
  public SalonListActivity_ViewBinding(SalonListActivity target, View source) {
    this.target = target;

    target.swipeListLayout = Utils.findRequiredViewAsType(source, R.id.swipe_list_root, "field 'swipeListLayout'", SwipeListLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SalonListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.swipeListLayout = null;
  }
}
