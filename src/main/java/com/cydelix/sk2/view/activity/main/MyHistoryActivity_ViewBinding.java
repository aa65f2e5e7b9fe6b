/*
 * Connects MyHistoryActivity's two annotated fields to views found by id in the source view, and
 * clears them again on unbind.
 */
package com.cydelix.sk2.view.activity.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;
import com.cydelix.sk2.ui.widget.SwipeListLayout;

public class MyHistoryActivity_ViewBinding implements Unbinder {
  private MyHistoryActivity target;
  @UiThread
  public MyHistoryActivity_ViewBinding(MyHistoryActivity target, View source) {
    this.target = target;
    target.swipeListLayout = Utils.findRequiredViewAsType(source, R.id.swipe_list_root, "field 'swipeListLayout'", SwipeListLayout.class);
    target.emptyHint = Utils.findRequiredViewAsType(source, R.id.message_list_empty_hint, "field 'emptyHint'", TextView.class);
  }

  @Override  @CallSuper
  public void unbind() {
    MyHistoryActivity target = this.target;
    // A second unbind throws rather than passing silently, and the target reference is dropped
    // before its fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.swipeListLayout = null;
    target.emptyHint = null;
  }
}
