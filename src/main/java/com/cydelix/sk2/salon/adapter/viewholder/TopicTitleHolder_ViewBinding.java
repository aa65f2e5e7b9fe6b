/*
 * Binds the single title field of a TopicTitleHolder and fails with the field description when the
 * id is missing or is not a TextView. unbind nulls the field and throws if it is called a second
 * time.
 */
package com.cydelix.sk2.salon.adapter.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;

public class TopicTitleHolder_ViewBinding implements Unbinder {
    private TopicTitleHolder target;

    @UiThread
    public TopicTitleHolder_ViewBinding(TopicTitleHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        final TopicTitleHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
    }
}
