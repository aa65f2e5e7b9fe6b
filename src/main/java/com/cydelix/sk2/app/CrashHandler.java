/*
 * Installs itself as the process-wide handler for uncaught exceptions, logs each throwable through
 * Timber, and then passes it to whichever handler was installed before, so the usual crash
 * handling still follows. init must run before a crash for the previous handler to be kept.
 */
package com.cydelix.sk2.app;

import timber.log.Timber;

import android.content.Context;
import android.os.Environment;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String crashLogDir = Environment.getExternalStorageDirectory().getPath() + "/sk2_log/crash/";

    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler INSTANCE = new CrashHandler();
    private Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        // Read before replacing it; reading afterwards would return this handler and delegation
        // would call itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        context = ctx.getApplicationContext();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Timber.e(ex, "uncaught crash stack trace");
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

}
