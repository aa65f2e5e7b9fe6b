/*
 * Fills the eight view fields of a TopicDiscussHolder from the source view and clears them in
 * unbind. No click listeners are set up here, so unbind only nulls fields. Each lookup names its
 * field in the failure message, which points to a layout that lacks the id or uses another view
 * type. unbind works once: it nulls target first, so a second call throws IllegalStateException.
 */
package com.cydelix.sk2.salon.adapter.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;

public class TopicDiscussHolder_ViewBinding implements Unbinder {
    private TopicDiscussHolder target;

    @UiThread
    public TopicDiscussHolder_ViewBinding(TopicDiscussHolder target, View source) {
        this.target = target;

        // The field types must match the layout. rootView must be a RelativeLayout and
        // replyContent a LinearLayout, or the lookup fails.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.replyContent = Utils.findRequiredViewAsType(source, R.id.reply_content, "field 'replyContent'", LinearLayout.class);
        target.replyName = Utils.findRequiredViewAsType(source, R.id.reply_name, "field 'replyName'", TextView.class);
        target.selection = Utils.findRequiredViewAsType(source, R.id.selection, "field 'selection'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.comentView = Utils.findRequiredViewAsType(source, R.id.comentView, "field 'comentView'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        final TopicDiscussHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.avatar = null;
        target.name = null;
        target.replyContent = null;
        target.replyName = null;
        target.selection = null;
        target.time = null;
        target.comentView = null;
    }
}
