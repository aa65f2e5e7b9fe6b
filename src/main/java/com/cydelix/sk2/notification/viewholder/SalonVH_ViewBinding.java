/*
 * Connects SalonVH's annotated fields to the views in an inflated item layout, and clears them
 * again. The constructor looks up each id in source and casts it to the field's type; ButterKnife
 * throws an exception naming the field if a required view is missing. unbind nulls every field and
 * drops the held target.
 */
package com.cydelix.sk2.notification.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;

public class SalonVH_ViewBinding implements Unbinder {
  private SalonVH target;

  @UiThread
  public SalonVH_ViewBinding(SalonVH target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.work = Utils.findRequiredViewAsType(source, R.id.work, "field 'work'", TextView.class);
    target.salonTitle = Utils.findRequiredViewAsType(source, R.id.salon_title, "field 'salonTitle'", TextView.class);
    target.msgTv = Utils.findRequiredViewAsType(source, R.id.msg, "field 'msgTv'", TextView.class);
    target.txtBtn = Utils.findRequiredViewAsType(source, R.id.txt_btn, "field 'txtBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SalonVH target = this.target;
    // Clearing target first makes a second unbind throw rather than pass silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.work = null;
    target.salonTitle = null;
    target.msgTv = null;
    target.txtBtn = null;
  }
}
