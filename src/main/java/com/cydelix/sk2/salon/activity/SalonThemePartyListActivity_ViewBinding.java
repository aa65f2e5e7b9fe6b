/*
 * Assigns SalonThemePartyListActivity's swipeList from the swipe_list_root view in the source, and
 * unbind sets it back to null; unbind works once, and a second call throws IllegalStateException.
 */
package com.cydelix.sk2.salon.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;
import com.cydelix.sk2.ui.widget.SwipeListLayout;

public class SalonThemePartyListActivity_ViewBinding implements Unbinder {
    private SalonThemePartyListActivity target;

    @UiThread
    public SalonThemePartyListActivity_ViewBinding(SalonThemePartyListActivity target, View source) {
        this.target = target;

        // The required lookup throws when the view is absent or of another type, so the layout
        // must contain swipe_list_root as a SwipeListLayout.
        target.swipeList = Utils.findRequiredViewAsType(source, R.id.swipe_list_root, "field 'swipeList'", SwipeListLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SalonThemePartyListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeList = null;
    }
}
