// Stand-in for QuickSideBar (com.bigkoo.quicksidebar), not served: only what the app calls.
package com.bigkoo.quicksidebar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** The big letter shown while a finger is on the side bar. */
public class QuickSideBarTipsTextView extends TextView {
    public QuickSideBarTipsTextView(Context context) {
        this(context, null);
    }

    public QuickSideBarTipsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(28);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x99000000);
    }
}
