/*
 * Starts the Alipay payment screen for an order: purchase orders go to WXPayEntryActivity and any
 * other order goes to AliWxRechargeActivity. The order and a serializable listener proxy travel as
 * intent extras, tagged with the AliPay method name.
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

public class AliPayHandler extends PayHandler {

    @Override
    public void pay(Context cxt, PayOrder dataExtra, PayResultListener listener) {
        // A null order fails here with IllegalArgumentException before any activity is started.
        Preconditions.checkNotNull(dataExtra, "order must not null when pay");//订单不能为空
        cxt.startActivity(buildIntent(cxt, dataExtra, listener));
    }

    private Intent buildIntent(Context cxt, PayOrder dataExtra, PayResultListener listener) {
        Intent intent;
        if(dataExtra instanceof BuyOrder) { //购买订单使用WXPayEntryActivity
            intent = new Intent(cxt, WXPayEntryActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an instance of the target already in the task and
            // finishes the activities above it, instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        } else {
            intent = new Intent(cxt, AliWxRechargeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        intent.putExtra("extra_pay_method", PayMethod.AliPay.name());
        if(dataExtra != null) {
            // The order must be a BaseOrder; otherwise this cast throws ClassCastException.
            intent.putExtra("extra_order", (BaseOrder)dataExtra);
        }
        if(listener != null) {
            intent.putExtra("extra_listener", ListenerProxy.newProxy(listener));
        }
        return intent;
    }
}
