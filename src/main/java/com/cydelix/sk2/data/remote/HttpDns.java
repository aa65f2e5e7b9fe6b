/*
 * Keeps the chosen network environment as an enum ordinal in private SharedPreferences behind a
 * lazily created singleton, and offers a static host lookup.
 */
package com.cydelix.sk2.data.remote;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the network environment chosen in the settings (kept in preferences; the app restarts after
 * a change) and resolves host names through HTTPDNS. No HTTPDNS service is part of this build, so
 * resolveHost answers null and callers use the host name as it is.
 */
public class HttpDns {

    public enum NetworkEnv {
        INTER,
        EXTER
    }

    private static final String PREFS = "http_dns";
    private static final String KEY_ENV = "network_env";

    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile HttpDns instance;

    private final SharedPreferences prefs;

    private HttpDns(Context context) {
        // Only the application context is kept, so the singleton does not hold on to the Activity
        // passed first.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static HttpDns getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpDns.class) {
                if (instance == null) {
                    instance = new HttpDns(context);
                }
            }
        }
        return instance;
    }

    public NetworkEnv getNetworkEnv() {
        // The stored value is the enum ordinal: INTER is 0 and EXTER is 1. Any other stored
        // number, such as 5, falls back to INTER, and reordering the constants would change what
        // saved settings mean.
        int ordinal = prefs.getInt(KEY_ENV, NetworkEnv.INTER.ordinal());
        NetworkEnv[] values = NetworkEnv.values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : NetworkEnv.INTER;
    }

    public void setNetworkEnv(NetworkEnv env) {
        // commit writes synchronously, so the value is stored before the app restarts.
        prefs.edit().putInt(KEY_ENV, env.ordinal()).commit();
    }

    /**
     * The IP address HTTPDNS gives for the host, or null when it has none.
     */
    public static String resolveHost(String host, boolean allowExpired) {
        return null;
    }
}
