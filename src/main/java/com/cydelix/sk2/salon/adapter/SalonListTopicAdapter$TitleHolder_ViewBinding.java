/*
 * Fills the header TextView of SalonListTopicAdapter.TitleHolder from the titleText id when the
 * holder is created, and clears it once on unbind.
 */
package com.cydelix.sk2.salon.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;

public class SalonListTopicAdapter$TitleHolder_ViewBinding implements Unbinder {
  private SalonListTopicAdapter.TitleHolder target;

  @UiThread
  public SalonListTopicAdapter$TitleHolder_ViewBinding(SalonListTopicAdapter.TitleHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SalonListTopicAdapter.TitleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind fail at once with the exception
    // above instead of succeeding silently.
    this.target = null;

    target.title = null;
  }
}
