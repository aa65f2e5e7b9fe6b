/*
 * Attaches ItemVideoAllQaHolder's three annotated views to its fields and detaches them again. The
 * constructor looks each view up by id and casts it to the field's type. unbind clears the fields
 * and may be called only once.
 */
package com.cydelix.sk2.view.activity.video.adapter.viewHolder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;
import com.cydelix.sk2.view.activity.video.VideoQaItemHeaderView;

public class ItemVideoAllQaHolder_ViewBinding implements Unbinder {
  private ItemVideoAllQaHolder target;

  @UiThread
  public ItemVideoAllQaHolder_ViewBinding(ItemVideoAllQaHolder target, View view) {
    this.target = target;
    // ButterKnife's findRequiredViewAsType throws IllegalStateException when the id is missing or
    // the view has another type, and the description string names the field in that message.
    target.mContentView = Utils.findRequiredViewAsType(view, R.id.contentLayout, "field 'mContentView'", LinearLayout.class);
    target.mDitailView = Utils.findRequiredViewAsType(view, R.id.ditailView, "field 'mDitailView'", RecyclerView.class);
    target.headerView = Utils.findRequiredViewAsType(view, R.id.headerView, "field 'headerView'", VideoQaItemHeaderView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemVideoAllQaHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target reference is dropped before the fields are cleared, so the binding no longer
    // holds the holder once unbinding completes.
    this.target = null;

    target.mContentView = null;
    target.mDitailView = null;
    target.headerView = null;
  }
}
