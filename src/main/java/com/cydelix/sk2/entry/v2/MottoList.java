/*
 * Holds an int expiry, a base_url string and a list of strings, all package-private and read
 * through getters only.
 */
package com.cydelix.sk2.entry.v2;

import java.util.List;

public class MottoList {
    int expiry;
    String base_url;
    List<String> list;

    public int getExpiry() {
        return expiry;
    }

    public String getBase_url() {
        return base_url;
    }

    public List<String> getList() {
        return list;
    }
}
