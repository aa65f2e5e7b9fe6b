/*
 * Stores per-account notification and display switches, plus the IM SDK's status bar notification
 * config, in a SharedPreferences file chosen by getPrefs. The boolean getters and setters go
 * through getBooleanPref and putBooleanPref, while the status bar config is written as one JSON
 * string by storeStatusBarConfig and rebuilt field by field by loadStatusBarConfig. Every read and
 * write resolves the file anew from UserSessionManager's current IM account, so values follow
 * whichever account is signed in at call time.
 */
package com.cydelix.sk2.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import org.xutils.x;

public class NotificationPrefs {

    private static final String KEY_SB_NOTIFY_TOGGLE = "sb_notify_toggle";
    private static final String KEY_MOBILE_NETWORK_VIDEO_TOGGLE = "mobile_network_video_toggle";
    private static final String KEY_DISPLAY_HOSPITAL_NICKNAME = "key_display_hospital_nickname";
    private static final String KEY_DISPLAY_RANK = "key_display_rank";
    private static final String KEY_STATUS_BAR_CONFIG = "KEY_STATUS_BAR_NOTIFICATION_CONFIG";
    private static final String NOTIFICATION_ICON_ID = "notificationSmallIconId";

    public static void setNotifyToggle(boolean value) {
        putBooleanPref(KEY_SB_NOTIFY_TOGGLE, value);
    }

    public static boolean isNotifyToggleOn() {
        // Unset means on: with no stored value the status bar switch reads true.
        return getBooleanPref(KEY_SB_NOTIFY_TOGGLE, true);
    }

    public static void setMobileNetworkVideoToggle(boolean value) {
        putBooleanPref(KEY_MOBILE_NETWORK_VIDEO_TOGGLE, value);
    }

    public static boolean isMobileNetworkVideoToggle() {
        // Unset means off, so mobile-network video stays disabled until a value is stored.
        return getBooleanPref(KEY_MOBILE_NETWORK_VIDEO_TOGGLE, false);
    }

    public static boolean isDisplayHospitalNickname() {
        // Unlike the rank flag below, this one defaults to true when nothing is stored.
        return getBooleanPref(KEY_DISPLAY_HOSPITAL_NICKNAME, true);
    }

    public static boolean isDisplayRank() {
        return getBooleanPref(KEY_DISPLAY_RANK, false);
    }

    public static void saveStatusBarConfig(StatusBarNotificationConfig config) {
        storeStatusBarConfig(KEY_STATUS_BAR_CONFIG, config);
    }

    public static StatusBarNotificationConfig getStatusBarConfig() {
        return loadStatusBarConfig(KEY_STATUS_BAR_CONFIG);
    }

    /**
     * Returns null when the stored JSON parses to null, so callers of getStatusBarConfig must
     * handle null as well as a config.
     */
    private static StatusBarNotificationConfig loadStatusBarConfig(String key) {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        String json = getPrefs().getString(key, "");
        try {
            JSONObject jsonObj = JSONObject.parseObject(json);
            if (jsonObj == null) {
                return null;
            }
            // These JSON keys must match those written in storeStatusBarConfig; renaming one on
            // either side makes that field load as missing.
            config.downTimeBegin = jsonObj.getString("downTimeBegin");
            config.downTimeEnd = jsonObj.getString("downTimeEnd");
            config.downTimeToggle = jsonObj.getBoolean("downTimeToggle");
            config.ring = jsonObj.getBoolean("ring");
            config.vibrate = jsonObj.getBoolean("vibrate");
            // getIntValue yields a primitive int, so a missing icon id reads as 0 rather than
            // failing.
            config.notificationSmallIconId = jsonObj.getIntValue(NOTIFICATION_ICON_ID);
            config.notificationSound = jsonObj.getString("notificationSound");
            config.hideContent = jsonObj.getBoolean("hideContent");
        } catch (Exception e) {
            // When any read throws, the exception is only printed and the config returned keeps
            // the fields set before it, with the rest at constructor values.
            e.printStackTrace();
        }

        return config;
    }


    private static void storeStatusBarConfig(String key, StatusBarNotificationConfig config) {
        SharedPreferences.Editor editor = getPrefs().edit();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("downTimeBegin", config.downTimeBegin);
            jsonObj.put("downTimeEnd", config.downTimeEnd);
            jsonObj.put("downTimeToggle", config.downTimeToggle);
            jsonObj.put("ring", config.ring);
            jsonObj.put("vibrate", config.vibrate);
            jsonObj.put(NOTIFICATION_ICON_ID, config.notificationSmallIconId);
            jsonObj.put("notificationSound", config.notificationSound);
            jsonObj.put("hideContent", config.hideContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The JSON is written even if building it threw partway, so a partial object can replace
        // the previous config.
        editor.putString(key, jsonObj.toString());
        // commit() writes synchronously on the calling thread, so the new value is on disk before
        // this method returns.
        editor.commit();
    }

    private static boolean getBooleanPref(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    private static void putBooleanPref(String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    // Preferences are kept per IM account.
    static SharedPreferences getPrefs() {
        // With no stored IM account, Java string concatenation makes the file name
        // "UserPref.null", so values saved while signed out land in that file.
        return x.app().getSharedPreferences("UserPref." + UserSessionManager.getInstance().getYunAccid(), Context.MODE_PRIVATE);
    }
}
