/*
 * Stores and reads the upgrade download's id through DownloadConfig under one fixed key, and
 * starts the package installer for a downloaded APK.
 */
package com.cydelix.sk2.download.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The id of the app's own upgrade download, kept in DownloadConfig, and the installer start.
 */
public class DownloadUtils {

    private static final String KEY_DOWNLOAD_ID = "key_download_id";

    public static long getDownloadId(Context context) {
        // -1 is the fallback passed for the case where no id has been saved.
        return DownloadConfig.getInstance(context).getLong(KEY_DOWNLOAD_ID, -1L);
    }

    public static void saveDownloadId(Context context, long downloadId) {
        DownloadConfig.getInstance(context).putLong(KEY_DOWNLOAD_ID, downloadId);
    }

    public static void installApk(Context context, Uri apkUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer, and the read grant lets the
        // installer open a content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
