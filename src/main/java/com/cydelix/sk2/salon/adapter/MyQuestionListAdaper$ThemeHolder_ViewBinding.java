/*
 * Binds the seven views of one question row onto the matching fields of its holder, and later
 * clears them. The constructor looks up each id in the source view and assigns it. Every view
 * except the root is also checked against the TextView or ImageView class. unbind releases the
 * same fields and accepts only one call.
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

public class MyQuestionListAdaper$ThemeHolder_ViewBinding implements Unbinder {
  private MyQuestionListAdaper.ThemeHolder target;

  @UiThread
  public MyQuestionListAdaper$ThemeHolder_ViewBinding(MyQuestionListAdaper.ThemeHolder target,
      View source) {
    this.target = target;

    // Each lookup throws at once, with an error naming the field, if the row view lacks the id or
    // the view has the wrong class. So the row layout must contain all seven ids.
    target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", ImageView.class);
    target.createTime = Utils.findRequiredViewAsType(source, R.id.createTime, "field 'createTime'", TextView.class);
    target.comentView = Utils.findRequiredViewAsType(source, R.id.comentView, "field 'comentView'", TextView.class);
    target.fromTitle = Utils.findRequiredViewAsType(source, R.id.fromTitle, "field 'fromTitle'", TextView.class);
    target.answerView = Utils.findRequiredViewAsType(source, R.id.answerView, "field 'answerView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyQuestionListAdaper.ThemeHolder target = this.target;
    // Reading and clearing target before the fields are nulled makes a repeated unbind throw,
    // rather than quietly running a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.title = null;
    target.more = null;
    target.createTime = null;
    target.comentView = null;
    target.fromTitle = null;
    target.answerView = null;
  }
}
