/*
 * Sends three publish requests, apply, verify and list, each forwarding a caller-built HttpParams.
 * The token is appended through buildApiUrl and the call goes through HttpManager's request with
 * tag first. The methods hold no state and add nothing to params, so the caller decides the whole
 * body.
 */
package com.cydelix.sk2.net;

import static com.cydelix.sk2.net.HttpManager.buildApiUrl;

import com.cydelix.sk2.entry.HttpParams;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.net.HttpManager.HttpCallback;

public class PublishApi {

    public static HttpResp applyPublish(String tag, HttpParams params, String token, HttpCallback callback) {
        String url = buildApiUrl("publish/apply", token);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }

    public static HttpResp verifyPublish(String tag, HttpParams params, String token, HttpCallback callback) {
        String url = buildApiUrl("publish/verify", token);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }

    public static HttpResp listPublish(String tag, HttpParams params, String token, HttpCallback callback) {
        String url = buildApiUrl("publish/list", token);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }
}
