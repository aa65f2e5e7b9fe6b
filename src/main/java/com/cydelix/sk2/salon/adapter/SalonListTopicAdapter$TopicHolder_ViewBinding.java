/*
 * Connects the four text views and the divider of a topic row to
 * SalonListTopicAdapter.TopicHolder, and releases them on unbind. It runs on the UI thread from
 * the holder's ButterKnife.bind call, after item_salon_list_topic has been inflated.
 */
package com.cydelix.sk2.salon.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;

public class SalonListTopicAdapter$TopicHolder_ViewBinding implements Unbinder {
  private SalonListTopicAdapter.TopicHolder target;

  @UiThread
  public SalonListTopicAdapter$TopicHolder_ViewBinding(SalonListTopicAdapter.TopicHolder target,
      View source) {
    this.target = target;

    // All five lookups are required and throw if an id is absent or has the wrong type. The
    // holder's salon field is a TextView that shows the salon title, not salon data.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.createTime = Utils.findRequiredViewAsType(source, R.id.createTime, "field 'createTime'", TextView.class);
    target.salon = Utils.findRequiredViewAsType(source, R.id.salon, "field 'salon'", TextView.class);
    target.comentView = Utils.findRequiredViewAsType(source, R.id.comentView, "field 'comentView'", TextView.class);
    target.topDivider = Utils.findRequiredView(source, R.id.top_divider, "field 'topDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SalonListTopicAdapter.TopicHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.createTime = null;
    target.salon = null;
    target.comentView = null;
    target.topDivider = null;
  }
}
