/*
 * Sends feed interaction requests: listing, play tracking, ratings, comments, messages, likes and
 * ad lookups. Each method fills a fresh HashMap, builds the URL with buildApiUrl, and sends
 * through the HttpManager singleton with tag as the first argument. getFeedList, startPlay and
 * endPlay take the token from the caller. All the other methods read it from UserSessionManager at
 * call time, so the session must hold the right token before they run. Numbers and booleans are
 * turned into strings before they go into the maps.
 */
package com.cydelix.sk2.net;

import static com.cydelix.sk2.net.HttpManager.buildApiUrl;

import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.net.HttpManager.HttpCallback;

import java.util.HashMap;
import java.util.Map;

public class FeedInteractApi {

    /**
     * group is always "all", and the fid is stringified, so fid 12 is sent as "12".
     */
    public static HttpResp getFeedList(String tag, int fid, String token, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("fid", "" + fid);
        params.put("group", "all");
        String url = buildApiUrl("feed", token);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }

    public static HttpResp startPlay(String tag, int fid, String type, String token, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("fid", "" + fid);
        params.put("type", type);
        String url = buildApiUrl("feed/start_play", token);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }

    /**
     * The body identifies the play by videoKey under play_key, with duration under play_time, and
     * carries no fid.
     */
    public static HttpResp endPlay(String tag, int duration, String videoKey, String token, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("play_time", "" + duration);
        params.put("play_key", videoKey);
        String url = buildApiUrl("feed/end_play", token);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }

    /**
     * This uses a Map<String, Object> so that the commentKeys array can be stored as a single
     * value under comment_keys. rate is stringified from the float, so 4.5f becomes "4.5" and 4f
     * becomes "4.0". fid is not in the body; it is appended to the built URL as a query string, so
     * feedId 7 ends the URL with ?fid=7.
     */
    public static HttpResp commentFeedRate(String tag, int feedId, float rate, String content, String[] commentKeys, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("rate", "" + rate);
        params.put("msg", content);
        params.put("comment_keys", commentKeys);
        String url = buildApiUrl("feed/comment", UserSessionManager.getInstance().getToken()) + "?fid=" + feedId;
        return HttpManager.getInstance().requestForm(tag, url, params, callback);
    }

    /**
     * Uses the same feed/comment path as commentFeedRate, but through request and with fid in the
     * map. on is sent as "true" or "false", and extraJson is put in as given, even when it is
     * null.
     */
    public static HttpResp getComments(String tag, int fid, int page, boolean on, String extraJson, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("fid", "" + fid);
        params.put("page", "" + page);
        params.put("on", "" + on);
        params.put("extra", extraJson);
        String token = UserSessionManager.getInstance().getToken();
        String url = buildApiUrl("feed/comment", token);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }

    /**
     * rate here is an int, so 3 is sent as "3", unlike the float rate of commentFeedRate.
     */
    public static HttpResp getCommentKey(String tag, int fid, int rate, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("fid", "" + fid);
        params.put("rate", "" + rate);
        String token = UserSessionManager.getInstance().getToken();
        String url = buildApiUrl("feed/comment_key", token);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }

    /**
     * Follows the same pattern as commentFeedRate: fid goes in the query string of feed/message,
     * while the body holds parent_id and msg and is sent through requestForm.
     */
    public static HttpResp sendMessage(String tag, int fid, int parentid, String content, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("parent_id", "" + parentid);
        params.put("msg", content);
        String url = buildApiUrl("feed/message", UserSessionManager.getInstance().getToken()) + "?fid=" + fid;
        return HttpManager.getInstance().requestForm(tag, url, params, callback);
    }

    /**
     * Reads the same feed/message path through request, with fid, page, count and on all placed in
     * the map as strings.
     */
    public static HttpResp getMessages(String tag, int fid, int page, int count, boolean on, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("fid", "" + fid);
        params.put("page", "" + page);
        params.put("on", "" + on);
        params.put("count", "" + count);
        String token = UserSessionManager.getInstance().getToken();
        String url = buildApiUrl("feed/message", token);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }

    /**
     * The argument named fid is sent under "id" and state under "op"; type and state are passed as
     * given.
     */
    public static HttpResp likeComment(String tag, int fid, String type, String state, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + fid);
        params.put("type", type);
        params.put("op", state);
        String token = UserSessionManager.getInstance().getToken();
        String url = buildApiUrl("feed/like", token);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }

    /**
     * getFeedAds adds the feed id to v=1. getHomeAds and getBannerAds send only v=1, and
     * getFrameAds sends f, t and s without v.
     */
    public static HttpResp getFeedAds(String tag, int fid, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("fid", "" + fid);
        params.put("v", "1");
        String token = UserSessionManager.getInstance().getToken();
        String url = buildApiUrl("ads/feed", token);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }

    public static HttpResp getHomeAds(String tag, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("v", "1");
        String token = UserSessionManager.getInstance().getToken();
        String url = buildApiUrl("ads/home", token);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }

    public static HttpResp getBannerAds(String tag, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("v", "1");
        String token = UserSessionManager.getInstance().getToken();
        String url = buildApiUrl("ads/banner", token);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }

    public static HttpResp getFrameAds(String tag, String f, String t, String s, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("f", f);
        params.put("t", t);
        params.put("s", s);
        String token = UserSessionManager.getInstance().getToken();
        String url = buildApiUrl("ads/frame", token);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }
}
