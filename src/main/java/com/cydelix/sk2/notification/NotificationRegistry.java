/*
 * Observer registration as NotificationCenter.getManager exposes it, split into single new items
 * and home group lists.
 */
package com.cydelix.sk2.notification;

import com.cydelix.sk2.notification.modul.BaseItem;
import com.cydelix.sk2.notification.modul.HomeGroup;

import java.util.List;

public interface NotificationRegistry {
    void registerItemObserver(Observer<BaseItem> observer, boolean register);

    void registerGroupObserver(Observer<List<HomeGroup>> observer, boolean register);
}
