/*
 * Mutable registration body: the constructor sets the four registration values, while token and
 * openid have no constructor argument and stay null until their setters are called.
 */
package com.cydelix.sk2.entry;

import com.cydelix.sk2.view.activity.login.UserInfoEdit;

/**
 * Body of auth/setPassword: registration with the SMS code, the password and the entered profile; token/openid bind a WeChat account.
 */
public class AuthSetPwdParams extends HttpParams {

    private String mobile;
    private String mobileCode;
    private String password;
    /**
     * Only the reference is stored, so later changes to the same UserInfoEdit object show up in
     * this body.
     */
    private UserInfoEdit userInfo;
    private String token;
    private String openid;

    /**
     * No argument is checked here, so null or empty values pass through to the request unchanged.
     */
    public AuthSetPwdParams(String mobile, String mobileCode, String password, UserInfoEdit userInfo) {
        this.mobile = mobile;
        this.mobileCode = mobileCode;
        this.password = password;
        this.userInfo = userInfo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobileCode() {
        return mobileCode;
    }

    public void setMobileCode(String mobileCode) {
        this.mobileCode = mobileCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public UserInfoEdit getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoEdit userInfo) {
        this.userInfo = userInfo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

}
