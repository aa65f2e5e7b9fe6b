/*
 * Wraps one private SharedPreferences file behind a process-wide singleton, so long values written
 * through putLong persist across restarts. putLong returns this so writes can be chained.
 */
package com.cydelix.sk2.download.task;

import android.content.Context;
import android.content.SharedPreferences;

public class DownloadConfig {

    private static DownloadConfig instance;

    private SharedPreferences prefs;

    private DownloadConfig(Context context) {
        prefs = context.getSharedPreferences("prof_download_config", Context.MODE_PRIVATE);
    }

    public static synchronized DownloadConfig getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context rather than the caller's stops the singleton from
            // holding on to an activity.
            instance = new DownloadConfig(context.getApplicationContext());
        }
        return instance;
    }

    public DownloadConfig putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
        return this;
    }

    public long getLong(String key, Long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

}
