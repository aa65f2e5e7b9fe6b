package com.cydelix.sk2.entry.param;

import com.cydelix.sk2.entry.HttpParams;

/**
 * Holds three strings, mobile, mobileCode and changedMobile, set only by the constructor, with no
 * accessors.
 */
public class ProfileChangeMobileParams extends HttpParams {

    private String mobile;
    private String mobileCode;

    private String changedMobile;

    public ProfileChangeMobileParams(String mobile, String mobileCode, String changedMobile) {
        this.mobile = mobile;
        this.mobileCode = mobileCode;
        this.changedMobile = changedMobile;
    }

}
