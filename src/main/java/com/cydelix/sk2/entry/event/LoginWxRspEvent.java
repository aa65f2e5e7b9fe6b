/*
 * Immutable event holding a login response: a final int error and a final String code.
 */
package com.cydelix.sk2.entry.event;

public class LoginWxRspEvent {
    public final int error;
    public final String code;

    public LoginWxRspEvent(int error, String code) {
        this.error = error;
        this.code = code;
    }
}
