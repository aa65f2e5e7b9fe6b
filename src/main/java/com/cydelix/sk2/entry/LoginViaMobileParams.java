/*
 * Password-login parameters serialised by HttpParams.build. Besides mobile and password, the
 * constructor fills the device id from DeviceInfoStore and fixed version values.
 */
package com.cydelix.sk2.entry;

import com.cydelix.sk2.app.DeviceInfoStore;

/**
 * 密码登录参数
 */
public class LoginViaMobileParams extends HttpParams {

    private String mobile;
    private String password;
    private String deviceId;
    private String versionCode;
    private String versionName;
    private int os = 2;

    /**
     * 手机密码登录构造方法
     */
    public LoginViaMobileParams(String mobile, String password) {
        this.mobile = mobile;
        this.password = password;
        deviceId = DeviceInfoStore.getDeviceId();
        // Version code and name are fixed literals here, not read from the installed package.
        versionCode = String.valueOf(3516);
        versionName = "1.2.6";
    }

}
