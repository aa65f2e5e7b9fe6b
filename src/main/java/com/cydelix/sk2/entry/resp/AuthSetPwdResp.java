/*
 * Mutable holder of four strings returned after a password is set: a user id, a session token, an
 * accid and a yunToken, each with a plain getter and setter.
 */
package com.cydelix.sk2.entry.resp;

/**
 * Answer of auth/setPassword: the new user and its session and IM tokens.
 */
public class AuthSetPwdResp {

    /**
     * A String id here, while LoginResp carries a whole UserInfo instead.
     */
    private String userID;
    private String token;
    private String accid;
    private String yunToken;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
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
