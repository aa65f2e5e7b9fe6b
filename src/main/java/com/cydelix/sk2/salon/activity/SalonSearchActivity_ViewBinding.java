/*
 * Finds the four required views and assigns them to the search activity's fields. It also routes
 * clicks on search_cancel to onCancelClick. unbind clears the fields and detaches the click
 * listener.
 */
package com.cydelix.sk2.salon.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;
import com.cydelix.sk2.ui.widget.SwipeListLayout;

public class SalonSearchActivity_ViewBinding implements Unbinder {
  private SalonSearchActivity target;

  private View cancelBtnView;

  @UiThread
  public SalonSearchActivity_ViewBinding(SalonSearchActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the cancelBtn field and the click binding, so the error text names
    // both.
    view = Utils.findRequiredView(source, R.id.search_cancel, "field 'cancelBtn' and method 'onCancelClick'");
    target.cancelBtn = Utils.castView(view, R.id.search_cancel, "field 'cancelBtn'", TextView.class);
    // Kept so unbind can remove the listener after the activity's field is cleared.
    cancelBtnView = view;
    // ButterKnife's debouncing listener drops a second click that arrives before the first has
    // been dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancelClick(clickedView);
      }
    });
    target.editText = Utils.findRequiredViewAsType(source, R.id.search_edit_text, "field 'editText'", EditText.class);
    target.swipeListLayout = Utils.findRequiredViewAsType(source, R.id.swipe_list_root, "field 'swipeListLayout'", SwipeListLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SalonSearchActivity target = this.target;
    // Clearing target makes unbind single-use: a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelBtn = null;
    target.editText = null;
    target.swipeListLayout = null;
    target.progressBar = null;

    // Detaches the listener so the view no longer holds a reference back to the activity.
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
  }
}
