/*
 * Connects a TopicCreatorHolder to its views. The constructor finds the four required child views,
 * stores them in the holder, and attaches a click listener on the content view that calls
 * avatarClick. unbind reverses this once, clearing the holder's fields and the listener; a second
 * call throws.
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

public class TopicCreatorHolder_ViewBinding implements Unbinder {
    private TopicCreatorHolder target;

    private View contentView;

    @UiThread
    public TopicCreatorHolder_ViewBinding(final TopicCreatorHolder target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails with the quoted description when the id is absent or the
        // view has another type.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.selection = Utils.findRequiredViewAsType(source, R.id.selection, "field 'selection'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        view = Utils.findRequiredView(source, R.id.content, "method 'avatarClick'");
        // Kept so unbind can remove the listener later.
        contentView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so avatarClick
        // is not fired twice by a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.avatarClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        final TopicCreatorHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields means any second unbind call hits the exception above.
        this.target = null;

        target.avatar = null;
        target.name = null;
        target.selection = null;
        target.time = null;

        contentView.setOnClickListener(null);
        contentView = null;
    }
}
