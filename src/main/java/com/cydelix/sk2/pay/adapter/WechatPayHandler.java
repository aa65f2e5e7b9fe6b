/*
 * Starts the WeChat payment screen for an order, choosing WXPayEntryActivity for purchase orders
 * and AliWxRechargeActivity for any other order. The order, the Wechat method name and an optional
 * listener proxy travel as extras.
 */
package com.cydelix.sk2.pay.adapter;

import android.content.Context;
import android.content.Intent;

import com.cydelix.sk2.pay.PayHandler;
import com.cydelix.sk2.pay.PayMethod;
import com.cydelix.sk2.pay.PayOrder;
import com.cydelix.sk2.pay.PayResultListener;
import com.cydelix.sk2.pay.util.Preconditions;
import com.cydelix.sk2.pay.order.BaseOrder;
import com.cydelix.sk2.pay.order.BuyOrder;
import com.cydelix.sk2.pay.ui.activity.AliWxRechargeActivity;
import com.cydelix.sk2.wxapi.WXPayEntryActivity;

public class WechatPayHandler extends PayHandler {

    @Override
    public void pay(Context cxt, PayOrder dataExtra, PayResultListener listener) {
        // Rejects a null order with IllegalArgumentException, so buildIntent always receives one.
        Preconditions.checkNotNull(dataExtra, "order must not null when pay");//订单不能为空
        cxt.startActivity(buildIntent(cxt, dataExtra, listener));
    }

    private Intent buildIntent(Context cxt, PayOrder dataExtra, PayResultListener listener) {
        Intent intent;
        if(dataExtra instanceof BuyOrder) { //购买订单使用WXPayEntryActivity
            intent = new Intent(cxt, WXPayEntryActivity.class);
            // Purchase screens open without animation, while the recharge screen keeps the default
            // transition; both reuse an instance already in the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        } else {
            intent = new Intent(cxt, AliWxRechargeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        intent.putExtra("extra_pay_method", PayMethod.Wechat.name());
        if(dataExtra != null) {
            // Throws ClassCastException for an order that is not a BaseOrder.
            intent.putExtra("extra_order", (BaseOrder)dataExtra);
        }
        if(listener != null) {
            intent.putExtra("extra_listener", ListenerProxy.newProxy(listener));
        }
        return intent;
    }
}
