/*
 * Response carrying one retry time from the verification-code request; it is 0 until set.
 */
package com.cydelix.sk2.entry.resp;

/**
 * what:
 * 获取验证码接口的返回值
 */
public class AuthGetCodeResp {

    // 重试时间
    private int retryTime;

    public int getRetryTime() {
        return retryTime;
    }

    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

}
