/*
 * Looks up title and questMark by id and assigns them into an AnswerTitleHolder on construction.
 * unbind nulls both and may be called only once.
 */
package com.cydelix.sk2.salon.adapter.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;

public class AnswerTitleHolder_ViewBinding implements Unbinder {
    private AnswerTitleHolder target;

    @UiThread
    public AnswerTitleHolder_ViewBinding(AnswerTitleHolder target, View source) {
        this.target = target;
        target.title = Utils.findRequiredViewAsType(source, R.id.title,
                "field 'title'", TextView.class);
        target.questMark = Utils.findRequiredViewAsType(source, R.id.questMark,
                "field 'questMark'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AnswerTitleHolder target = this.target;
        // A second unbind finds target already null and throws, so repeated teardown is reported
        // instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.title = null;
        target.questMark = null;
    }
}
