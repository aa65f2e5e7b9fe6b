/*
 * Copies the server-signed order in PayInfo into a WeChat PayReq field by field, computing nothing
 * itself.
 */
package com.cydelix.sk2.util.wxpay;

import android.content.Context;

import com.cydelix.sk2.entry.PayInfo;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Builds the WeChat pay request from the order the server signed (pay/getwechatpay...).
 */
public class PayRequestBuilder {

    private PayRequestBuilder() {
    }

    /**
     * The request needs nothing of the context; the form follows the callers.
     */
    public static PayRequestBuilder with(Context context) {
        return new PayRequestBuilder();
    }

    /**
     * Every value, sign included, is passed on exactly as the server sent it, so the request
     * carries the values the server signed.
     */
    public BaseReq build(PayInfo info) {
        PayReq req = new PayReq();
        req.appId = info.getAppid();
        req.partnerId = info.getPartnerid();
        req.prepayId = info.getPrepayid();
        req.packageValue = info.getPackage();
        req.nonceStr = info.getNoncestr();
        req.timeStamp = info.getTimestamp();
        req.sign = info.getSign();
        return req;
    }
}
