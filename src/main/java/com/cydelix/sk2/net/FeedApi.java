/*
 * Client calls for the feed, video, payment and sharing endpoints. Each method picks an endpoint
 * path, appends accessToken through buildApiUrl, and sends through the HttpManager singleton with
 * token as the first argument. Typed params objects go through request, while BaseParam builders
 * and raw maps go through requestForm. Several endpoints are reached by more than one method:
 * pay/insteadrecharge has three overloads and feed/share has two, differing only in the body they
 * send.
 */
package com.cydelix.sk2.net;

import static com.cydelix.sk2.net.HttpManager.buildApiUrl;

import android.text.TextUtils;

import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.param.BaseParam;
import com.cydelix.sk2.entry.param.FeedByKeyParams;
import com.cydelix.sk2.entry.param.FeedDetailParams;
import com.cydelix.sk2.entry.param.FeedForwardParams;
import com.cydelix.sk2.entry.param.FeedRecmdUsersParams;
import com.cydelix.sk2.entry.param.FeedRecmdVideosParams;
import com.cydelix.sk2.entry.param.FeedSetVideokeysParams;
import com.cydelix.sk2.entry.param.FeedUsersParams;
import com.cydelix.sk2.entry.param.FollowUid;
import com.cydelix.sk2.entry.param.PayRParams;
import com.cydelix.sk2.entry.param.PayRpParams;
import com.cydelix.sk2.net.HttpManager.HttpCallback;

import java.util.Map;

public class FeedApi {

    /**
     * The feed id is wrapped in FeedDetailParams and sent through request, whereas getVideoDetail
     * sends its id as a BaseParam entry through requestForm.
     */
    public static HttpResp getFeedDetail(String token, int feedId, String accessToken, HttpCallback callback) {
        FeedDetailParams params = new FeedDetailParams(feedId);
        String url = buildApiUrl("feed/feeddetail", accessToken);
        return HttpManager.getInstance().request(token, url, params, callback);
    }

    @Deprecated
    public static HttpResp followUser(String token, int uid, String accessToken, HttpCallback callback) {
        FollowUid params = new FollowUid(uid);
        String url = buildApiUrl("feed/follow", accessToken);
        return HttpManager.getInstance().request(token, url, params, callback);
    }

    @Deprecated
    public static HttpResp cancelFollow(String token, int uid, String accessToken, HttpCallback callback) {
        BaseParam params = BaseParam.create().addParam("uid", uid);
        String url = buildApiUrl("feed/cancelfollow", accessToken);
        return HttpManager.getInstance().requestForm(token, url, params, callback);
    }

    public static HttpResp getRecommendUsers(String token, String mobile, String accessToken, HttpCallback callback) {
        FeedRecmdUsersParams params = new FeedRecmdUsersParams(mobile);
        String url = buildApiUrl("feed/recommandusers", accessToken);
        return HttpManager.getInstance().request(token, url, params, callback);
    }

    public static HttpResp getUserFeeds(String token, FeedUsersParams params, String accessToken, HttpCallback callback) {
        String url = buildApiUrl("feed/userfeeds", accessToken);
        return HttpManager.getInstance().request(token, url, params, callback);
    }

    public static HttpResp forwardFeed(String token, int feedId, String content, String accessToken, HttpCallback callback) {
        FeedForwardParams params = new FeedForwardParams(feedId, content);
        String url = buildApiUrl("feed/forward", accessToken);
        return HttpManager.getInstance().request(token, url, params, callback);
    }

    /**
     * The parameter is named feedId, but it goes out under the key "vid".
     */
    public static HttpResp getVideoDetail(String token, int feedId, String accessToken, HttpCallback callback) {
        BaseParam params = BaseParam.create().addParam("vid", feedId);
        String url = buildApiUrl("feed/videodetail", accessToken);
        return HttpManager.getInstance().requestForm(token, url, params, callback);
    }

    /**
     * getPay, getWechatPay and getBalancePay forward a caller-built map unchanged; only the
     * endpoint path differs.
     */
    public static HttpResp getPay(String token, Map<String, Object> params, String accessToken, HttpCallback callback) {
        String url = buildApiUrl("pay/getpay", accessToken);
        return HttpManager.getInstance().requestForm(token, url, params, callback);
    }

    public static HttpResp getWechatPay(String token, Map<String, Object> params, String accessToken, HttpCallback callback) {
        String url = buildApiUrl("pay/getwechatpay", accessToken);
        return HttpManager.getInstance().requestForm(token, url, params, callback);
    }

    public static HttpResp getBalancePay(String token, Map<String, Object> params, String accessToken, HttpCallback callback) {
        String url = buildApiUrl("pay/balancepay", accessToken);
        return HttpManager.getInstance().requestForm(token, url, params, callback);
    }

    /**
     * Java picks among the three insteadrecharge overloads by the static type of params.
     * PayRpParams and PayRParams go through request, and a Map goes through requestForm.
     */
    public static HttpResp insteadRecharge(String token, PayRpParams params, String accessToken, HttpCallback callback) {
        String url = buildApiUrl("pay/insteadrecharge", accessToken);
        return HttpManager.getInstance().request(token, url, params, callback);
    }

    public static HttpResp insteadRecharge(String token, PayRParams params, String accessToken, HttpCallback callback) {
        String url = buildApiUrl("pay/insteadrecharge", accessToken);
        return HttpManager.getInstance().request(token, url, params, callback);
    }

    public static HttpResp insteadRecharge(String token, Map<String, Object> params, String accessToken, HttpCallback callback) {
        String url = buildApiUrl("pay/insteadrecharge", accessToken);
        return HttpManager.getInstance().requestForm(token, url, params, callback);
    }

    /**
     * setVideoKeys and getVideosByKey take fully built params objects and add nothing to them.
     */
    public static HttpResp setVideoKeys(String token, FeedSetVideokeysParams params, String accessToken, HttpCallback callback) {
        String url = buildApiUrl("feed/setvideokeys", accessToken);
        return HttpManager.getInstance().request(token, url, params, callback);
    }

    public static HttpResp getVideosByKey(String token, FeedByKeyParams params, String accessToken, HttpCallback callback) {
        String url = buildApiUrl("feed/videosbykey", accessToken);
        return HttpManager.getInstance().request(token, url, params, callback);
    }

    /**
     * recommend selects the path: true gives feed/recommandvideos and false gives
     * feed/searchdetailvideos. The same params object is sent either way.
     */
    public static HttpResp getRecommendVideos(String token, FeedRecmdVideosParams params, String accessToken, boolean recommend, HttpCallback callback) {
        String url = recommend ? buildApiUrl("feed/recommandvideos", accessToken) : buildApiUrl("feed/searchdetailvideos", accessToken);
        return HttpManager.getInstance().request(token, url, params, callback);
    }

    public static HttpResp searchDetailUsers(String token, FeedRecmdUsersParams params, String accessToken, HttpCallback callback) {
        // params must not be null, because getHospital is called on it before the URL is built.
        boolean isBlank = TextUtils.isEmpty(params.getHospital());
        String url = isBlank ? buildApiUrl("feed/searchdetailusers", accessToken) : buildApiUrl("feed/searchdetailusers", accessToken);
        return HttpManager.getInstance().request(token, url, params, callback);
    }

    /**
     * fid and to go out as int entries. shareFeedSuccess sends the same pair to the same
     * feed/share path with one extra entry, success=1, which is the only difference between the
     * two calls.
     */
    public static HttpResp shareFeed(String token, int fid, int to, String accessToken, HttpCallback callback) {
        BaseParam params = BaseParam.create().addParam("fid", fid).addParam("to", to);
        String url = buildApiUrl("feed/share", accessToken);
        return HttpManager.getInstance().requestForm(token, url, params, callback);
    }

    public static HttpResp shareFeedSuccess(String token, int fid, int to, String accessToken, HttpCallback callback) {
        BaseParam params = BaseParam.create().addParam("fid", fid).addParam("to", to).addParam("success", 1);
        String url = buildApiUrl("feed/share", accessToken);
        return HttpManager.getInstance().requestForm(token, url, params, callback);
    }

}
