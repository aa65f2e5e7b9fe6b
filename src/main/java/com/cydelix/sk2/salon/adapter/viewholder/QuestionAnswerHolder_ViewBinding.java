/*
 * Fills all ten view fields of a QuestionAnswerHolder from its item view by id, casting each one
 * to its widget type, and clears them in unbind. Package-private fields such as name, replyContent
 * and time can be assigned here because this class shares the holder's package. No listeners are
 * attached, so unbind only nulls the fields. The first unbind drops target, and a second call
 * throws.
 */
package com.cydelix.sk2.salon.adapter.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;

public class QuestionAnswerHolder_ViewBinding implements Unbinder {
  private QuestionAnswerHolder target;

  @UiThread
  public QuestionAnswerHolder_ViewBinding(QuestionAnswerHolder target, View source) {
    this.target = target;

    // A missing id or a mismatched widget type fails here at binding time, which is why bind can
    // use these fields without null checks.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.replyContent = Utils.findRequiredViewAsType(source, R.id.reply_content, "field 'replyContent'", LinearLayout.class);
    target.replyName = Utils.findRequiredViewAsType(source, R.id.reply_name, "field 'replyName'", TextView.class);
    target.selection = Utils.findRequiredViewAsType(source, R.id.selection, "field 'selection'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.comentView = Utils.findRequiredViewAsType(source, R.id.comentView, "field 'comentView'", TextView.class);
    target.likeView = Utils.findRequiredViewAsType(source, R.id.likeView, "field 'likeView'", TextView.class);
    target.answerView = Utils.findRequiredViewAsType(source, R.id.answerView, "field 'answerView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionAnswerHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is copied to a local and cleared before the fields are nulled, so the nulling works
    // on the local copy and any later unbind hits the check above.
    this.target = null;

    target.rootView = null;
    target.avatar = null;
    target.name = null;
    target.replyContent = null;
    target.replyName = null;
    target.selection = null;
    target.time = null;
    target.comentView = null;
    target.likeView = null;
    target.answerView = null;
  }
}
