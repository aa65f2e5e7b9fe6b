/*
 * One generic callback type, shared by item observers (BaseItem) and group observers
 * (List<HomeGroup>).
 */
package com.cydelix.sk2.notification;

/**
 * Callback for notification events: new items and refreshed home groups.
 */
public interface Observer<T> {
    void onEvent(T t);
}
