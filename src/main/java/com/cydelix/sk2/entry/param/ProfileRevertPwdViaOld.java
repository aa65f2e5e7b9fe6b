/*
 * Carries the old and the new password together, fixed by the constructor; nothing here checks
 * that they differ or that either one is non-null.
 */
package com.cydelix.sk2.entry.param;

import com.cydelix.sk2.entry.HttpParams;

/**
 * Body of profile/revertPwdByOld.
 */
public class ProfileRevertPwdViaOld extends HttpParams {

    private String oldPassword;
    private String password;

    public ProfileRevertPwdViaOld(String oldPassword, String password) {
        this.oldPassword = oldPassword;
        this.password = password;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public String getPassword() {
        return password;
    }

}
