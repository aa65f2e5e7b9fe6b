/*
 * Lets callers switch a ViewAnimator by child view id instead of child index. setDisplayChildId
 * scans the children in order and shows the first one with that id. It does nothing if that child
 * is already displayed.
 */
package com.cydelix.sk2.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewAnimator;

public class BetterViewAnimator extends ViewAnimator {
    public BetterViewAnimator(Context context) {
        super(context);
    }

    public BetterViewAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayChildId(int childId) {
        if (getDisplayChildId() == childId) {
            return;
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getId() == childId) {
                setDisplayedChild(i);
                return;
            }
        }
        // An id held by no child throws, and the message names the id's resource entry.
        throw new IllegalArgumentException(getResources().getResourceEntryName(childId) + " view not find");
    }

    public int getDisplayChildId() {
        // Precondition: the animator has at least one child.
        View child = getChildAt(getDisplayedChild());
        return child.getId();
    }
}
