/*
 * Always returns true, so it ends any handler chain.
 */
package com.cydelix.sk2.data.remote;

import android.content.Context;
import android.widget.Toast;

import com.cydelix.sk2.R;

import org.xutils.x;

/**
 * Shows an error as a toast: the server's errmsg for a RespException, else a network-error text.
 * The context may be null; the application context is used then.
 */
public class ToastErrorHandler implements ErrorHandler {
    private final Context context;

    public ToastErrorHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean handle(Throwable throwable) {
        Context ctx = context != null ? context : x.app();
        // With no context at all, nothing is shown, yet the error still counts as handled.
        if (ctx == null) {
            return true;
        }
        String message = null;
        if (throwable instanceof RespException) {
            // Other throwables, HttpException included, never show their own message.
            message = throwable.getMessage();
        }
        // An empty errmsg also falls back to the generic text: a RespException with message ""
        // shows net_request_error.
        if (message == null || message.isEmpty()) {
            message = ctx.getString(R.string.net_request_error);
        }
        Toast.makeText(ctx.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        return true;
    }
}
