/*
 * WeChat login parameters for HttpParams.build: the caller's open id and token, plus device id,
 * fixed version values and os, set as in the other login parameter classes.
 */
package com.cydelix.sk2.entry;

import com.cydelix.sk2.app.DeviceInfoStore;

/**
 * 微信登录
 */
public class LoginViaWechatParams extends HttpParams {

    private String wxOpenId;
    private String wxToken;
    private String deviceId;
    private String versionCode;
    private String versionName;
    private int os = 2;

    /**
     * 微信登录构造方法
     */
    public LoginViaWechatParams(String openId, String token) {
        this.wxOpenId = openId;
        this.wxToken = token;
        deviceId = DeviceInfoStore.getDeviceId();
        versionCode = String.valueOf(3516);
        versionName = "1.2.6";
    }

}
