package com.cydelix.sk2.config;

import com.cydelix.sk2.BuildConfig;

/**
 * Values are set at class load from the build type; sk2.server, when set, replaces the scheme and host,
 * and is read again by the URL builders. They are public and non-final, so other code can still
 * reassign them.
 */
public class ServerConfig {

    public static String apiHost;

    public static String bucketName;

    /** Scheme of the API host; "http" when sk2.server names a plain-http server. */
    public static String scheme = "https";

    /** Value of the system property sk2.server (e.g. http://127.0.0.1:18080), or null. */
    public static String server;

    static {
        if (BuildConfig.BUILD_TYPE.equals("debug")) {
            apiHost = "front-test.example";
            bucketName = "app-bucket-prod";
        } else if (BuildConfig.BUILD_TYPE.equals("ceshi")) {
            apiHost = "front-qa.example";
            bucketName = "app-bucket-prod";
        } else if (BuildConfig.BUILD_TYPE.equals("release")) {
            apiHost = "front.example";
            bucketName = "app-bucket-prodnew";
        } else if (BuildConfig.BUILD_TYPE.equals("beta")) {
            apiHost = "api-beta.example";
            bucketName = "app-bucket-prod";
        } else {
            apiHost = "front-test.example";
            bucketName = "app-bucket-prod";
        }
        applyServerProperty();
    }

    /**
     * sk2.server points every backend URL at one server (scheme, host and port). Read again by the
     * URL builders below, so a value set after this class loaded still takes effect.
     */
    private static void applyServerProperty() {
        String value = System.getProperty("sk2.server");
        if (value != null && !value.trim().isEmpty()) {
            java.net.URI uri = java.net.URI.create(value.trim());
            server = uri.getScheme() + "://" + uri.getAuthority();
            scheme = uri.getScheme();
            apiHost = uri.getAuthority();
        }
    }

    /** Base URL of the API for a version segment: {scheme}://{apiHost}/{version}/ */
    public static String apiBaseUrl(String version) {
        applyServerProperty();
        return String.format("%s://%s/%s/", scheme, apiHost, version);
    }

    /** A fixed backend address, moved to sk2.server (same path and query) when that is set. */
    public static String backendUrl(String url) {
        applyServerProperty();
        if (server == null || url == null) {
            return url;
        }
        java.net.URI uri = java.net.URI.create(url);
        String rest = uri.getRawPath() == null ? "" : uri.getRawPath();
        if (uri.getRawQuery() != null) {
            rest += "?" + uri.getRawQuery();
        }
        return server + rest;
    }
}
