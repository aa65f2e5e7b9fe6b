/*
 * Connects an ApplyTabFragment to its inflated layout and undoes the connection in unbind. The
 * constructor looks up the list layout and invite button by id, stores them in the fragment's
 * fields and wires the button to onInviteClick. Each lookup fails with an exception naming the
 * field if the id is missing or has the wrong type.
 */
package com.cydelix.sk2.salon.fragment.tab;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;
import com.cydelix.sk2.ui.widget.SwipeListLayout;

public class ApplyTabFragment_ViewBinding implements Unbinder {
    private ApplyTabFragment target;

    private View inviteView;

    @UiThread
    public ApplyTabFragment_ViewBinding(final ApplyTabFragment target, View source) {
        this.target = target;

        target.swipeListLayout = Utils.findRequiredViewAsType(source, R.id.swipe_list_root, "field 'swipeListLayout'", SwipeListLayout.class);
        View view = Utils.findRequiredView(source, R.id.invite_btn, "field 'inviteBtn' and method 'onInviteClick'");
        target.inviteBtn = Utils.castView(view, R.id.invite_btn, "field 'inviteBtn'", Button.class);
        inviteView = view;
        // ButterKnife's DebouncingOnClickListener drops clicks that arrive in quick succession, so
        // a double tap opens the invite screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onInviteClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ApplyTabFragment target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeListLayout = null;
        target.inviteBtn = null;

        // The listener is detached through the kept view reference, so the button no longer holds
        // the fragment after unbinding.
        inviteView.setOnClickListener(null);
        inviteView = null;
    }
}
