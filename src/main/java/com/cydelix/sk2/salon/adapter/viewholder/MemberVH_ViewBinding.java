/*
 * Wires a MemberVH to the views of one item layout. The constructor looks up each required view by
 * id and stores it in the holder's fields. It also routes clicks from the action button, the
 * assistant button and the item root to the holder's single onClick, which tells them apart by the
 * View passed in. The three clicked views are kept here so unbind can later detach their
 * listeners. unbind clears the holder's view fields and those listeners, and throws if it is
 * called again.
 */
package com.cydelix.sk2.salon.adapter.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;

public class MemberVH_ViewBinding implements Unbinder {
  private MemberVH target;

  /**
   * These three views are held only so unbind can remove their listeners; the holder's own fields
   * are cleared separately.
   */
  private View actionBtnView;
  private View assistantBtnView;
  private View itemRootView;

  @UiThread
  public MemberVH_ViewBinding(final MemberVH target, View source) {
    this.target = target;

    // One local is reused for each clickable lookup, so a single View both fills the holder field
    // and receives the listener.
    View view;
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    // The description string names both the field and the method this view feeds, for the error
    // raised when the layout lacks the id.
    view = Utils.findRequiredView(source, R.id.action_btn, "field 'actionBtn' and method 'onClick'");
    target.actionBtn = Utils.castView(view, R.id.action_btn, "field 'actionBtn'", Button.class);
    actionBtnView = view;
    // DebouncingOnClickListener collapses rapid repeat taps into one dispatch, so a double tap
    // does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.work = Utils.findRequiredViewAsType(source, R.id.work, "field 'work'", TextView.class);
    target.dividerBottom = Utils.findRequiredView(source, R.id.divider_bottom, "field 'dividerBottom'");
    view = Utils.findRequiredView(source, R.id.assistant_btn, "field 'assistantBtn' and method 'onClick'");
    target.assistantBtn = Utils.castView(view, R.id.assistant_btn, "field 'assistantBtn'", Button.class);
    assistantBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.characterTv = Utils.findRequiredViewAsType(source, R.id.character, "field 'characterTv'", TextView.class);
    // item_root has no holder field; it is looked up only to attach the listener, so itemRootView
    // is its only reference here.
    view = Utils.findRequiredView(source, R.id.item_root, "method 'onClick'");
    itemRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberVH target = this.target;
    // target is cleared on the first call, so a second unbind fails loudly instead of
    // dereferencing the already-nulled views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.actionBtn = null;
    target.name = null;
    target.work = null;
    target.dividerBottom = null;
    target.assistantBtn = null;
    target.characterTv = null;

    // The anonymous listeners capture target, so they are removed to stop these views from keeping
    // the holder reachable.
    actionBtnView.setOnClickListener(null);
    actionBtnView = null;
    assistantBtnView.setOnClickListener(null);
    assistantBtnView = null;
    itemRootView.setOnClickListener(null);
    itemRootView = null;
  }
}
