package com.cydelix.sk2.view.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

/**
 * 上拉加载弹性布局修改，可指定用于判断能否继续滚动的目标 View
 */
public class CustomSwipeToLoadLayout extends SwipeToLoadLayout {
    /**
     * setTargetView must be called before canChildScrollUp() or canChildScrollDown() runs. Otherwise both pass a null view.
     */
    private View targetView;
    public CustomSwipeToLoadLayout(Context context) {
        super(context);
    }

    public CustomSwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwipeToLoadLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    @Override
    protected boolean canChildScrollUp() {
        // The only difference between the two is the -1 versus 1 argument.
        return ViewCompat.canScrollVertically(targetView, -1);
    }

    @Override
    protected boolean canChildScrollDown() {
        return ViewCompat.canScrollVertically(targetView, 1);
    }
}
