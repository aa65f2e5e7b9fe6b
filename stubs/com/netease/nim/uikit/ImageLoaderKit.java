// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit), not served: only what the app calls.
package com.netease.nim.uikit;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public class ImageLoaderKit {
    /** Avatars are not cached here: always null, the caller then uses its default icon. */
    public Bitmap getNotificationBitmapFromCache(UserInfo userInfo) {
        return null;
    }

    public static boolean isImageUriValid(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        String u = uri.toLowerCase();
        return u.startsWith("http://") || u.startsWith("https://") || u.startsWith("file://")
                || u.startsWith("content://") || u.startsWith("assets://") || u.startsWith("drawable://");
    }
}
