/*
 * Adds authentication and client-identification headers to each OkHttp request and appends a
 * random uuid query parameter, so every request carries its own id. The token is read from the
 * TokenProvider in ApiClient's config on each call, so a changed token takes effect on the next
 * request without rebuilding the client.
 */
package com.cydelix.sk2.data.remote.interceptor;

import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.TokenProvider;

import java.io.IOException;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthHeaderInterceptor implements Interceptor {
    /**
     * Read once per interceptor instance from the system property, falling back to the fixed
     * string when the property is unset.
     */
    private final String userAgent =
            System.getProperty("http.agent", "Dalvik/unknown");

    @Override public Response intercept(Chain chain) throws IOException {
        final TokenProvider tokenProvider =
                ApiClient.getConfig().tokenProvider;
        String tokenData = null;
        if (tokenProvider != null) {
            tokenData = tokenProvider.getToken();
        }
        //随机生成请求的唯一标识id
        String uuid = UUID.randomUUID().toString();
        // addQueryParameter appends, so a uuid already present on the URL stays and a second one
        // is added beside it.
        HttpUrl url = chain.request().url().newBuilder().addQueryParameter("uuid", uuid).build();

        final Request authenticatedRequest =
                chain.request().newBuilder()
                        .url(url)
                        .addHeader("Authorization", "Bearer " + tokenData)
                        .addHeader("versionCode", String.valueOf(3516))
                        .addHeader("versionName", "1.2.6")
                        .addHeader("os", "2")
                        .addHeader("Api-Version", "android.1")
                        .addHeader("User-Agent", userAgent)
                        .build();

        return chain.proceed(authenticatedRequest);
    }
}
