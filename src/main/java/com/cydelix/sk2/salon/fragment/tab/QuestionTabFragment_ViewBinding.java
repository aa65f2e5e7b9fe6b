/*
 * Connects the question tab's layout to its fragment. The constructor looks up the post button and
 * swipe list by id, stores them into the fragment's fields, and routes button taps to postTopic.
 * unbind undoes all of this and may run only once.
 */
package com.cydelix.sk2.salon.fragment.tab;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;
import com.cydelix.sk2.ui.widget.SwipeListLayout;

public class QuestionTabFragment_ViewBinding implements Unbinder {
    private QuestionTabFragment target;

    private View postTopicView;

    @UiThread
    public QuestionTabFragment_ViewBinding(final QuestionTabFragment target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing from the inflated layout. The description string names the
        // field and method for the error message.
        view = Utils.findRequiredView(source, R.id.post_topic_btn, "field 'postTopicBtn' and method 'postTopic'");
        target.postTopicBtn = Utils.castView(view, R.id.post_topic_btn, "field 'postTopicBtn'", Button.class);
        postTopicView = view;
        // A debouncing listener, so rapid repeated taps do not open the creation screen several
        // times.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.postTopic();
            }
        });
        target.swipeList = Utils.findRequiredViewAsType(source, R.id.swipe_list_root, "field 'swipeList'", SwipeListLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        QuestionTabFragment target = this.target;
        // A second unbind throws instead of passing silently, because target is nulled on the
        // first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.postTopicBtn = null;
        target.swipeList = null;

        // Detaches the listener so the view no longer holds a reference back to the fragment.
        postTopicView.setOnClickListener(null);
        postTopicView = null;
    }
}
