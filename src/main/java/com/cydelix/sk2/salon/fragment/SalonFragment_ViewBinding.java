/*
 * Binds SalonFragment's view fields and click handling to the inflated layout and later undoes the
 * binding. The constructor looks up four required views, stores them in the fragment and routes
 * clicks on three of them to target.onClick. unbind clears those same fields and listeners.
 */
package com.cydelix.sk2.salon.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;
import com.cydelix.sk2.ui.widget.SwipeListLayout;

public class SalonFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only while the binding is active; unbind sets it to null and uses it to detect a
   * second call.
   */
  private SalonFragment target;

  /**
   * The clickable views are kept separately so unbind can remove their listeners after the
   * fragment's fields are set to null.
   */
  private View createSalonView;

  private View searchBarView;

  private View emptyCreateSalonView;

  @UiThread
  public SalonFragment_ViewBinding(final SalonFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout, and this description names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.create_salon, "field 'createSalonBtn' and method 'onClick'");
    target.createSalonBtn = view;
    createSalonView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before forwarding the click to the
    // fragment's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_bar, "field 'search_bar' and method 'onClick'");
    target.search_bar = view;
    searchBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.swipeListLayout = Utils.findRequiredViewAsType(source, R.id.swipe_list_root, "field 'swipeListLayout'", SwipeListLayout.class);
    view = Utils.findRequiredView(source, R.id.empty_create_salon, "field 'emptyCreateBtn' and method 'onClick'");
    // castView checks that the view is a Button and throws with this description if it is not.
    target.emptyCreateBtn = Utils.castView(view, R.id.empty_create_salon, "field 'emptyCreateBtn'", Button.class);
    emptyCreateSalonView = view;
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
    SalonFragment target = this.target;
    // A second call to unbind fails at once instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.createSalonBtn = null;
    target.search_bar = null;
    target.swipeListLayout = null;
    target.emptyCreateBtn = null;

    createSalonView.setOnClickListener(null);
    createSalonView = null;
    searchBarView.setOnClickListener(null);
    searchBarView = null;
    emptyCreateSalonView.setOnClickListener(null);
    emptyCreateSalonView = null;
  }
}
