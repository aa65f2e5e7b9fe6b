/*
 * Carries the numeric code that handlers such as UpgradeErrorHandler check, plus the whole
 * response when built from one.
 */
package com.cydelix.sk2.data.remote;

import com.cydelix.sk2.data.remote.data.BaseResp;

/**
 * A response whose code is not 1 (or that is empty); the message is the server's errmsg.
 */
public class RespException extends Exception {
    private final int code;
    private final BaseResp<?> resp;

    public RespException(BaseResp<?> resp) {
        super(resp.getErrmsg());
        this.code = resp.getCode();
        this.resp = resp;
    }

    /**
     * For errors with no server response, such as RequestManager's -1000 empty body; getResp then
     * returns null.
     */
    public RespException(int code, String message) {
        super(message);
        this.code = code;
        this.resp = null;
    }

    public int getCode() {
        return code;
    }

    /** The response the error came with, or null. */
    public BaseResp<?> getResp() {
        return resp;
    }
}
