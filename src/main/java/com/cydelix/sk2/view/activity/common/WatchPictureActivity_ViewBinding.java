/*
 * ButterKnife binding for WatchPictureActivity: the constructor looks up the pager and loading
 * views in source and assigns them to the activity's fields, failing if either is absent. unbind
 * sets those fields back to null. It works only once, because it clears its own target, and any
 * later call throws IllegalStateException.
 */
package com.cydelix.sk2.view.activity.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydelix.sk2.R;

public class WatchPictureActivity_ViewBinding implements Unbinder {
    private WatchPictureActivity target;

    @UiThread
    public WatchPictureActivity_ViewBinding(WatchPictureActivity target, View source) {
        this.target = target;

        target.imageViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_image, "field 'imageViewPager'", ViewPager.class);
        target.loadingLayout = Utils.findRequiredView(source, R.id.loading_layout, "field 'loadingLayout'");
    }

    @Override
    @CallSuper
    public void unbind() {
        WatchPictureActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageViewPager = null;
        target.loadingLayout = null;
    }
}
