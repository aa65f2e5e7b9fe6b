/*
 * Sends payment password, user authentication and recharge requests. Each method builds its body,
 * appends the token through buildApiUrl, and sends through the HttpManager singleton with tag
 * first. Typed params objects go through request, and the recharge maps go through requestForm.
 */
package com.cydelix.sk2.net;

import static com.cydelix.sk2.net.HttpManager.buildApiUrl;

import com.cydelix.sk2.entry.CashRecordParams;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.param.PayAuthUserParams;
import com.cydelix.sk2.entry.param.PayRevertPwdParams;
import com.cydelix.sk2.entry.param.PaySetPwdParams;
import com.cydelix.sk2.net.HttpManager.HttpCallback;

import java.util.Map;

public class PayApi {

    public static HttpResp setPayPassword(String tag, String pwd, String verifyCode, String token, HttpCallback callback) {
        PaySetPwdParams params = new PaySetPwdParams(pwd, verifyCode);
        String url = buildApiUrl("pay/setPwd", token);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }

    /**
     * authUserByMobile and authUserByPwd share pay/authUser and differ only in which
     * PayAuthUserParams factory builds the body: viaMobile takes mobile, password and code, while
     * viaPwd takes only the password.
     */
    public static HttpResp authUserByMobile(String tag, String mobile, String pwd, String verifyCode, String token, HttpCallback callback) {
        PayAuthUserParams params = PayAuthUserParams.viaMobile(mobile, pwd, verifyCode);
        String url = buildApiUrl("pay/authUser", token);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }

    public static HttpResp authUserByPwd(String tag, String pwd, String token, HttpCallback callback) {
        PayAuthUserParams params = PayAuthUserParams.viaPwd(pwd);
        String url = buildApiUrl("pay/authUser", token);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }

    /**
     * oldPwd and newPwd are passed to PayRevertPwdParams in that order, so swapping the arguments
     * swaps them in the body.
     */
    public static HttpResp revertPayPassword(String tag, String oldPwd, String newPwd, String token, HttpCallback callback) {
        PayRevertPwdParams params = new PayRevertPwdParams(oldPwd, newPwd);
        String url = buildApiUrl("pay/revertPwd", token);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }

    /**
     * Both recharge calls forward a caller-built map; only the path differs.
     */
    public static HttpResp getAlipayRecharge(String tag, Map<String, Object> params, String token, HttpCallback callback) {
        String url = buildApiUrl("pay/getalipayrecharge", token);
        return HttpManager.getInstance().requestForm(tag, url, params, callback);
    }

    public static HttpResp getWechatRecharge(String tag, Map<String, Object> params, String token, HttpCallback callback) {
        String url = buildApiUrl("pay/getwechatpayrecharge", token);
        return HttpManager.getInstance().requestForm(tag, url, params, callback);
    }

    /**
     * Reuses CashRecordParams, the same type MoneyApi.getCashRecord takes, and sets only the page
     * through setPageNo. All other fields keep whatever the no-argument constructor gives them.
     */
    public static HttpResp getRechargeRecord(String tag, int page, String token, HttpCallback callback) {
        CashRecordParams params = new CashRecordParams();
        params.setPageNo(page);
        String url = buildApiUrl("pay/rechargerecord", token);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }

}
