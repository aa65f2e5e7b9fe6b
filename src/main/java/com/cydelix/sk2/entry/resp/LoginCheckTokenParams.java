/*
 * Builds a token-login request from a mobile number and a token supplied by the caller, plus fixed
 * client fields.
 */
package com.cydelix.sk2.entry.resp;

import com.cydelix.sk2.entry.HttpParams;

/**
 * Function:口令登录请求参数类
 */
public class LoginCheckTokenParams extends HttpParams{

    private String mobile;
    private String token;
    private int os;
    private String versionCode;
    private String versionName;

    public LoginCheckTokenParams(final String mobile,final String token) {
        this.mobile = mobile;
        this.token = token;
        // os, versionCode and versionName are fixed literals; versionCode is the string "3516"
        // made from an int.
        this.os=2;
        this.versionCode=String.valueOf(3516);
        this.versionName="1.2.6";
    }
}
