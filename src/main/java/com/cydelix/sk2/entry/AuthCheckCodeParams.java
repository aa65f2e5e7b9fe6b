package com.cydelix.sk2.entry;

/**
 * 短信验证码校验参数
 */
public class AuthCheckCodeParams extends HttpParams {
    /**
     * build() serializes these two fields. With no getters, they are read only through that JSON.
     */
    private String mobile;
    private String mobileCode;

    /**
     * @param mobile     手机号
     * @param mobileCode 短信验证码
     */
    public AuthCheckCodeParams(String mobile, String mobileCode) {
        this.mobile = mobile;
        this.mobileCode = mobileCode;
    }
}
