/*
 * Groups two static HTTP setup hooks: an OkHttp interceptor factory and an application
 * initializer.
 */
package com.cydelix.sk2.util;

import android.app.Application;

import okhttp3.Interceptor;

public class HttpSetup {

    public static Interceptor createInterceptor() {
        return null;
    }

    public static void init(Application context) {

    }

}
