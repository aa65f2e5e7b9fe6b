/*
 * Connects AnswerCeateActivity's view fields and handler methods to the views found under a given
 * root view. The constructor looks up each required view by id, assigns it to the activity's field
 * and attaches listeners. These forward clicks to insertImage, insertFeed and retractKeyBoard, and
 * checked changes to anonOnCheckedChanged. unbind undoes all of this once, nulling the fields and
 * detaching the listeners.
 */
package com.cydelix.sk2.salon.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;
import com.cydelix.sk2.view.widget.xrichtext.RichTextEditor;

public class AnswerCeateActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target marks the bindings as already cleared.
   */
  private AnswerCeateActivity target;

  /**
   * These views are kept here only so unbind can detach their listeners; retractKey has no field
   * on the activity at all.
   */
  private View addImageView;

  private View addFeedView;

  private View anonSwitchView;

  private View retractKeyView;

  @UiThread
  public AnswerCeateActivity_ViewBinding(final AnswerCeateActivity target, View source) {
    this.target = target;

    View view;
    // A missing id makes the lookup throw, and the quoted text names the field or method in that
    // error.
    target.mEditor = Utils.findRequiredViewAsType(source, R.id.et_new_content, "field 'mEditor'", RichTextEditor.class);
    view = Utils.findRequiredView(source, R.id.addImage, "field 'addImage' and method 'insertImage'");
    target.addImage = Utils.castView(view, R.id.addImage, "field 'addImage'", LinearLayout.class);
    addImageView = view;
    // Debounced listener: a click that arrives right after one has just been handled is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.insertImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.addFeed, "field 'addFeed' and method 'insertFeed'");
    target.addFeed = Utils.castView(view, R.id.addFeed, "field 'addFeed'", LinearLayout.class);
    addFeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.insertFeed();
      }
    });
    target.anonLayout = Utils.findRequiredViewAsType(source, R.id.anonLayout, "field 'anonLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.anonSwitch, "field 'anonSwitch' and method 'anonOnCheckedChanged'");
    target.anonSwitch = Utils.castView(view, R.id.anonSwitch, "field 'anonSwitch'", SwitchCompat.class);
    anonSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.anonOnCheckedChanged(checked);
      }
    });
    view = Utils.findRequiredView(source, R.id.retractKey, "method 'retractKeyBoard'");
    retractKeyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.retractKeyBoard();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AnswerCeateActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditor = null;
    target.addImage = null;
    target.addFeed = null;
    target.anonLayout = null;
    target.anonSwitch = null;

    // Detaching the listeners stops the views from keeping references to the activity after it is
    // destroyed.
    addImageView.setOnClickListener(null);
    addImageView = null;
    addFeedView.setOnClickListener(null);
    addFeedView = null;
    ((CompoundButton) anonSwitchView).setOnCheckedChangeListener(null);
    anonSwitchView = null;
    retractKeyView.setOnClickListener(null);
    retractKeyView = null;
  }
}
