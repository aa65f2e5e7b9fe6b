/*
 * Builds the body for one of two ways to authorise a pay action: a phone with its SMS code and an
 * ID code, or the current pay password. Each factory fills only its own fields and leaves the rest
 * null, so viaPwd gives null mobile, mobileCode and idCode. Nothing can change the fields after
 * the factory returns.
 */
package com.cydelix.sk2.entry.param;

import com.cydelix.sk2.entry.HttpParams;

/**
 * Body of pay/authUser.
 */
public class PayAuthUserParams extends HttpParams {

    private String mobile;
    private String mobileCode;
    private String idCode;
    private String password;

    /**
     * Private, so every instance comes from viaMobile or viaPwd.
     */
    private PayAuthUserParams() {
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobileCode() {
        return mobileCode;
    }

    public String getIdCode() {
        return idCode;
    }

    public String getPassword() {
        return password;
    }

    /** Authorises by the phone's SMS code and the ID card code. */
    public static PayAuthUserParams viaMobile(String mobile, String mobileCode, String idCode) {
        PayAuthUserParams params = new PayAuthUserParams();
        params.mobile = mobile;
        params.mobileCode = mobileCode;
        params.idCode = idCode;
        return params;
    }

    /** Authorises by the current pay password. */
    public static PayAuthUserParams viaPwd(String password) {
        PayAuthUserParams params = new PayAuthUserParams();
        params.password = password;
        return params;
    }
}
