/*
 * Binds the question-creation screen's views into the activity's fields, wires their listeners,
 * and clears both again on unbind. The constructor finds each required view by id in the source
 * view and casts it to the field's type. Four of those views get a listener that forwards to an
 * activity method: debounced clicks for the image, feed and keyboard-retract views, and a
 * checked-change listener for the anonymous switch. Those four views are also kept in this
 * object's own fields, so unbind can detach their listeners after it has nulled the activity's
 * fields.
 */
package com.cydelix.sk2.salon.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;
import com.cydelix.sk2.view.widget.xrichtext.RichTextEditor;

public class QuestionCeateActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null, so a second unbind call finds null and throws.
     */
    private QuestionCeateActivity activity;
    /**
     * Kept apart from the activity field so unbind can still reach this view to remove its click
     * listener.
     */
    private View viewAddImage;
    private View viewAddFeed;
    private View viewAnonSwitch;
    private View viewRetractKey;

    @UiThread
    public QuestionCeateActivity_ViewBinding(final QuestionCeateActivity activity, View source) {
        this.activity = activity;
        View view;
        // Each required lookup names the field in its error text, so a layout without that id or
        // with the wrong view type fails here at bind time rather than later.
        activity.mEditor = Utils.findRequiredViewAsType(source, R.id.et_new_content, "field 'mEditor'", RichTextEditor.class);
        activity.mTitle = Utils.findRequiredViewAsType(source, R.id.et_new_title, "field 'mTitle'", EditText.class);
        activity.titleDiv = Utils.findRequiredView(source, R.id.titleDiv, "field 'titleDiv'");
        activity.mGroup = Utils.findRequiredViewAsType(source, R.id.tv_new_group, "field 'mGroup'", TextView.class);
        activity.mTime = Utils.findRequiredViewAsType(source, R.id.tv_new_time, "field 'mTime'", TextView.class);
        // This view is both a field and a click target, so it is found once and then cast, and the
        // same reference is stored for unbind.
        view = Utils.findRequiredView(source, R.id.addImage, "field 'addImage' and method 'insertImage'");
        activity.addImage = Utils.castView(view, R.id.addImage, "field 'addImage'", LinearLayout.class);
        viewAddImage = view;
        // Debounced, so a quick burst of taps does not start several insertImage calls.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.insertImage();
            }
        });
        view = Utils.findRequiredView(source, R.id.addFeed, "field 'addFeed' and method 'insertFeed'");
        activity.addFeed = Utils.castView(view, R.id.addFeed, "field 'addFeed'", LinearLayout.class);
        viewAddFeed = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.insertFeed();
            }
        });
        activity.anonLayout = Utils.findRequiredViewAsType(source, R.id.anonLayout, "field 'anonLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.anonSwitch, "field 'anonSwitch' and method 'anonOnCheckedChanged'");
        activity.anonSwitch = Utils.castView(view, R.id.anonSwitch, "field 'anonSwitch'", SwitchCompat.class);
        viewAnonSwitch = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                activity.anonOnCheckedChanged(isChecked);
            }
        });
        // retractKey has no field on the activity; only its click handler is bound, so this object
        // holds the only reference to it.
        view = Utils.findRequiredView(source, R.id.retractKey, "method 'retractKeyBoard'");
        viewRetractKey = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.retractKeyBoard();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        QuestionCeateActivity activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The activity reference is cleared before the field reset, so the binding counts as
        // cleared from this point on.
        this.activity = null;

        activity.mEditor = null;
        activity.mTitle = null;
        activity.titleDiv = null;
        activity.mGroup = null;
        activity.mTime = null;
        activity.addImage = null;
        activity.addFeed = null;
        activity.anonLayout = null;
        activity.anonSwitch = null;

        // Removing the listeners drops the anonymous classes that hold the activity.
        viewAddImage.setOnClickListener(null);
        viewAddImage = null;
        viewAddFeed.setOnClickListener(null);
        viewAddFeed = null;
        ((CompoundButton) viewAnonSwitch).setOnCheckedChangeListener(null);
        viewAnonSwitch = null;
        viewRetractKey.setOnClickListener(null);
        viewRetractKey = null;
    }
}
