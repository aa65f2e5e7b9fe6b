/*
 * Sizes a transparent popup to its content and places it above an anchor view, centred, unless the
 * activity is finishing.
 */
package com.cydelix.sk2.view.component.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * First-run guide bubble: a popup with the given content shown above an anchor view. A tap
 * anywhere closes it, and the dismiss listener opens the next guide of a chain.
 */
public class GuidePopup extends PopupWindow {

    private final Activity activity;

    public GuidePopup(Activity activity) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        // A background drawable is needed for outside touches to dismiss a PopupWindow on older
        // Android versions.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * Shown above the anchor, horizontally centred on it. Nothing is shown once the activity is
     * finishing or the anchor is missing.
     */
    public void showAt(View anchor) {
        // Content must already be set with setContentView, since it is measured below.
        if (anchor == null || activity.isFinishing()) {
            return;
        }
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // showAsDropDown places the popup below the anchor, so yOff lifts it by both heights; e.g.
        // anchor 200 × 80 and content 300 × 100 give xOff -50 and yOff -180.
        int xOff = (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        int yOff = -(anchor.getHeight() + content.getMeasuredHeight());
        showAsDropDown(anchor, xOff, yOff);
    }
}
