/*
 * Shares one Gson instance, created at class load, across callers.
 */
package com.cydelix.sk2.util;

import com.google.gson.Gson;

public class GsonHolder {
    private static Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
