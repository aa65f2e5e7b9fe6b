// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk), not served: registers nothing, nothing is received.
package com.xiaomi.mipush.sdk;

import android.content.Context;

/** No MiPush service is reached: registration never completes, so there is no reg id. */
public class MiPushClient {
    /**
     * Only logs; the real client registers with the MiPush service and answers through
     * PushMessageReceiver.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        Logger.log("registerPush " + appId + ": no MiPush service here");
    }

    public static void unregisterPush(Context context) {
        Logger.log("unregisterPush");
    }

    public static void setAlias(Context context, String alias, String category) {
        Logger.log("setAlias " + alias);
    }

    public static String getRegId(Context context) {
        return null;
    }

    public static void pausePush(Context context, String category) {
        Logger.log("pausePush");
    }

    public static void resumePush(Context context, String category) {
        Logger.log("resumePush");
    }
}
