/*
 * Connects VideoQasActivity's seven @BindView fields, the pinned header, the refresh header and
 * five row views, to views found by id under the source view, and nulls them in unbind.
 * findRequiredViewAsType fails if an id is missing or has an unexpected type, so the activity
 * layout must contain all seven ids.
 */
package com.cydelix.sk2.view.activity.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;
import com.cydelix.sk2.view.widget.CircleImageView;
import com.cydelix.sk2.view.widget.RefreshHeaderView;

public class VideoQasActivity_ViewBinding implements Unbinder {
  private VideoQasActivity target;

  @UiThread
  public VideoQasActivity_ViewBinding(VideoQasActivity target, View source) {
    this.target = target;

    // The pinned header must be a VideoQaItemHeaderView, whose own constructor inflates and binds
    // its inner views.
    target.mStickyHeaderView = Utils.findRequiredViewAsType(source, R.id.stickyView, "field 'mStickyHeaderView'", VideoQaItemHeaderView.class);
    target.swipeHeader = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_header, "field 'swipeHeader'", RefreshHeaderView.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", CircleImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.answerView = Utils.findRequiredViewAsType(source, R.id.answerView, "field 'answerView'", TextView.class);
    target.selection = Utils.findRequiredViewAsType(source, R.id.selection, "field 'selection'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoQasActivity target = this.target;
    // The target is cleared first, so calling unbind twice throws IllegalStateException instead of
    // clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind these fields are null, so scroll or swipe callbacks that touch the header must
    // not run afterwards.
    target.mStickyHeaderView = null;
    target.swipeHeader = null;
    target.mAvatar = null;
    target.mName = null;
    target.mTime = null;
    target.answerView = null;
    target.selection = null;
  }
}
