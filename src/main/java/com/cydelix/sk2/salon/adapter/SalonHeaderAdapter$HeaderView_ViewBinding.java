/*
 * Binds the four header buttons to the holder's fields and clears them in unbind. Each button is
 * looked up by id and checked to be a TextView. The field names differ from the ids, so error text
 * names the field, not the id. unbind works once and throws on a second call.
 */
package com.cydelix.sk2.salon.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;

public class SalonHeaderAdapter$HeaderView_ViewBinding implements Unbinder {
  private SalonHeaderAdapter.HeaderView target;

  @UiThread
  public SalonHeaderAdapter$HeaderView_ViewBinding(SalonHeaderAdapter.HeaderView target,
      View source) {
    this.target = target;

    // The lookup throws with the field name if the header layout lacks this id.
    target.newBtn = Utils.findRequiredViewAsType(source, R.id.topics_new, "field 'newBtn'", TextView.class);
    target.createBtn = Utils.findRequiredViewAsType(source, R.id.topics_me_create, "field 'createBtn'", TextView.class);
    target.replyBtn = Utils.findRequiredViewAsType(source, R.id.topics_me_reply, "field 'replyBtn'", TextView.class);
    target.historyBtn = Utils.findRequiredViewAsType(source, R.id.topics_history, "field 'historyBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SalonHeaderAdapter.HeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newBtn = null;
    target.createBtn = null;
    target.replyBtn = null;
    target.historyBtn = null;
  }
}
