/*
 * Fills SearchMoreVH's name field by id and resolves keyColor once from a color resource, through
 * ContextCompat with the item view's context. unbind clears only name, because keyColor is an int
 * that keeps its value. A second unbind throws.
 */
package com.cydelix.sk2.salon.adapter.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;

public class SearchMoreVH_ViewBinding implements Unbinder {
  private SearchMoreVH target;

  @UiThread
  public SearchMoreVH_ViewBinding(SearchMoreVH target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // ContextCompat.getColor picks the theme-aware lookup on newer platforms and the older
    // resource lookup otherwise.
    target.keyColor = ContextCompat.getColor(source.getContext(), R.color.color_blue_6a98ef);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchMoreVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
  }
}
