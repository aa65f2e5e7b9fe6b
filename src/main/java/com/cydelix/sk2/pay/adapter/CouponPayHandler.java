/*
 * Opens VoucherValidListActivity to pay a feed order with a coupon, carrying the order, the Coupon
 * method name and an optional proxied listener in the intent.
 */
package com.cydelix.sk2.pay.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.cydelix.sk2.pay.PayHandler;
import com.cydelix.sk2.pay.PayMethod;
import com.cydelix.sk2.pay.PayOrder;
import com.cydelix.sk2.pay.PayResultListener;
import com.cydelix.sk2.pay.order.BaseOrder;
import com.cydelix.sk2.pay.order.FeedOrder;
import com.cydelix.sk2.pay.ui.voucher.VoucherValidListActivity;

public class CouponPayHandler extends PayHandler {

    @Override
    public void pay(Context cxt, @NonNull PayOrder dataExtra, PayResultListener listener) {
        // Only FeedOrder is accepted; a null order also fails this instanceof test, so it throws
        // IllegalArgumentException instead of reaching the intent.
        if (!(dataExtra instanceof FeedOrder)) {
            throw new IllegalArgumentException("coupon pay only support feed order, now");
        }

        cxt.startActivity(buildIntent(cxt, dataExtra, listener));
    }

    private Intent buildIntent(Context cxt, PayOrder dataExtra, PayResultListener listener) {
        Intent intent = new Intent(cxt, VoucherValidListActivity.class);
        intent.putExtra("extra_pay_method", PayMethod.Coupon.name());
        if(dataExtra != null) {
            intent.putExtra("extra_order", (BaseOrder) dataExtra);
        }
        if(listener != null) {
            intent.putExtra("extra_listener", ListenerProxy.newProxy(listener));
        }
        // CLEAR_TOP plus SINGLE_TOP brings back a VoucherValidListActivity already in the task and
        // delivers this intent to it, rather than creating another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
