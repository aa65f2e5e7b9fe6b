/*
 * Starts FriendRechargeActivity for a recharge order, first turning a purchase order into a
 * zero-amount RechargeOrder for the current session's uid. The resulting RechargeOrder, the Friend
 * method name and an optional proxied listener travel as intent extras.
 */
package com.cydelix.sk2.pay.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.pay.PayHandler;
import com.cydelix.sk2.pay.PayMethod;
import com.cydelix.sk2.pay.PayOrder;
import com.cydelix.sk2.pay.PayResultListener;
import com.cydelix.sk2.pay.util.Preconditions;
import com.cydelix.sk2.pay.order.BuyOrder;
import com.cydelix.sk2.pay.order.RechargeOrder;
import com.cydelix.sk2.pay.ui.activity.FriendRechargeActivity;

public class FriendPayHandler extends PayHandler {

    @Override
    public void pay(Context cxt, @NonNull PayOrder dataExtra, PayResultListener listener) {
        // A null order throws IllegalArgumentException before any conversion.
        Preconditions.checkNotNull(dataExtra, "order must not null when pay");//订单不能为空

        PayOrder rechargeOrder;
        if(dataExtra instanceof BuyOrder) { //由BuyOrder转换为RechargeOrder
            // Uses the same wrapping as PayLauncher.rechargeBuyOrder, so both routes give
            // FriendRechargeActivity an order of the same shape.
            rechargeOrder = new RechargeOrder(String.valueOf(UserSessionManager.getInstance().getUid()), 0.0, (BuyOrder) dataExtra);
        } else {
            // Any order that is not a BuyOrder must already be a RechargeOrder; an order of
            // another type throws ClassCastException here.
            rechargeOrder = (RechargeOrder) dataExtra;
        }
        cxt.startActivity(buildIntent(cxt, (RechargeOrder) rechargeOrder, listener));
    }

    private Intent buildIntent(Context cxt, RechargeOrder rechargeOrder, PayResultListener listener) {
        Intent intent = new Intent(cxt, FriendRechargeActivity.class);
        intent.putExtra("extra_pay_method", PayMethod.Friend.name());
        intent.putExtra("extra_order", rechargeOrder);
        if(listener != null) {
            intent.putExtra("extra_listener", ListenerProxy.newProxy(listener));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
