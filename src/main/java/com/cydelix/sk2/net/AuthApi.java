/*
 * Wraps the server's auth endpoints as static calls. Each method packs its inputs into a params
 * object, builds the endpoint URL with buildApiUrl, and passes both to the shared HttpManager
 * instance, returning the HttpResp that call gives back. Every URL here is built with a null token
 * argument. The typed param classes go through request, while the three lookups built from
 * BaseParam go through requestForm. No state is kept between calls.
 */
package com.cydelix.sk2.net;

import static com.cydelix.sk2.net.HttpManager.buildApiUrl;

import com.cydelix.sk2.entry.AuthCheckCodeParams;
import com.cydelix.sk2.entry.AuthGetCodeParams;
import com.cydelix.sk2.entry.AuthSetPwdParams;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.param.BaseParam;
import com.cydelix.sk2.net.HttpManager.HttpCallback;
import com.cydelix.sk2.view.activity.login.UserInfoEdit;

public class AuthApi {

    public static HttpResp getMobileCode(String token, AuthGetCodeParams params, HttpCallback callback) {
        String url = buildApiUrl("auth/getMobileCode", null);
        return HttpManager.getInstance().request(token, url, params, callback);
    }

    /**
     * Same endpoint as getMobileCode; only the mobile number is set, through the one-argument
     * AuthGetCodeParams constructor.
     */
    public static HttpResp getMobileCodeByPhone(String token, String mobile, HttpCallback callback) {
        AuthGetCodeParams params = new AuthGetCodeParams(mobile);
        String url = buildApiUrl("auth/getMobileCode", null);
        return HttpManager.getInstance().request(token, url, params, callback);
    }

    /**
     * When flagVoice is true, the string "1" goes into the second constructor slot; when it is
     * false, that slot is null. The last two slots are always null, so flagVoice=false gives
     * AuthGetCodeParams(mobile, null, null, null).
     */
    public static HttpResp getMobileCodeFlagged(String token, boolean flagVoice, String mobile, HttpCallback callback) {
        AuthGetCodeParams params = new AuthGetCodeParams(mobile, flagVoice?"1":null, null, null);
        String url = buildApiUrl("auth/getMobileCode", null);
        return HttpManager.getInstance().request(token, url, params, callback);
    }

    public static HttpResp checkMobileCode(String token, String mobile, String code, HttpCallback callback) {
        AuthCheckCodeParams params = new AuthCheckCodeParams(mobile, code);
        String url = buildApiUrl("auth/checkMobileCode", null);
        return HttpManager.getInstance().request(token, url, params, callback);
    }

    /**
     * The token argument is the first argument to request. openToken and openId are separate
     * values written onto the params object with setToken and setOpenid after construction, and
     * map is handed to the AuthSetPwdParams constructor as is.
     */
    public static HttpResp setPassword(String token, String mobile, String pwd, String arg, UserInfoEdit map, String openToken, String openId, HttpCallback callback) {
        AuthSetPwdParams params = new AuthSetPwdParams(mobile, pwd, arg, map);
        params.setToken(openToken);
        params.setOpenid(openId);
        String url = buildApiUrl("auth/setPassword", null);
        return HttpManager.getInstance().request(token, url, params, callback);
    }

    /**
     * getHospitals, getSections and getProTitles share one shape: arg is sent under the key "id"
     * in a BaseParam through requestForm.
     */
    public static HttpResp getHospitals(String token, String arg, HttpCallback callback) {
        BaseParam params = BaseParam.create().addParam("id", arg);
        String url = buildApiUrl("auth/gethospitals", null);
        return HttpManager.getInstance().requestForm(token, url, params, callback);
    }

    public static HttpResp getSections(String token, String arg, HttpCallback callback) {
        BaseParam params = BaseParam.create().addParam("id", arg);
        // Unlike the other endpoints here, this URL is built with the three-argument buildApiUrl
        // overload, which is passed "v2" ahead of the null token.
        String url = buildApiUrl("auth/getsections", "v2", null);
        return HttpManager.getInstance().requestForm(token, url, params, callback);
    }

    public static HttpResp getProTitles(String token, String arg, HttpCallback callback) {
        BaseParam params = BaseParam.create().addParam("id", arg);
        String url = buildApiUrl("auth/getprotitle", null);
        return HttpManager.getInstance().requestForm(token, url, params, callback);
    }
}
