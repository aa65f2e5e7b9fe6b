/*
 * Carries only the new password, serialised to JSON by HttpParams.build.
 */
package com.cydelix.sk2.entry;

/**
 * 设置密码请求参数
 */
public class ProfileSetPwdParams extends HttpParams {
    private String password;

    public ProfileSetPwdParams(String password) {
        this.password = password;
    }
}
