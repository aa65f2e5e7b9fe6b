/*
 * Fills the three view fields of a QuestionAnswerEmptyHolder from its item view by id, casting
 * each one to its widget type, and unbind clears them again. No listeners are attached, so unbind
 * only nulls the fields. The first unbind drops target, so a second call throws.
 */
package com.cydelix.sk2.salon.adapter.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;

public class QuestionAnswerEmptyHolder_ViewBinding implements Unbinder {
  private QuestionAnswerEmptyHolder target;

  @UiThread
  public QuestionAnswerEmptyHolder_ViewBinding(QuestionAnswerEmptyHolder target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another type fails here at binding time
    // rather than leaving a null field behind.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.emptyBg, "field 'rootView'", LinearLayout.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.emptyBg1, "field 'icon'", ImageView.class);
    target.msg = Utils.findRequiredViewAsType(source, R.id.message_list_empty_hint, "field 'msg'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionAnswerEmptyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.icon = null;
    target.msg = null;
  }
}
