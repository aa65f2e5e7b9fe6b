/*
 * Carries one token string; read-only and null until filled.
 */
package com.cydelix.sk2.entry.resp;

/**
 * what:
 * 支付授权用户请求响应信息
 */
public class PayAuthUserResp {

    // token
    private String token;

    public String getToken() {
        return token;
    }
}
