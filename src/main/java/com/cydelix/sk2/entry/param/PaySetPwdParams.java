/*
 * Pairs a new pay password with the SMS code that confirms it; both strings are fixed by the
 * constructor and kept as given, null included.
 */
package com.cydelix.sk2.entry.param;

import com.cydelix.sk2.entry.HttpParams;

/**
 * Body of pay/setPwd.
 */
public class PaySetPwdParams extends HttpParams {

    private String password;
    private String mobileCode;

    public PaySetPwdParams(String password, String mobileCode) {
        this.password = password;
        this.mobileCode = mobileCode;
    }

    public String getPassword() {
        return password;
    }

    public String getMobileCode() {
        return mobileCode;
    }

}
