/*
 * Adds before_id and after_id bounds to the size-only request.
 */
package com.cydelix.sk2.data.remote.data.request;

public class NotificationListWithId extends NotificationList {

    private int before_id;
    private int after_id;

    public NotificationListWithId(int before_id, int after_id, int size) {
        super(size);
        this.before_id = before_id;
        this.after_id = after_id;
    }

    /**
     * Two-argument form passes 0 as after_id.
     */
    public NotificationListWithId(int beforeId, int size) {
        this(beforeId, 0, size);
    }
}
