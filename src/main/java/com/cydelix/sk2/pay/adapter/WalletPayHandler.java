/*
 * Starts WXPayEntryActivity to pay a purchase order from the wallet, carrying the order, the
 * Wallet method name and an optional proxied listener.
 */
package com.cydelix.sk2.pay.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.cydelix.sk2.pay.PayHandler;
import com.cydelix.sk2.pay.PayMethod;
import com.cydelix.sk2.pay.PayOrder;
import com.cydelix.sk2.pay.PayResultListener;
import com.cydelix.sk2.pay.util.Preconditions;
import com.cydelix.sk2.pay.order.BuyOrder;
import com.cydelix.sk2.wxapi.WXPayEntryActivity;

public class WalletPayHandler extends PayHandler {

    @Override
    public void pay(Context cxt, @NonNull PayOrder dataExtra, PayResultListener listener) {
        // A null order fails here with the not-null message, and a non-null order of another type
        // fails the BuyOrder check below; both throw IllegalArgumentException.
        Preconditions.checkNotNull(dataExtra, "order must not null when pay");//订单不能为空
        //钱包支付只支持BuyOrder
        if(!(dataExtra instanceof BuyOrder)) {
            throw new IllegalArgumentException("wallet pay only support buy order");
        }

        cxt.startActivity(buildIntent(cxt, (BuyOrder) dataExtra, listener));
    }

    private Intent buildIntent(Context cxt, BuyOrder buyOrder, PayResultListener listener) {
        Intent intent;
        intent = new Intent(cxt, WXPayEntryActivity.class);
        // Uses the same flags as the Alipay and WeChat purchase paths to WXPayEntryActivity: an
        // instance already in the task is reused, the activities above it are cleared, and no
        // transition animation plays.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("extra_pay_method", PayMethod.Wallet.name());
        intent.putExtra("extra_order", buyOrder);
        if(listener != null) {
            intent.putExtra("extra_listener", ListenerProxy.newProxy(listener));
        }
        return intent;
    }
}
