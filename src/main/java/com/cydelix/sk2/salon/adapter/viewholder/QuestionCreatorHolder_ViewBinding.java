/*
 * Fills the four view fields of a QuestionCreatorHolder by id and routes clicks on the content
 * view to the holder's avatarClick. The content view has no holder field, so it is kept in
 * contentView for unbind to reach. unbind nulls the fields, detaches that listener, and throws on
 * a second call.
 */
package com.cydelix.sk2.salon.adapter.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;

public class QuestionCreatorHolder_ViewBinding implements Unbinder {
  private QuestionCreatorHolder target;

  private View contentView;

  @UiThread
  public QuestionCreatorHolder_ViewBinding(final QuestionCreatorHolder target, View source) {
    this.target = target;

    View view;
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.selection = Utils.findRequiredViewAsType(source, R.id.selection, "field 'selection'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    // The content view is required even though only its listener is bound; the description names
    // avatarClick for the error raised if the id is absent.
    view = Utils.findRequiredView(source, R.id.content, "method 'avatarClick'");
    contentView = view;
    // The listener captures target, so unbind must remove it to stop the view reaching the holder;
    // debouncing turns rapid repeat taps into one avatarClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.avatarClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionCreatorHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.selection = null;
    target.time = null;

    contentView.setOnClickListener(null);
    contentView = null;
  }
}
