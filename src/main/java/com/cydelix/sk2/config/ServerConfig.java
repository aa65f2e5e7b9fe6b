package com.cydelix.sk2.config;

import com.cydelix.sk2.BuildConfig;

/**
 * Values are fixed once at class load from the build type. They are public and non-final, so other
 * code can still reassign them.
 */
public class ServerConfig {

    public static String apiHost;

    public static String bucketName;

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
    }
}
