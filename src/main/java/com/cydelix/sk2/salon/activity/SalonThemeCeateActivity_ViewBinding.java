/*
 * Looks up SalonThemeCeateActivity's title field, rich text editor and two labels by id, and
 * routes clicks on addImage, addFeed and retractKey to its onClick; unbind undoes both so the
 * activity's views can be released.
 */
package com.cydelix.sk2.salon.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;
import com.cydelix.sk2.view.widget.xrichtext.RichTextEditor;

public class SalonThemeCeateActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected and refused.
   */
  private SalonThemeCeateActivity target;

  /**
   * The clickable views are kept only so unbind can remove their listeners.
   */
  private View addImage;

  private View addFeed;

  private View retractKey;

  @UiThread
  public SalonThemeCeateActivity_ViewBinding(final SalonThemeCeateActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view has another type, so a
    // layout mismatch fails when the activity binds.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.et_new_title, "field 'mTitle'", EditText.class);
    target.mEditor = Utils.findRequiredViewAsType(source, R.id.et_new_content, "field 'mEditor'", RichTextEditor.class);
    target.mGroup = Utils.findRequiredViewAsType(source, R.id.tv_new_group, "field 'mGroup'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.tv_new_time, "field 'mTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.addImage, "method 'onClick'");
    addImage = view;
    // DebouncingOnClickListener drops clicks on any bound view until the main thread has run the
    // message it posts after the first click, so a fast double tap acts once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.addFeed, "method 'onClick'");
    addFeed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.retractKey, "method 'onClick'");
    retractKey = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SalonThemeCeateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mEditor = null;
    target.mGroup = null;
    target.mTime = null;

    // Listeners are removed before the fields are cleared, since the views hold the listeners that
    // call back into target.
    addImage.setOnClickListener(null);
    addImage = null;
    addFeed.setOnClickListener(null);
    addFeed = null;
    retractKey.setOnClickListener(null);
    retractKey = null;
  }
}
