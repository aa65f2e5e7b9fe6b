/*
 * Binds the single header TextView of SalonListAdapter.TitleHolder from the titleText id and nulls
 * it on unbind. A second unbind throws IllegalStateException.
 */
package com.cydelix.sk2.salon.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;

public class SalonListAdapter$TitleHolder_ViewBinding implements Unbinder {
  private SalonListAdapter.TitleHolder target;

  @UiThread
  public SalonListAdapter$TitleHolder_ViewBinding(SalonListAdapter.TitleHolder target,
      View source) {
    this.target = target;

    // The field is named title but the layout id is titleText. The lookup throws if that id is
    // missing or is not a TextView.
    target.title = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SalonListAdapter.TitleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
