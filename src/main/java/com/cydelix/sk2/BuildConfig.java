package com.cydelix.sk2;

/**
 * Build constants. Android's build normally generates this class; this project builds with Maven,
 * so it is written by hand with the fields the code reads.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.cydelix.sk2";
    public static final String BUILD_TYPE = "debug";
}
