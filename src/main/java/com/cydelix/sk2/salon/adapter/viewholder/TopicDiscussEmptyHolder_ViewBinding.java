/*
 * Fills the three public fields of a TopicDiscussEmptyHolder from the source view and clears them
 * again in unbind. Each lookup fails with the quoted field description when the id is missing or
 * the view has a different type. unbind may run only once: it clears target before nulling the
 * fields, so a second call throws IllegalStateException.
 */
package com.cydelix.sk2.salon.adapter.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;

public class TopicDiscussEmptyHolder_ViewBinding implements Unbinder {
    private TopicDiscussEmptyHolder target;

    @UiThread
    public TopicDiscussEmptyHolder_ViewBinding(TopicDiscussEmptyHolder target, View source) {
        this.target = target;
        target.rootView = Utils.findRequiredViewAsType(source, R.id.emptyBg, "field 'rootView'", LinearLayout.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.emptyBg1, "field 'icon'", ImageView.class);
        target.msg = Utils.findRequiredViewAsType(source, R.id.message_list_empty_hint, "field 'msg'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        final TopicDiscussEmptyHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.icon = null;
        target.msg = null;
    }
}
