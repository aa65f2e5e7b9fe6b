/*
 * Butter Knife view binding for the topic row holder. The constructor looks up each annotated view
 * by id in the row's root view and stores it in the holder's matching field; unbind clears those
 * fields again. findRequiredView and findRequiredViewAsType throw when an id is missing from the
 * layout, and their string argument names the field in that error.
 */
package com.cydelix.sk2.salon.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;

public class ThemePartyListAdaper$ThemeHolder_ViewBinding implements Unbinder {
    private ThemePartyListAdaper.ThemeHolder target;

    @UiThread
    public ThemePartyListAdaper$ThemeHolder_ViewBinding(ThemePartyListAdaper.ThemeHolder target, View source) {
        this.target = target;
        target.rootView = Utils.findRequiredView(source, R.id.rootView, "field \'rootView\'");
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field \'title\'", TextView.class);
        target.more = Utils.findRequiredViewAsType(source, R.id.more, "field \'more\'", ImageView.class);
        target.createTime = Utils.findRequiredViewAsType(source, R.id.createTime, "field \'createTime\'", TextView.class);
        target.doctor = Utils.findRequiredViewAsType(source, R.id.doctor, "field \'doctor\'", TextView.class);
        target.selection = Utils.findRequiredViewAsType(source, R.id.selection, "field \'selection\'", TextView.class);
        target.comentView = Utils.findRequiredViewAsType(source, R.id.comentView, "field \'comentView\'", TextView.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field \'checkBox\'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ThemePartyListAdaper.ThemeHolder target = this.target;
        if(target == null) {
            // A second unbind finds target already null and throws, so each binding can be
            // released only once.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.rootView = null;
            target.title = null;
            target.more = null;
            target.createTime = null;
            target.doctor = null;
            target.selection = null;
            target.comentView = null;
            target.checkBox = null;
        }
    }
}
