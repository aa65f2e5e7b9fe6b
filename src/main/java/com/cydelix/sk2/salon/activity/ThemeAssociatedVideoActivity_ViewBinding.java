/*
 * Finds ThemeAssociatedVideoActivity's five bound views in the source view and assigns them to its
 * fields, and sends clicks on the cancel view to canCelSearch. unbind nulls every field, removes
 * the click listener and drops its own reference to the cancel view; a second call throws
 * IllegalStateException.
 */
package com.cydelix.sk2.salon.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;
import com.cydelix.sk2.ui.widget.SwipeListLayout;

public class ThemeAssociatedVideoActivity_ViewBinding implements Unbinder {
    private ThemeAssociatedVideoActivity target;

    /**
     * Kept so that unbind can remove the click listener set on this view.
     */
    private View cancelSearchView;

    @UiThread
    public ThemeAssociatedVideoActivity_ViewBinding(final ThemeAssociatedVideoActivity target, final View source) {
        this.target = target;

        target.swipeList = Utils.findRequiredViewAsType(source, R.id.swipe_list_root, "field 'swipeList'", SwipeListLayout.class);
        target.recommendTitle = Utils.findRequiredViewAsType(source, R.id.recommendTitle, "field 'recommendTitle'", TextView.class);
        target.searchTitle = Utils.findRequiredViewAsType(source, R.id.searchTitle, "field 'searchTitle'", TextView.class);
        // One view is both stored in searchSancel and given the click listener, so the description
        // names both uses for the error raised when the view is missing.
        target.searchSancel = Utils.castView(cancelSearchView = Utils.findRequiredView(source, R.id.search_cancel, "field 'searchSancel' and method 'canCelSearch'"), R.id.search_cancel, "field 'searchSancel'", TextView.class);
        // ButterKnife's debouncing listener drops rapid repeat clicks before it calls
        // canCelSearch.
        cancelSearchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.canCelSearch();
            }
        });
        target.searchEditText = Utils.findRequiredViewAsType(source, R.id.search_edit_text, "field 'searchEditText'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        final ThemeAssociatedVideoActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so any later unbind fails at the null check
        // above.
        this.target = null;

        target.swipeList = null;
        target.recommendTitle = null;
        target.searchTitle = null;
        target.searchSancel = null;
        target.searchEditText = null;

        // The listener is removed before the reference is dropped, so the view no longer holds the
        // anonymous listener that captures the activity.
        this.cancelSearchView.setOnClickListener(null);
        this.cancelSearchView = null;
    }
}
