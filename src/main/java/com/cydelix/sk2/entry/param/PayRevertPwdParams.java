package com.cydelix.sk2.entry.param;

import com.cydelix.sk2.entry.HttpParams;

/**
 * Request parameters holding a password and a token, fixed at construction, with no accessors.
 */
public class PayRevertPwdParams extends HttpParams {

    private String password;
    private String token;

    public PayRevertPwdParams(String password, String token) {
        this.password = password;
        this.token = token;
    }

}
