/*
 * Connects the seven @BindView fields of VideoQaItemHeaderView to views found by id under a source
 * view, and clears them again in unbind. Each lookup uses findRequiredViewAsType, which fails when
 * the id is absent or the view has another type. The quoted field names are used only in that
 * failure message.
 */
package com.cydelix.sk2.view.activity.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;
import com.cydelix.sk2.view.widget.CircleImageView;

public class VideoQaItemHeaderView_ViewBinding implements Unbinder {
  private VideoQaItemHeaderView target;

  /**
   * The source passed in is the inflated item root from initView, so every id must exist in that
   * layout.
   */
  @UiThread
  public VideoQaItemHeaderView_ViewBinding(VideoQaItemHeaderView target, View source) {
    this.target = target;

    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", CircleImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", RelativeLayout.class);
    target.answerView = Utils.findRequiredViewAsType(source, R.id.answerView, "field 'answerView'", TextView.class);
    target.selection = Utils.findRequiredViewAsType(source, R.id.selection, "field 'selection'", TextView.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before the fields, so a second unbind finds null and throws
    // IllegalStateException; each binding can be released only once.
    VideoQaItemHeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing the references lets the views be collected even if this binding object is still
    // held.
    target.mAvatar = null;
    target.mName = null;
    target.mTime = null;
    target.mContent = null;
    target.answerView = null;
    target.selection = null;
    target.more = null;
  }
}
