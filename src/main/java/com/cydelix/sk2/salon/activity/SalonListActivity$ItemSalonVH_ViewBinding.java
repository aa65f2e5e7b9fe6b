/*
 * Fills the salon row holder's view fields by looking up each required child in the inflated row,
 * casting where a widget type is named, and resolves the dark text color from the row's context
 * into the holder's black field. unbind clears the stored target first and then nulls each view
 * field, so a second call finds no target and throws. The color field is a primitive and is left
 * as it is.
 */
package com.cydelix.sk2.salon.activity;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;

public class SalonListActivity$ItemSalonVH_ViewBinding implements Unbinder {
  private SalonListActivity.ItemSalonVH target;

  @UiThread
  public SalonListActivity$ItemSalonVH_ViewBinding(SalonListActivity.ItemSalonVH target,
      View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.work = Utils.findRequiredViewAsType(source, R.id.work, "field 'work'", TextView.class);
    target.doctor = Utils.findRequiredViewAsType(source, R.id.doctor, "field 'doctor'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.joinBtn = Utils.findRequiredViewAsType(source, R.id.join_btn, "field 'joinBtn'", TextView.class);
    // These two are looked up without a cast because the holder declares them as plain View.
    target.topDivider = Utils.findRequiredView(source, R.id.top_divider, "field 'topDivider'");
    target.statusLy = Utils.findRequiredView(source, R.id.auth_status_bg, "field 'statusLy'");
    target.statusIcon = Utils.findRequiredViewAsType(source, R.id.auth_status_icon, "field 'statusIcon'", ImageView.class);
    target.statusTxt = Utils.findRequiredViewAsType(source, R.id.auth_status_txt, "field 'statusTxt'", TextView.class);

    // The color is resolved through the source view's context, so it follows that context's
    // resources.
    Context context = source.getContext();
    target.black = ContextCompat.getColor(context, R.color.color_black_333333);
  }

  @Override
  @CallSuper
  public void unbind() {
    SalonListActivity.ItemSalonVH target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The target reference is dropped before the fields are cleared, so the holder's views are not
    // kept through this binding.
    this.target = null;

    target.avatar = null;
    target.title = null;
    target.work = null;
    target.doctor = null;
    target.description = null;
    target.joinBtn = null;
    target.topDivider = null;
    target.statusLy = null;
    target.statusIcon = null;
    target.statusTxt = null;
  }
}
