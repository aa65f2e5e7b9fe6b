/*
 * Request body naming notification ids and a group id.
 */
package com.cydelix.sk2.data.remote.data.request;

import java.util.ArrayList;
import java.util.List;

public class NotificationRead {

    private List<Integer> id;
    private int groupId;

    public NotificationRead(List<Integer> id, int groupId) {
        this.id = id;
        this.groupId = groupId;
    }

    public NotificationRead(int notificationId, int groupId) {
        // Single-id form builds its own mutable one-element list, while the other constructor
        // stores the caller's list reference as given.
        this.id = new ArrayList<>(1);
        this.id.add(notificationId);
        this.groupId = groupId;
    }
}
