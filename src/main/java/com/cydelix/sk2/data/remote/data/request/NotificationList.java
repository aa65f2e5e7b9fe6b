/*
 * Request body carrying only a size, extended by NotificationListWithId.
 */
package com.cydelix.sk2.data.remote.data.request;

public class NotificationList {
    private int size;

    public NotificationList(int size) {
        this.size = size;
    }
}
