// Stand-in for the Sina Weibo share SDK (com.sina.weibo.sdk), not served: no Weibo app, nothing is shared.
package com.sina.weibo.sdk.api.share;

/** errCode: 0 shared, 1 cancelled, 2 failed. */
public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
