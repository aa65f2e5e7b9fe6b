/*
 * Checks and requests runtime permissions through the support library. Callers collect the missing
 * ones with addPermissionIfDenied, then pass that list to requestPermissions, and the result comes
 * back to the activity under the given code.
 */
package com.cydelix.sk2.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限相关的辅助工具类
 */
public class PermissionUtils {

    /**
     * Storage write, camera and audio recording, filled in by the static block below; the list is
     * public and mutable.
     */
    public static final List<String> requiredPermissions = new ArrayList<>();

    static {
        requiredPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        requiredPermissions.add(Manifest.permission.CAMERA);
        requiredPermissions.add(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * 检测是否缺失权限，如果缺，检测这个权限是否已被禁止
     * @param activity 请求权限的activity
     * @param requestPermissions 存储得到所需权限的list
     * @param permission 当前检测的权限
     * @return true--->缺少该权限且不需要显示申请理由
     */
    public static boolean addPermissionIfDenied(Activity activity, List<String> requestPermissions, String permission) {
        // A missing permission is always added to the list. shouldShowRequestPermissionRationale
        // is false both before the first request and after the user blocks further prompts, so a
        // true result does not tell these cases apart.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions.add(permission);
            return !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        return false;
    }

    /**
     * 请求所需权限
     * @param resultCode 回调请求的识别码
     */
    public static void requestPermissions(Activity activity, List<String> requestPermissions, int resultCode) {
        // A null or empty list sends no request, so no result callback arrives.
        if (requestPermissions != null && requestPermissions.size() > 0) {
            ActivityCompat.requestPermissions(activity, requestPermissions.toArray(new String[requestPermissions.size()]), resultCode);
        }
    }

    /**
     * 是否含有某权限
     * @param context 判断权限的上下文
     * @param permission 判断得到的权限
     * @return true--->有该权限
     */
    public static boolean hasPermission(Context context, String permission) {
        return android.support.v4.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
