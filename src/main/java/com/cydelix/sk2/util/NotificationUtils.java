/*
 * Cancels notifications through the system NotificationManager, reached through the xutils
 * application context. cancelNotification removes one id; cancelAllNotifications removes ids 1
 * through 9 only, so notifications posted under other ids stay.
 */
package com.cydelix.sk2.util;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtils {
    private static android.support.v4.util.SparseArrayCompat<Integer> notificationIds = new android.support.v4.util.SparseArrayCompat<>();

    public static void cancelNotification(int notificationId) {
        // Cancelling an id that is not showing has no effect.
        NotificationManager nm = (NotificationManager) org.xutils.x.app().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(notificationId);
    }

    public static void cancelAllNotifications() {
        NotificationManager nm = (NotificationManager) org.xutils.x.app().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(2);
        nm.cancel(1);
        nm.cancel(1);
        nm.cancel(2);
        nm.cancel(3);
        nm.cancel(4);
        nm.cancel(5);
        nm.cancel(6);
        nm.cancel(7);
        nm.cancel(8);
        nm.cancel(9);
    }
}
