/*
 * Wires the views of one join-style salon row into the fields of a SalonListAdapter.JoinHolder and
 * later clears them. The constructor runs once per holder, when ButterKnife.bind is called from
 * the holder's constructor, and is meant for the UI thread. unbind releases every view reference
 * and may be called only once.
 */
package com.cydelix.sk2.salon.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;

public class SalonListAdapter$JoinHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled. unbind sets it to null, and that is how a second unbind is
   * detected.
   */
  private SalonListAdapter.JoinHolder target;

  @UiThread
  public SalonListAdapter$JoinHolder_ViewBinding(SalonListAdapter.JoinHolder target,
      View source) {
    this.target = target;

    // Each lookup is required and throws if the id is absent from source or the view has another
    // type, so the inflated layout must contain all seven ids.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.work = Utils.findRequiredViewAsType(source, R.id.work, "field 'work'", TextView.class);
    target.doctor = Utils.findRequiredViewAsType(source, R.id.doctor, "field 'doctor'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.joinBtn = Utils.findRequiredViewAsType(source, R.id.join_btn, "field 'joinBtn'", TextView.class);
    target.topDivider = Utils.findRequiredView(source, R.id.top_divider, "field 'topDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SalonListAdapter.JoinHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.title = null;
    target.work = null;
    target.doctor = null;
    target.description = null;
    target.joinBtn = null;
    target.topDivider = null;
  }
}
