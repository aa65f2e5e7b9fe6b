/*
 * Sends login, token-check and upgrade-check requests. Each method wraps its arguments in a typed
 * params object and sends it through HttpManager's request with tag first. loginViaSms,
 * loginViaWechat and checkToken build their URLs with a null token; checkUpgrade is the only one
 * that appends the caller's token to its URL.
 */
package com.cydelix.sk2.net;

import static com.cydelix.sk2.net.HttpManager.buildApiUrl;

import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.LoginViaSMSParams;
import com.cydelix.sk2.entry.LoginViaWechatParams;
import com.cydelix.sk2.entry.param.CheckUpgradeParams;
import com.cydelix.sk2.entry.resp.LoginCheckTokenParams;
import com.cydelix.sk2.net.HttpManager.HttpCallback;

public class LoginApi {

    /**
     * The constructor takes publicKey, mobile, appInfo, verifyCode in that order, which differs
     * from this method's parameter order, so keep the mapping when editing.
     */
    public static HttpResp loginViaSms(String tag, String publicKey, String mobile, String verifyCode, String appInfo, HttpCallback callback) {
        LoginViaSMSParams params = new LoginViaSMSParams(publicKey, mobile, appInfo, verifyCode);
        String url = buildApiUrl("login/viaSMS", null);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }

    public static HttpResp loginViaWechat(String tag, String publicKey, String code, HttpCallback callback) {
        LoginViaWechatParams params = new LoginViaWechatParams(publicKey, code);
        String url = buildApiUrl("login/viaWeChat", null);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }

    /**
     * userId and token travel in the body via LoginCheckTokenParams, not in the URL, which is
     * built with a null token.
     */
    public static HttpResp checkToken(String tag, String userId, String token, HttpCallback callback) {
        LoginCheckTokenParams params = new LoginCheckTokenParams(userId, token);
        String url = buildApiUrl("login/checkToken", null);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }

    /**
     * CheckUpgradeParams is built with no arguments, so whatever it carries comes from its own
     * constructor.
     */
    public static HttpResp checkUpgrade(String tag, String token, HttpCallback callback) {
        CheckUpgradeParams params = new CheckUpgradeParams();
        String url = buildApiUrl("login/checkUpgrade", token);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }

}
