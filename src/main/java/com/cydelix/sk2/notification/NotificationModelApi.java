/*
 * Unread count, clear-all and server sync of the notification model, as
 * NotificationCenter.getModel exposes them.
 */
package com.cydelix.sk2.notification;

import io.reactivex.Single;

public interface NotificationModelApi {
    int getUnreadCount();

    Single<Object> clearAllUnread();

    void syncNotifications();
}
