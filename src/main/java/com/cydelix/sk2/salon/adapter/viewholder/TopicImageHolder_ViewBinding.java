/*
 * Fills imageView and rootView of a TopicImageHolder from the source view, each as a required view
 * of the exact type, and nulls them in unbind. unbind clears target first, so a second call throws
 * IllegalStateException.
 */
package com.cydelix.sk2.salon.adapter.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;

public class TopicImageHolder_ViewBinding implements Unbinder {
    private TopicImageHolder target;

    @UiThread
    public TopicImageHolder_ViewBinding(TopicImageHolder target, View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        final TopicImageHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.rootView = null;
    }
}
