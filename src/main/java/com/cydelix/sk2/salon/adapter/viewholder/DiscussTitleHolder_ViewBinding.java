/*
 * Assigns the title view of a DiscussTitleHolder on construction and clears it in unbind, which
 * throws if it runs a second time.
 */
package com.cydelix.sk2.salon.adapter.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;

public class DiscussTitleHolder_ViewBinding implements Unbinder {
    private DiscussTitleHolder target;

    @UiThread
    public DiscussTitleHolder_ViewBinding(DiscussTitleHolder target, View source) {
        this.target = target;
        target.title = Utils.findRequiredViewAsType(source, R.id.title,
                "field 'title'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DiscussTitleHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first is what makes a later unbind call fail the check above.
        this.target = null;

        target.title = null;
    }
}
