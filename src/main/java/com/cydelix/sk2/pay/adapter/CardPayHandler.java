/*
 * Opens CardRechargeActivity for any non-null order, passing the order, the Card method name and,
 * if one is given, a proxied listener as extras.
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
import com.cydelix.sk2.pay.ui.activity.CardRechargeActivity;

public class CardPayHandler extends PayHandler {

    @Override
    public void pay(Context cxt, PayOrder dataExtra, PayResultListener listener) {
        // A null order throws IllegalArgumentException here, so no activity starts.
        Preconditions.checkNotNull(dataExtra, "order must not null when pay");//订单不能为空
        cxt.startActivity(buildIntent(cxt, dataExtra, listener));
    }

    private Intent buildIntent(Context cxt, PayOrder dataExtra, PayResultListener listener) {
        Intent intent = new Intent(cxt, CardRechargeActivity.class);
        intent.putExtra("extra_pay_method", PayMethod.Card.name());
        if(dataExtra != null) {
            // The order is cast to BaseOrder so it can go in as an extra; an order that is not a
            // BaseOrder throws ClassCastException.
            intent.putExtra("extra_order", (BaseOrder) dataExtra);
        }
        if(listener != null) {
            // PayResultListener is neither Serializable nor Parcelable, so a serializable
            // ListenerProxy stands in for it and forwards results through a static store of weak
            // references.
            intent.putExtra("extra_listener", ListenerProxy.newProxy(listener));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
