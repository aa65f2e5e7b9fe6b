/*
 * Stores the device identifier as a string under one key in a private SharedPreferences file
 * reached through the xUtils application context, with static get and set wrappers.
 */
package com.cydelix.sk2.app;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceInfoStore {

    public static void setDeviceId(String deviceId) {
        putString(KEY_DEVICE_UNIQUE_ID, deviceId);
    }

    public static String getDeviceId() {
        // Returns null until setDeviceId has stored a value.
        return getString(KEY_DEVICE_UNIQUE_ID, null);
    }

    /**
     * ==================================================================================
     * ======= 保存信息的 k-v .
     * ==================================================================================
     */

    private static final String KEY_DEVICE_UNIQUE_ID = "key_device_unique_id";


    private static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    private static void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putString(key, value);
        // apply writes in the background, so getString sees the new value at once, but it may not
        // reach disk if the process dies immediately.
        editor.apply();
    }

    static SharedPreferences prefs() {
        // SKApp.onCreate calls x.Ext.init before initDeviceId, which is the first caller here.
        return org.xutils.x.app().getSharedPreferences("DeviceInfoPref", Context.MODE_PRIVATE);
    }
}
