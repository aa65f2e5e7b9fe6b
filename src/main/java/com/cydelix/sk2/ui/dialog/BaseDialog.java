/*
 * Base for this app's dialogs: it inflates the layout id given to the constructor and sizes the
 * window width in onCreate. The computed width is kept in contentWidth so subclasses can size
 * their own views after super.onCreate.
 */
package com.cydelix.sk2.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.WindowManager;

import com.cydelix.sk2.R;

public class BaseDialog extends Dialog {

    protected int contentWidth;
    private int layoutId;

    public BaseDialog(@NonNull Context context, int layoutId) {
        super(context, R.style.BaseBlockDialog);
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(layoutId);

        // Width is the shorter screen side minus a 30dp margin on each side
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Using the smaller screen side keeps the width the same in portrait and landscape; for
        // example 1080x1920 with 30dp as 90px gives 1080 - 180 = 900px.
        params.width = Math.min(org.xutils.common.util.DensityUtil.getScreenWidth(), org.xutils.common.util.DensityUtil.getScreenHeight())
                - org.xutils.common.util.DensityUtil.dip2px(30f) * 2;
        contentWidth = params.width;
        getWindow().setAttributes(params);
    }
}
