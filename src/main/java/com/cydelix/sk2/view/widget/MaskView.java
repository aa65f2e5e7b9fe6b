package com.cydelix.sk2.view.widget;

import android.content.Context;
import android.view.View;

/**
 * Overlay drawn over the clip image; ClipImageLayout gives it its black background and alpha.
 */
public class MaskView extends View {

    public MaskView(Context context) {
        super(context);
    }
}
