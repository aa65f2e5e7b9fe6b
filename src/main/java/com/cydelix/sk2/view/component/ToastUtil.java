/*
 * Both methods end in the same single toast call, so show is the one place to change.
 */
package com.cydelix.sk2.view.component;

import android.widget.Toast;

import org.xutils.x;

/**
 * Short toasts on the application context, posted to the main thread so any thread may call.
 */
public class ToastUtil {

    public static void show(final String msg) {
        x.task().autoPost(new Runnable() {
            @Override
            public void run() {
                // x.app() is the application context, so the toast holds no reference to the
                // calling activity.
                Toast.makeText(x.app(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(String msg) {
        show(msg);
    }
}
