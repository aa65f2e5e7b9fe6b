/*
 * Connects a MemberTabFragment to its inflated layout by looking up the list layout, invite
 * button, search bar and search text field by id and storing them in the fragment's fields. Each
 * lookup fails with an exception naming the field if the id is missing or has the wrong type. No
 * click handlers are wired here, so unbind only clears the target and these four fields, and a
 * second call throws.
 */
package com.cydelix.sk2.salon.fragment.tab;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;
import com.cydelix.sk2.ui.widget.SwipeListLayout;

public class MemberTabFragment_ViewBinding implements Unbinder {
    private MemberTabFragment target;

    @UiThread
    public MemberTabFragment_ViewBinding(MemberTabFragment target, View source) {
        this.target = target;

        target.swipeListLayout = Utils.findRequiredViewAsType(source, R.id.swipe_list_root, "field 'swipeListLayout'", SwipeListLayout.class);
        target.inviteBtn = Utils.findRequiredViewAsType(source, R.id.invite_btn, "field 'inviteBtn'", Button.class);
        target.searchBar = Utils.findRequiredView(source, R.id.search_bar, "field 'searchBar'");
        target.searchKey = Utils.findRequiredViewAsType(source, R.id.search_edit_text, "field 'searchKey'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MemberTabFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeListLayout = null;
        target.inviteBtn = null;
        target.searchBar = null;
        target.searchKey = null;

    }
}
