/*
 * Request body listing notification ids; the single-id constructor wraps one id in an immutable
 * one-element list.
 */
package com.cydelix.sk2.data.remote.data.request;

import java.util.Collections;
import java.util.List;

public class NotificationDel {

    private List<Integer> id;

    public NotificationDel(List<Integer> id) {
        this.id = id;
    }

    public NotificationDel(int notificationId) {
        this(Collections.singletonList(notificationId));
    }
}
