/*
 * Thin wrappers that pick the search endpoint path and send a SearchParams body through
 * HttpManager. Each one keeps HttpManager's rule: it returns a synchronous HttpResp when the
 * callback is null, and otherwise returns null and answers through the callback.
 */
package com.cydelix.sk2.net;

import static com.cydelix.sk2.net.HttpManager.buildApiUrl;

import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.param.SearchParams;
import com.cydelix.sk2.net.HttpManager.HttpCallback;

/**
 * Search calls. The body is {keyword, size, page}; searchAll asks for the first page of every kind.
 */
public class SearchApi {

    public static HttpResp searchAll(String tag, String keyword, int size, String token, HttpCallback callback) {
        // searchAll has no page argument and always sends page 0.
        return search(tag, "feed/searchall", keyword, size, 0, token, callback);
    }

    public static HttpResp searchUsers(String tag, String keyword, int size, int page, String token, HttpCallback callback) {
        return search(tag, "feed/searchusers", keyword, size, page, token, callback);
    }

    public static HttpResp searchFeeds(String tag, String keyword, int size, int page, String token, HttpCallback callback) {
        return search(tag, "feed/searchfeeds", keyword, size, page, token, callback);
    }

    public static HttpResp searchHospitals(String tag, String keyword, int size, int page, String token, HttpCallback callback) {
        return search(tag, "feed/searchhospitals", keyword, size, page, token, callback);
    }

    public static HttpResp searchSections(String tag, String keyword, int size, int page, String token, HttpCallback callback) {
        return search(tag, "feed/searchsections", keyword, size, page, token, callback);
    }

    private static HttpResp search(String tag, String path, String keyword, int size, int page, String token, HttpCallback callback) {
        // The params go through request(Object), which serializes them with build() if
        // SearchParams is an HttpParams and with Gson otherwise.
        SearchParams params = new SearchParams(keyword, size, page);
        // The token becomes the last path segment, e.g. "feed/searchusers/abc", and is left out
        // when it is empty.
        String url = buildApiUrl(path, token);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }
}
