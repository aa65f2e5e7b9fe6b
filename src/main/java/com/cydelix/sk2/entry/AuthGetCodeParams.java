package com.cydelix.sk2.entry;

/**
 * 获取短信验证码请求参数
 */
public class AuthGetCodeParams extends HttpParams {
    /**
     * Only mobile is set by the one-argument constructor, and the other fields stay null.
     */
    private String mobile;
    private String unique;

    /**
     * 更改手机用此参数, 值恒为1
     */
    private String loginCheck;

    /**
     * 更改手机用此参数, 值恒为1
     */
    private String changename;

    /**
     * @param mobile 手机号用此构造方法即可
     */
    public AuthGetCodeParams(String mobile) {
        this.mobile = mobile;
    }

    /**
     * @param mobile      手机号
     * @param loginCheck  恒为1
     * @param changename  恒为1
     */
    public AuthGetCodeParams(String mobile, String unique, String loginCheck, String changename) {
        this.mobile = mobile;
        this.unique = unique;
        this.loginCheck = loginCheck;
        this.changename = changename;
    }

    /**
     * 更改手机用此参数
     */
    public static AuthGetCodeParams changePhone(String mobile) {
        // For changing phone: both flags are "1" and unique is left null.
        return new AuthGetCodeParams(mobile, null, "1", "1");
    }
}
