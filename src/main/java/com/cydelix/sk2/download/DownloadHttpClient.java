/*
 * Keeps one lazily created OkHttp client with 15-second connect and 30-second read timeouts. Both
 * request methods build through one helper and enqueue the call, so they return before any
 * response arrives and the result or failure is delivered to the Callback.
 */
package com.cydelix.sk2.download;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * One OkHttp client for the ad pre-download: whole-file GETs and byte-range GETs, answered on
 * OkHttp's threads. A URL OkHttp cannot take is reported as an IOException to the caller.
 */
public class DownloadHttpClient {

    private static DownloadHttpClient instance;

    private final OkHttpClient client;

    private DownloadHttpClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized DownloadHttpClient getInstance() {
        if (instance == null) {
            instance = new DownloadHttpClient();
        }
        return instance;
    }

    public void get(String url, Callback callback) throws IOException {
        client.newCall(request(url).build()).enqueue(callback);
    }

    /**
     * Asks for the bytes from start to end, both inclusive.
     */
    public void getRange(String url, long start, long end, Callback callback) throws IOException {
        // Example: start 0 and end 1023 send the header "Range: bytes=0-1023", asking for the
        // first 1024 bytes.
        client.newCall(request(url).header("Range", "bytes=" + start + "-" + end).build()).enqueue(callback);
    }

    private static Request.Builder request(String url) throws IOException {
        try {
            return new Request.Builder().url(url);
        } catch (IllegalArgumentException e) {
            throw new IOException("bad url: " + url, e);
        }
    }
}
