/*
 * Sends profile requests: editing, phone-code check, password set and change, verification,
 * verification status, renaming and device reporting. Each method appends the token via
 * buildApiUrl and sends through the HttpManager singleton with tag first. checkProfileCode is the
 * only one that uses requestForm with a BaseParam, and getVerifyStatus sends no body. The rest use
 * request with a typed or caller-built params object.
 */
package com.cydelix.sk2.net;

import static com.cydelix.sk2.net.HttpManager.buildApiUrl;

import android.text.TextUtils;

import com.cydelix.sk2.entry.HttpParams;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.ProfileSetPwdParams;
import com.cydelix.sk2.entry.param.BaseParam;
import com.cydelix.sk2.entry.param.PhotosEntity;
import com.cydelix.sk2.entry.param.ProfileReportDeviceParams;
import com.cydelix.sk2.entry.param.ProfileRevertPwdViaOld;
import com.cydelix.sk2.entry.param.ProfileVerifyParams;
import com.cydelix.sk2.net.HttpManager.HttpCallback;

import java.util.ArrayList;
import java.util.List;

public class ProfileApi {

    /**
     * modifyProfile and changeName accept any HttpParams the caller builds and differ only in
     * path.
     */
    public static HttpResp modifyProfile(String tag, HttpParams params, String token, HttpCallback callback) {
        String url = buildApiUrl("profile/modify", token);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }

    public static HttpResp checkProfileCode(String tag, String mobile, String code, String token, HttpCallback callback) {
        // mobile and code go out as entries named "mobile" and "code" through requestForm.
        BaseParam params = BaseParam.create().addParam("mobile", mobile).addParam("code", code);
        String url = buildApiUrl("profile/checkCode", token);
        return HttpManager.getInstance().requestForm(tag, url, params, callback);
    }

    public static HttpResp setProfilePassword(String tag, String pwd, String token, HttpCallback callback) {
        // The new password alone is wrapped in ProfileSetPwdParams; no old password or code is
        // sent with it.
        ProfileSetPwdParams params = new ProfileSetPwdParams(pwd);
        String url = buildApiUrl("profile/setPassword", token);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }

    /**
     * Here url is the photo address, not the request URL. An empty or null photo address
     * still sends the request, with an empty photos list.
     */
    public static HttpResp verifyProfile(String tag, int type, String url, String accessToken, HttpCallback callback) {
        ProfileVerifyParams params = new ProfileVerifyParams();
        // Capacity 1 matches the single photo that can be added below.
        List<PhotosEntity> list = new ArrayList<>(1);
        if (!TextUtils.isEmpty(url)) {
            // The type argument travels inside the PhotosEntity, so when url is empty, type is not
            // sent at all.
            list.add(new PhotosEntity(type, url));
        }
        params.setPhotos(list);
        // The request URL needs its own local because the url parameter already holds the photo
        // address.
        String requestUrl = buildApiUrl("profile/verify", accessToken);
        return HttpManager.getInstance().request(tag, requestUrl, params, callback);
    }

    public static HttpResp getVerifyStatus(String tag, String token, HttpCallback callback) {
        String url = buildApiUrl("profile/verifystatus", token);
        return HttpManager.getInstance().request(tag, url, callback);
    }

    public static HttpResp changeName(String tag, HttpParams params, String token, HttpCallback callback) {
        String url = buildApiUrl("profile/changeName", token);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }

    public static HttpResp revertPasswordByOld(String tag, String oldPwd, String newPwd, String token, HttpCallback callback) {
        // Both old and new passwords travel together in ProfileRevertPwdViaOld, in that order.
        ProfileRevertPwdViaOld params = new ProfileRevertPwdViaOld(oldPwd, newPwd);
        String url = buildApiUrl("profile/revertPwdByOld", token);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }

    public static HttpResp reportDevice(String tag, String pushId, String pushServer, String token, HttpCallback callback) {
        // pushId and pushServer go into ProfileReportDeviceParams in that order.
        ProfileReportDeviceParams params = new ProfileReportDeviceParams(pushId, pushServer);
        String url = buildApiUrl("profile/reportdevice", token);
        return HttpManager.getInstance().request(tag, url, params, callback);
    }
}
