/*
 * Holds one eagerly created instance whose Otto Bus is built on the first getBus call and reused
 * afterwards. ThreadEnforcer.MAIN requires callers to use the main thread.
 */
package com.cydelix.sk2.util;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class EventBusHolder {
    private static EventBusHolder instance = new EventBusHolder();
    private Bus bus;

    public static EventBusHolder getInstance() {
        return instance;
    }

    private EventBusHolder() {
    }

    public Bus getBus() {
        if (bus == null)
            bus = new Bus(ThreadEnforcer.MAIN);
        return bus;
    }
}
