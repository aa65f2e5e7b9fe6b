/*
 * Connects an AnswerCreatorHolder to its row views. The constructor looks up avatar, name,
 * selection and time by id, assigns them to the holder, and sends clicks on the content view to
 * avatarClick. unbind undoes this once: it nulls the holder's views and removes the click
 * listener.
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

public class AnswerCreatorHolder_ViewBinding implements Unbinder {
    private AnswerCreatorHolder target;
    private View contentView;

    @UiThread
    public AnswerCreatorHolder_ViewBinding(final AnswerCreatorHolder target, View source) {
        this.target = target;
        // findRequiredViewAsType throws, naming the field, when the layout lacks the id or the
        // view has a different type.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar,
                "field 'avatar'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name,
                "field 'name'", TextView.class);
        target.selection = Utils.findRequiredViewAsType(source, R.id.selection,
                "field 'selection'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time,
                "field 'time'", TextView.class);
        contentView = Utils.findRequiredView(source, R.id.content, "method 'avatarClick'");
        // DebouncingOnClickListener drops further clicks that arrive right after one is handled,
        // so a double tap runs avatarClick once.
        contentView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.avatarClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AnswerCreatorHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.avatar = null;
        target.name = null;
        target.selection = null;
        target.time = null;

        contentView.setOnClickListener(null);
        contentView = null;
    }
}
