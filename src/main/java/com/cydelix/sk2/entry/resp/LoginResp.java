/*
 * Mutable holder of a login's result: the UserInfo, a session token, an accid and a yunToken, each
 * with a plain getter and setter.
 */
package com.cydelix.sk2.entry.resp;

import com.cydelix.sk2.entry.UserInfo;

/**
 * Answer of a login: the user and its session and IM tokens.
 */
public class LoginResp {

    /**
     * Carries the whole UserInfo, where AuthSetPwdResp keeps only a userID string; it stays null
     * until set.
     */
    private UserInfo user;
    private String token;
    private String accid;
    private String yunToken;

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getYunToken() {
        return yunToken;
    }

    public void setYunToken(String yunToken) {
        this.yunToken = yunToken;
    }

}
