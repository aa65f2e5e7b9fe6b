/*
 * Sends every API call as a POST through one shared OkHttpClient, tagging each request so it can
 * be cancelled later. The request overloads only build the body (empty JSON, JSON from params, or
 * a form) and hand it to send, which either executes on the calling thread or enqueues. parse
 * turns a 2xx body into an HttpResp and turns anything else into an exception. deliver posts the
 * outcome to the main thread unless the call was cancelled by then.
 */
package com.cydelix.sk2.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cydelix.sk2.config.ServerConfig;
import com.cydelix.sk2.data.remote.oss.OssManager;
import com.cydelix.sk2.entry.HttpParams;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.util.GsonHolder;
import com.cydelix.sk2.util.LogUtils;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The old HTTP layer: every call is a POST to buildApiUrl(path, token), with a JSON or form body,
 * answered by an HttpResp envelope. With a null callback the call runs synchronously and returns the
 * HttpResp (null on failure); otherwise it is queued, returns null, and the callback runs on the main
 * thread.
 */
public class HttpManager {

    private static final String TAG = "HttpManager";
    private static final String API_VERSION = "v1";
    /**
     * Content type of every JSON body; form bodies get OkHttp's form encoding instead.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile HttpManager instance;

    private final OkHttpClient client;
    /**
     * Bound to the main looper, so every async callback runs on the UI thread whichever OkHttp
     * thread finished the call.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface HttpCallback {
        void onFailure(String tag, Exception e);

        void onSuccess(String tag, HttpResp resp);
    }

    private HttpManager() {
        // One client serves all calls, and its dispatcher is what cancelCallsWithTag searches, so
        // calls made through any other client could not be cancelled by tag. Connect times out
        // after 15 s, reads and writes after 30 s.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * {scheme}://{apiHost}/v1/{path}, plus "/{token}" as the last path segment when the token is
     * not empty. The URL has no query, so callers may append one.
     */
    public static String buildApiUrl(String path, String token) {
        return buildApiUrl(path, API_VERSION, token);
    }

    public static String buildApiUrl(String path, String version, String token) {
        // Example: buildApiUrl("feed/searchall", "abc") gives the v1 base followed by
        // "feed/searchall/abc"; with a null or empty token the URL ends at "feed/searchall".
        String url = ServerConfig.apiBaseUrl(version) + path;
        if (!TextUtils.isEmpty(token)) {
            url += "/" + token;
        }
        return url;
    }

    /**
     * Absolute URLs (any scheme) are kept; a relative object key is put under the OSS bucket's
     * address. Null and empty values are returned as they are.
     */
    public static String normalizeImageUrl(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url;
        }
        // All leading slashes are stripped, so "/img/a.png" and "//img/a.png" both become baseUrl
        // + "img/a.png"; a value made only of slashes leaves just baseUrl.
        while (url.startsWith("/")) {
            url = url.substring(1);
        }
        return OssManager.baseUrl + url;
    }

    /** POST with an empty JSON object as body. */
    public HttpResp request(String tag, String url, HttpCallback callback) {
        return send(tag, url, RequestBody.create(JSON, "{}"), callback);
    }

    /** POST with a JSON body: HttpParams by their build(), anything else (maps, beans) by Gson. */
    public HttpResp request(String tag, String url, Object params, HttpCallback callback) {
        String json;
        // A null params object sends "{}" rather than the "null" that Gson would produce.
        if (params == null) {
            json = "{}";
        } else if (params instanceof HttpParams) {
            json = ((HttpParams) params).build();
        } else {
            json = GsonHolder.getGson().toJson(params);
        }
        // A null from build() also falls back to "{}", so the body is never empty.
        return send(tag, url, RequestBody.create(JSON, json == null ? "{}" : json), callback);
    }

    /** POST form-encoded; arrays and collections become repeated keys, null values are left out. */
    public HttpResp requestForm(String tag, String url, Map<String, ?> params, HttpCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                Object value = entry.getValue();
                // Null values are skipped, so the key is absent rather than sent as "null"; null
                // items inside an array or collection do become the text "null" through
                // String.valueOf.
                if (value == null) {
                    continue;
                }
                // Array.get boxes primitive elements, so int[]{1, 2} under "ids" gives
                // ids=1&ids=2, the same as a List would.
                if (value.getClass().isArray()) {
                    for (int i = 0; i < Array.getLength(value); i++) {
                        form.add(entry.getKey(), String.valueOf(Array.get(value, i)));
                    }
                } else if (value instanceof Collection) {
                    for (Object item : (Collection<?>) value) {
                        form.add(entry.getKey(), String.valueOf(item));
                    }
                } else {
                    form.add(entry.getKey(), String.valueOf(value));
                }
            }
        }
        return send(tag, url, form.build(), callback);
    }

    private HttpResp send(final String tag, String url, RequestBody body, final HttpCallback callback) {
        // The tag is stored on the request because cancelCallsWithTag matches on it.
        Request request = new Request.Builder().url(url).tag(tag).post(body).build();
        Call call = client.newCall(request);
        // The synchronous mode blocks the caller for up to the timeouts; Android rejects network
        // I/O on the main thread, and that failure lands in the catch below and returns null.
        if (callback == null) {
            // try-with-resources closes the response whether parse succeeds or throws; any
            // failure, HTTP status and JSON errors included, is logged and turned into null.
            try (Response response = call.execute()) {
                return parse(response);
            } catch (Exception e) {
                LogUtils.errorWithThrowable(TAG, "request failed: " + url, e);
                return null;
            }
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // Cancelled calls also arrive here as an IOException; deliver then drops them.
                deliver(call, callback, tag, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResp resp = null;
                Exception error = null;
                // Parse errors, including Gson's runtime exceptions, take the failure path instead
                // of escaping on OkHttp's thread; the response is closed in finally either way.
                try {
                    resp = parse(response);
                } catch (Exception e) {
                    error = e;
                } finally {
                    response.close();
                }
                deliver(call, callback, tag, resp, error);
            }
        });
        // Async callers always get null; the result only reaches the callback.
        return null;
    }

    private void deliver(final Call call, final HttpCallback callback, final String tag,
                         final HttpResp resp, final Exception error) {
        // The cancel check runs on the main thread at delivery time, so a cancel issued after the
        // response arrived but before this runnable runs still suppresses the callback.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A call cancelled by its tag gets no callback.
                if (call.isCanceled()) {
                    return;
                }
                if (error != null) {
                    callback.onFailure(tag, error);
                } else {
                    callback.onSuccess(tag, resp);
                }
            }
        });
    }

    private static HttpResp parse(Response response) throws IOException {
        // Any non-2xx status, such as 500, is an error carrying the code and URL, even if the body
        // holds a valid envelope.
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " for " + response.request().url());
        }
        ResponseBody body = response.body();
        // string() reads the whole body into memory and can only be consumed once per response.
        String text = body == null ? null : body.string();
        HttpResp resp = GsonHolder.getGson().fromJson(text, HttpResp.class);
        // Gson returns null for a missing or empty body, which would otherwise reach onSuccess as
        // a null resp.
        if (resp == null) {
            throw new IOException("empty response for " + response.request().url());
        }
        return resp;
    }

    /** Cancels every queued or running call made with this tag; none of them calls back. */
    public void cancelCallsWithTag(String tag) {
        // A null tag cancels nothing.
        if (tag == null) {
            return;
        }
        // Both lists are scanned: a queued call is cancelled before it starts, and a running one
        // ends in onFailure, whose delivery is then dropped. Tags are compared with equals.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * cancel, cancelTag and cancelRequests are aliases that behave identically.
     */
    public void cancel(String tag) {
        cancelCallsWithTag(tag);
    }

    public void cancelTag(String tag) {
        cancelCallsWithTag(tag);
    }

    public void cancelRequests(String tag) {
        cancelCallsWithTag(tag);
    }
}
