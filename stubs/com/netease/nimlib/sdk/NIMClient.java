// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), not served: only what the app calls.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

/** Entry of the SDK: its services are the in-memory ones of {@link InMemoryIM}. */
public class NIMClient {
    /**
     * Context and options are ignored in this stub; the SDK configures itself from them.
     */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        InMemoryIM.init(context, info);
    }

    public static <T> T getService(Class<T> clazz) {
        return InMemoryIM.service(clazz);
    }

    public static void toggleNotification(boolean on) {
        InMemoryIM.notificationOn = on;
    }

    public static StatusCode getStatus() {
        return InMemoryIM.status;
    }
}
