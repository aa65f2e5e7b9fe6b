package com.cydelix.sk2.pay;

/**
 * 支付结果回调接口
 */
public interface PayResultListener {

    /**
     * @param resultCode 支付结果码
     * @param resultMsg 支付结果消息
     */
    void onResult(int resultCode, String resultMsg);
}
