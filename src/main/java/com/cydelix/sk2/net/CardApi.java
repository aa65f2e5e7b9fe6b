/*
 * Wraps two card endpoints. Each builds its URL with buildApiUrl, using cardToken as the token
 * argument, and sends it through HttpManager's requestForm. checkCardPassword wraps the password
 * in a BaseParam under "password", while useCard forwards a map the caller built.
 */
package com.cydelix.sk2.net;

import static com.cydelix.sk2.net.HttpManager.buildApiUrl;

import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.param.BaseParam;
import com.cydelix.sk2.net.HttpManager.HttpCallback;

import java.util.Map;

public class CardApi {

    public static HttpResp checkCardPassword(String token, String pwd, String cardToken, HttpCallback callback) {
        BaseParam params = BaseParam.create().addParam("password", pwd);
        String url = buildApiUrl("card/check", cardToken);
        return HttpManager.getInstance().requestForm(token, url, params, callback);
    }

    /**
     * The caller owns every key in params; this method adds nothing and only chooses the card/use
     * path.
     */
    public static HttpResp useCard(String token, Map<String, Object> params, String cardToken, HttpCallback callback) {
        String url = buildApiUrl("card/use", cardToken);
        return HttpManager.getInstance().requestForm(token, url, params, callback);
    }

}
