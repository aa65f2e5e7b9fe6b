/*
 * Static helpers that read device identity (maker and model, Android ID, ROM label, ABIs, OS
 * release), storage state and display size, and convert density-independent units to pixels. Each
 * call queries the platform afresh, except getRomVersion, which works out its label once and keeps
 * it in a static field.
 */
package com.cydelix.sk2.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;

import com.cydelix.sk2.app.SKApp;

import java.util.Arrays;

public class DeviceInfo {
    /**
     * Cached ROM label; null until the first getRomVersion call fills it, after which the system
     * properties are not read again.
     */
    private static String romVersion;
    private static String tag = DeviceInfo.class.getSimpleName();


    /** return 设备型号 **/
    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** return the device' AndroidId **/
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * return the EMUI version, else "MIUI " + the MIUI version, else Build.DISPLAY
     */
    public static String getRomVersion() {
        // Checks run in order: an EMUI value is returned as it is, a MIUI value gets a "MIUI "
        // prefix, and Build.DISPLAY is used when both are empty or missing.
        if (DeviceInfo.romVersion == null) {
            String result = CommonUtils.getSystemProperty("ro.build.version.emui");
            if(TextUtils.isEmpty(result)) {
                result = CommonUtils.getSystemProperty("ro.miui.ui.version.name");
                if(TextUtils.isEmpty(result)) {
                    result = Build.DISPLAY;
                }else {
                    result = "MIUI " + result;
                }
            }
            DeviceInfo.romVersion = result;
        }
        return DeviceInfo.romVersion;
    }

    /** return cpu abi */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getAbi() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up every supported ABI is listed in Arrays.toString form, e.g.
            // "[arm64-v8a, armeabi-v7a]"; older releases report only the primary ABI.
            return Arrays.toString(Build.SUPPORTED_ABIS);
        }else {
        return Build.CPU_ABI;
        }
    }

    /** return the Android release version */
    public static String getOsRelease() {
        return android.os.Build.VERSION.RELEASE;
    }



    public static boolean isSdCardMounted() {
        // Only a read-write mount counts; a read-only or removed card gives false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }


    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }


    /**
     * converts dip to pixels using the application's display metrics
     */
    public static float dipToPx(float dip) {
        // Unlike dpToPx, uses the application instance's metrics and returns an unrounded float.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, SKApp
                .getInstance().getResources().getDisplayMetrics());
    }

    /** return the screen's width in pixels **/
    public static int getScreenWidth(Activity activity) {
        // A null activity gives 0 instead of throwing.
        if (activity == null)
            return 0;
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        return metrics.widthPixels;
    }

    /** return the screen's height in pixels **/
    public static int getScreenHeight(Activity activity) {
        if (activity == null)
            return 0;
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        return metrics.heightPixels;
    }
}
