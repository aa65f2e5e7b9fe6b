/*
 * Fetches discover-section data. Every method appends accessToken via buildApiUrl and sends
 * through HttpManager's requestForm. Only getCategoryBasicData builds its own BaseParam; the other
 * three forward a BaseParam the caller prepared.
 */
package com.cydelix.sk2.net;

import static com.cydelix.sk2.net.HttpManager.buildApiUrl;

import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.param.BaseParam;
import com.cydelix.sk2.net.HttpManager.HttpCallback;

public class DiscoverApi {

    /**
     * categoryId is added as an int value under "category_id", not as a pre-built string.
     */
    public static HttpResp getCategoryBasicData(String token, int categoryId, String accessToken, HttpCallback callback) {
        BaseParam params = BaseParam.create().addParam("category_id", categoryId);
        String url = buildApiUrl("discover/category_basic_data", accessToken);
        return HttpManager.getInstance().requestForm(token, url, params, callback);
    }

    /**
     * getVideoList, getTagLists and getArticleByTag differ only in endpoint path, so every key the
     * server needs must already be in params.
     */
    public static HttpResp getVideoList(String token, BaseParam params, String accessToken, HttpCallback callback) {
        String url = buildApiUrl("discover/get_video_list", accessToken);
        return HttpManager.getInstance().requestForm(token, url, params, callback);
    }

    public static HttpResp getTagLists(String token, BaseParam params, String accessToken, HttpCallback callback) {
        String url = buildApiUrl("discover/tag_lists", accessToken);
        return HttpManager.getInstance().requestForm(token, url, params, callback);
    }

    public static HttpResp getArticleByTag(String token, BaseParam params, String accessToken, HttpCallback callback) {
        String url = buildApiUrl("discover/get_article_by_tag", accessToken);
        return HttpManager.getInstance().requestForm(token, url, params, callback);
    }

}
