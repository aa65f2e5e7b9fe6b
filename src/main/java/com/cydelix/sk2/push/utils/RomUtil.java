/*
 * Picks the push Target for this device and caches the first answer in a static field, so later
 * calls skip detection and always agree. ROM version properties are checked first, then the
 * display id, then Build.MANUFACTURER.
 */
package com.cydelix.sk2.push.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Tells which phone ROM runs the app, from its system properties (the manufacturer when those
 * can't be read). The answer is found once and kept, so every push call takes the same branch.
 */
public class RomUtil {
    private static Target rom;

    /**
     * synchronized so the first detection runs once even if two threads call at the same time.
     */
    public static synchronized Target rom() {
        if (rom == null) {
            rom = detect();
        }
        return rom;
    }

    private static Target detect() {
        if (!TextUtils.isEmpty(getProp("ro.build.version.emui"))) {
            return Target.EMUI;
        }
        if (!TextUtils.isEmpty(getProp("ro.miui.ui.version.name"))) {
            return Target.MIUI;
        }
        String display = getProp("ro.build.display.id");
        if (display != null && display.toLowerCase(Locale.ENGLISH).contains("flyme")) {
            return Target.FLYME;
        }
        // Locale.ENGLISH keeps lower-casing independent of the device language, and a null
        // manufacturer becomes empty and falls through to UNKNOW. Example: "HUAWEI" with no EMUI
        // property gives EMUI.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
        if (manufacturer.contains("huawei")) {
            return Target.EMUI;
        }
        if (manufacturer.contains("xiaomi")) {
            return Target.MIUI;
        }
        if (manufacturer.contains("meizu")) {
            return Target.FLYME;
        }
        return Target.UNKNOW;
    }

    private static String getProp(String name) {
        // SystemProperties is a hidden class, reached by reflection; any failure returns null,
        // which the callers treat like an unset property.
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(null, name);
        } catch (Exception e) {
            return null;
        }
    }
}
