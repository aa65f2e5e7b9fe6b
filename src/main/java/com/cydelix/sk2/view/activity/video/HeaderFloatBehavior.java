/*
 * Drives a floating view over a scrolling header in a CoordinatorLayout. Each time the view with
 * id scrolling_header moves, the float's position, background colour and side margins are set from
 * one expansion fraction. The fraction is 1 when the header is fully open and 0 when it is
 * collapsed to collapsed_header_height.
 */
package com.cydelix.sk2.view.activity.video;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.cydelix.sk2.R;

import java.lang.ref.WeakReference;

public class HeaderFloatBehavior extends CoordinatorLayout.Behavior<View> {
    private ArgbEvaluator colorEvaluator = new ArgbEvaluator();

    private WeakReference<View> headerRef;

    public HeaderFloatBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Stores the header so that its resources can be read later in onDependentViewChanged.
        if (dependency != null && dependency.getId() == R.id.scrolling_header) {
            headerRef = new WeakReference<>(dependency);
            return true;
        }
        return false;
    }

    @Override public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        Resources res = getHeaderView().getResources();
        float ty = res.getDimension(R.dimen.collapsed_header_height);
        // E.g. header height 300, collapsed height 100 and translation -100 give 1 - 100/200 =
        // 0.5.
        float fraction = 1.0f - Math.abs(dependency.getTranslationY() / (dependency.getHeight() - ty));
        float paddingMargin = res.getDimension(R.dimen.collapsed_float_offset_y);
        // At fraction 1 the float sits at header height minus collapsed height; at 0 it sits at
        // the collapsed offset.
        child.setTranslationY(paddingMargin + (dependency.getHeight() - ty - paddingMargin) * fraction);
        // Blends from the collapsed colour at fraction 0 to the initial colour at 1.
        child.setBackgroundColor((Integer) colorEvaluator.evaluate(fraction,
                res.getColor(R.color.colorCollapsedFloatBackground),
                res.getColor(R.color.colorInitFloatBackground)));
        paddingMargin = res.getDimension(R.dimen.collapsed_float_margin);
        // The side margin moves from the collapsed margin at fraction 0 to the initial margin at
        // 1, truncated to whole pixels.
        int leftRightMargin = (int) (paddingMargin + (res.getDimension(R.dimen.init_float_margin) - paddingMargin) * fraction);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        params.setMargins(leftRightMargin, 0, leftRightMargin, 0);
        child.setLayoutParams(params);
        return true;
    }

    private View getHeaderView() {
        return headerRef.get();
    }
}
