/*
 * Lets a request choose its API version through an internal http_version header. When that header
 * is set, its value replaces the first path segment of the URL. The header is removed in every
 * case before the request goes on, so the server never receives it.
 */
package com.cydelix.sk2.data.remote.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import com.cydelix.sk2.util.Logger;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpVersionInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        String httpVersion = request.header("http_version");

        HttpUrl httpUrl = request.url();
        if (!TextUtils.isEmpty(httpVersion)) {
            //set first path segment
            httpUrl = httpUrl.newBuilder().setPathSegment(0, httpVersion).build();
            Logger.log("HttpVersionInterceptor:" + httpUrl.toString());
        }

        Request.Builder requestBuilder = request.newBuilder().removeHeader("http_version");
        requestBuilder.url(httpUrl);

        return chain.proceed(requestBuilder.build());
    }
}
