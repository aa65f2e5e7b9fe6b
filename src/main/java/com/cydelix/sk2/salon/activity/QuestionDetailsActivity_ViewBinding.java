/*
 * Binds the question detail screen's list, header and add-answer views into
 * QuestionDetailsActivity's @BindView fields. Debounced clicks on fromLayout and addAnswer are
 * routed to jumpToSalon and addAnswer. Those two views are also held here, so unbind can remove
 * their listeners after it has nulled the activity's fields.
 */
package com.cydelix.sk2.salon.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;
import com.cydelix.sk2.ui.widget.SwipeListLayout;

public class QuestionDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; a second unbind call finds null and throws.
     */
    private QuestionDetailsActivity activity;
    /**
     * Kept so the click listener can be removed after the activity field is nulled.
     */
    private View viewFromLayout;
    private View viewAddAnswer;

    @UiThread
    public QuestionDetailsActivity_ViewBinding(final QuestionDetailsActivity activity, View source) {
        this.activity = activity;
        View view;
        // Fails at bind time if the layout lacks this id or the view is not a SwipeListLayout.
        activity.swipeListLayout = Utils.findRequiredViewAsType(source, R.id.swipe_list_root, "field 'swipeListLayout'", SwipeListLayout.class);
        view = Utils.findRequiredView(source, R.id.fromLayout, "field 'fromLayout' and method 'jumpToSalon'");
        activity.fromLayout = Utils.castView(view, R.id.fromLayout, "field 'fromLayout'", RelativeLayout.class);
        viewFromLayout = view;
        // Debounced, so a quick burst of taps does not open several screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.jumpToSalon();
            }
        });
        activity.fromTitle = Utils.findRequiredViewAsType(source, R.id.fromTitle, "field 'fromTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.addAnswer, "field 'addAnswer' and method 'addAnswer'");
        activity.addAnswer = Utils.castView(view, R.id.addAnswer, "field 'addAnswer'", LinearLayout.class);
        viewAddAnswer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.addAnswer();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        QuestionDetailsActivity activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The binding counts as cleared from this point, before any field is reset.
        this.activity = null;

        // After this, the activity's delayed load-more task sees a null swipeListLayout and
        // returns early.
        activity.swipeListLayout = null;
        activity.fromLayout = null;
        activity.fromTitle = null;
        activity.addAnswer = null;

        viewFromLayout.setOnClickListener(null);
        viewFromLayout = null;
        viewAddAnswer.setOnClickListener(null);
        viewAddAnswer = null;
    }
}
