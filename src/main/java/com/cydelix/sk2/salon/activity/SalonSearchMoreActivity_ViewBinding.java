/*
 * Binds the swipe list view of SalonSearchMoreActivity's layout into its swipeList field, and
 * clears it again on unbind.
 */
package com.cydelix.sk2.salon.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;
import com.cydelix.sk2.ui.widget.SwipeListLayout;

public class SalonSearchMoreActivity_ViewBinding implements Unbinder {
  private SalonSearchMoreActivity target;

  @UiThread
  public SalonSearchMoreActivity_ViewBinding(SalonSearchMoreActivity target, View source) {
    this.target = target;

    // Throws if the layout has no swipe_list_root view or that view is not a SwipeListLayout, so a
    // layout change fails at bind time.
    target.swipeList = Utils.findRequiredViewAsType(source, R.id.swipe_list_root, "field 'swipeList'", SwipeListLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SalonSearchMoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeList = null;
  }
}
