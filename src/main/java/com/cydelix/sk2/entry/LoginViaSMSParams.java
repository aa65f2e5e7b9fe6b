/*
 * SMS-code login parameters for HttpParams.build. The constructor adds the device id, the fixed
 * version values and the same os value as the password login. openid and token are stored exactly
 * as the caller passes them.
 */
package com.cydelix.sk2.entry;

import com.cydelix.sk2.app.DeviceInfoStore;

/**
 * 短信登录参数
 */
public class LoginViaSMSParams extends HttpParams {

    private String mobile;
    private String SMScode;
    private String deviceId;
    private String versionCode;
    private String versionName;
    private int os = 2;
    private String openid;
    private String token;

    /**
     * 手机短信登录构造方法
     */
    public LoginViaSMSParams(String mobile, String smsCode, String openid, String token) {
        this.mobile = mobile;
        this.SMScode = smsCode;
        deviceId = DeviceInfoStore.getDeviceId();
        versionCode = String.valueOf(3516);
        versionName = "1.2.6";
        this.openid = openid;
        this.token = token;
    }

}
