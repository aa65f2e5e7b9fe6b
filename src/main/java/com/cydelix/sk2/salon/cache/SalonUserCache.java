/*
 * Process-wide cache holding two independent user lists, each tagged with the salon id it belongs
 * to. Each setter stores a copy under its own lock; getters return a read-only view only when the
 * requested salon id matches the stored one, and null otherwise.
 */
package com.cydelix.sk2.salon.cache;

import com.cydelix.sk2.data.remote.data.modul.User;
import com.cydelix.sk2.util.CommonUtils;

import java.util.Collections;
import java.util.List;

public class SalonUserCache {
    private static final Object firstLock = new Object();
    private static final Object secondLock = new Object();
    private static List<User> firstUsers;
    /**
     * Defaults to 0 before any set, so asking for salon 0 with no stored list still returns null
     * because the list check fails.
     */
    private static int firstSalonId;

    public static void setFirstUsers(int salonId, List<User> users) {
        synchronized (firstLock) {
            firstUsers = CommonUtils.copyList(users);
            SalonUserCache.firstSalonId = salonId;
        }
    }

    public static List<User> getFirstUsers(int salonId) {
        return (salonId == firstSalonId && firstUsers != null) ? Collections.unmodifiableList(firstUsers) : null;
    }

    private static List<User> secondUsers;
    private static int secondSalonId;

    public static void setSecondUsers(int salonId, List<User> users) {
        synchronized (secondLock) {
            secondUsers = CommonUtils.copyList(users);
            secondSalonId = salonId;
        }
    }

    public static List<User> getSecondUsers(int salonId) {
        return (salonId == secondSalonId && secondUsers != null) ? Collections.unmodifiableList(secondUsers) : null;
    }
}
