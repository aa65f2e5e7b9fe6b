/*
 * Builds one shared OkHttpClient and a Retrofit instance on top of it, and hands out service
 * proxies through createService. Both are created lazily under the class lock. Retrofit is rebuilt
 * whenever the base URL from Config changes, while the OkHttpClient and its interceptors are kept
 * for the life of the process. Config is one static object, so setBaseUrl and setTokenProvider
 * affect every later service creation.
 */
package com.cydelix.sk2.data.remote;

import android.os.Handler;
import android.os.Looper;

import com.cydelix.sk2.config.ServerConfig;
import com.cydelix.sk2.data.remote.data.deserializer.NotificationDeserializer;
import com.cydelix.sk2.data.remote.interceptor.AuthHeaderInterceptor;
import com.cydelix.sk2.data.remote.interceptor.HttpVersionInterceptor;
import com.cydelix.sk2.data.remote.interceptor.TimeoutInterceptor;
import com.cydelix.sk2.entry.notify.CommonNotify;
import com.cydelix.sk2.ui.item.BaseItem;
import com.cydelix.sk2.ui.item.ItemDeserializer;
import com.cydelix.sk2.util.HttpSetup;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The new HTTP layer: Retrofit services on {scheme}://{apiHost}/v1/ with Gson, RxJava2 and the
 * header, timeout and version interceptors. Call callbacks run on the main thread.
 */
public class ApiClient {

    /**
     * Shared by all callers; a base URL set here takes effect at the next createService.
     */
    private static final Config config = new Config();
    private static OkHttpClient okHttpClient;
    private static Retrofit retrofit;
    /**
     * The URL the current retrofit was built with; each getRetrofit compares against it to detect
     * a change.
     */
    private static String retrofitBaseUrl;

    public static class Config {
        private String baseUrl;
        public TokenProvider tokenProvider;

        public Config setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Config setTokenProvider(TokenProvider tokenProvider) {
            this.tokenProvider = tokenProvider;
            return this;
        }

        /** The base URL set, else the one ServerConfig gives. */
        public String getBaseUrl() {
            return baseUrl != null ? baseUrl : ServerConfig.apiBaseUrl("v1");
        }
    }

    public static Config getConfig() {
        return config;
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    // below the raised timeouts TimeoutInterceptor compares with
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new TimeoutInterceptor())
                    .addInterceptor(new HttpVersionInterceptor())
                    .addInterceptor(new AuthHeaderInterceptor());
            // Optional extra interceptor from HttpSetup. When it returns null, the client has only
            // the three interceptors above, which OkHttp runs in the order they were added.
            Interceptor extra = HttpSetup.createInterceptor();
            if (extra != null) {
                builder.addInterceptor(extra);
            }
            okHttpClient = builder.build();
        }
        return okHttpClient;
    }

    private static synchronized Retrofit getRetrofit() {
        // Read on every call, so with no URL set, a change in ServerConfig's answer also triggers
        // a rebuild.
        String baseUrl = config.getBaseUrl();
        // Example: after setBaseUrl switches hosts, the first createService finds the new string
        // differs from retrofitBaseUrl and builds a fresh Retrofit, while services created earlier
        // keep the old one.
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(CommonNotify.class, new NotificationDeserializer())
                    .registerTypeAdapter(BaseItem.class, new ItemDeserializer())
                    .create();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Posting to a main-looper Handler makes Call.enqueue callbacks of
                            // these services run on the main thread.
                            mainHandler.post(command);
                        }
                    })
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }

    public static <S> S createService(Class<S> serviceClass) {
        return getRetrofit().create(serviceClass);
    }
}
