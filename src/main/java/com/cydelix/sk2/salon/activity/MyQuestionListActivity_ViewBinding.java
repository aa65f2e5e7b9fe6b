/*
 * Binds the swipe list with id swipe_list_root into MyQuestionListActivity.swipeList and clears
 * that field again on unbind.
 */
package com.cydelix.sk2.salon.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;
import com.cydelix.sk2.ui.widget.SwipeListLayout;

public class MyQuestionListActivity_ViewBinding implements Unbinder {
  private MyQuestionListActivity target;

  @UiThread
  public MyQuestionListActivity_ViewBinding(MyQuestionListActivity target, View source) {
    this.target = target;

    target.swipeList = Utils.findRequiredViewAsType(source, R.id.swipe_list_root, "field 'swipeList'", SwipeListLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyQuestionListActivity target = this.target;
    // unbind may run once only: a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeList = null;
  }
}
