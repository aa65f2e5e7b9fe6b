/*
 * Binds the two EditText fields of SalonCreateActivity from the given root view and clears them on
 * unbind. findRequiredViewAsType fails if no view has the id, and a second unbind throws
 * IllegalStateException because target is already null.
 */
package com.cydelix.sk2.salon.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;

public class SalonCreateActivity_ViewBinding implements Unbinder {
  private SalonCreateActivity target;

  @UiThread
  public SalonCreateActivity_ViewBinding(SalonCreateActivity target, View source) {
    this.target = target;

    target.titleEdit = Utils.findRequiredViewAsType(source, R.id.salon_create_title, "field 'titleEdit'", EditText.class);
    target.descriptionEdit = Utils.findRequiredViewAsType(source, R.id.salon_create_description, "field 'descriptionEdit'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SalonCreateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleEdit = null;
    target.descriptionEdit = null;
  }
}
