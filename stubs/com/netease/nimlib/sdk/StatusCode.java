// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), not served: only what the app calls.
package com.netease.nimlib.sdk;

public enum StatusCode {
    INVALID, UNLOGIN, NET_BROKEN, CONNECTING, LOGINING, SYNCING, LOGINED,
    KICKOUT, KICK_BY_OTHER_CLIENT, FORBIDDEN, VER_ERROR, PWD_ERROR;

    /** True for the states after which the SDK will not log in again by itself. */
    public boolean wontAutoLogin() {
        return this == KICKOUT || this == KICK_BY_OTHER_CLIENT || this == FORBIDDEN
                || this == VER_ERROR || this == PWD_ERROR;
    }
}
