/*
 * Binds the announcement screen's three views, its topic button click and a string resource to the
 * activity's fields, and clears them again on unbind. The constructor looks each view up by id and
 * throws if one is missing or has the wrong type. Topic button clicks go through a debouncing
 * listener to the activity's onClick. unbind clears the target reference first, so a second call
 * throws instead of running twice.
 */
package com.cydelix.sk2.salon.activity;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;

public class AnnouncementCreateActivity_ViewBinding implements Unbinder {
  private AnnouncementCreateActivity target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View selectTopicBtn;

  @UiThread
  public AnnouncementCreateActivity_ViewBinding(final AnnouncementCreateActivity target, View source) {
    this.target = target;

    View view;
    target.announcement = Utils.findRequiredViewAsType(source, R.id.edit_announcement, "field 'announcement'", EditText.class);
    target.topic = Utils.findRequiredViewAsType(source, R.id.topic, "field 'topic'", TextView.class);
    target.lengthHint = Utils.findRequiredViewAsType(source, R.id.max_length_hint, "field 'lengthHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.select_topic_btn, "method 'onClick'");
    selectTopicBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    Context context = source.getContext();
    target.unSelectTxt = context.getResources().getString(R.string.select_topic);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnnouncementCreateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.announcement = null;
    target.topic = null;
    target.lengthHint = null;

    selectTopicBtn.setOnClickListener(null);
    selectTopicBtn = null;
  }
}
