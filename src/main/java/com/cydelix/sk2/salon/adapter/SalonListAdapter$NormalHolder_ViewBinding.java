/*
 * Looks up the views of a normal salon row and assigns them to a SalonListAdapter.NormalHolder,
 * then drops those references on unbind. Construction happens on the UI thread through
 * ButterKnife.bind in the holder's constructor. unbind works only once, and the holder's fields
 * stay null afterwards.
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

public class SalonListAdapter$NormalHolder_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run. unbind reads it first so it can reject repeated calls.
   */
  private SalonListAdapter.NormalHolder target;

  @UiThread
  public SalonListAdapter$NormalHolder_ViewBinding(SalonListAdapter.NormalHolder target,
      View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another type throws. item_salon_normal
    // must therefore provide all eight ids, including the three counter views.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.doctor = Utils.findRequiredViewAsType(source, R.id.doctor, "field 'doctor'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.updateCount = Utils.findRequiredViewAsType(source, R.id.update_count, "field 'updateCount'", TextView.class);
    target.topicCount = Utils.findRequiredViewAsType(source, R.id.topic_count, "field 'topicCount'", TextView.class);
    target.questionCount = Utils.findRequiredViewAsType(source, R.id.question_count, "field 'questionCount'", TextView.class);
    // topDivider needs no type check because the holder only changes its visibility.
    target.topDivider = Utils.findRequiredView(source, R.id.top_divider, "field 'topDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SalonListAdapter.NormalHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.title = null;
    target.doctor = null;
    target.description = null;
    target.updateCount = null;
    target.topicCount = null;
    target.questionCount = null;
    target.topDivider = null;
  }
}
