/*
 * Sends purchase and recharge requests either straight to the PayHandler registered for a chosen
 * PayMethod or, when no usable method is given, to a selection screen: PayMethodActivity for
 * purchases and RechargeMethodActivity for recharges. The recharge entry points build a
 * RechargeOrder from the current session's uid before routing it.
 */
package com.cydelix.sk2.pay;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.pay.adapter.PayHandlerRegistry;
import com.cydelix.sk2.pay.order.BuyOrder;
import com.cydelix.sk2.pay.order.RechargeOrder;
import com.cydelix.sk2.pay.uikit.PayMethodActivity;
import com.cydelix.sk2.pay.uikit.RechargeMethodActivity;

public class PayLauncher {
    /**
     * 支付购买订单
     *
     * @param context  cxt
     * @param buyOrder 购买基础信息
     * @param listener 结果回调
     */
    public static void pay(Context context, @NonNull BuyOrder buyOrder, PayResultListener listener) {
        // A null method always sends the buyer to the method-picking screen.
        payWithMethod(context, null, buyOrder, listener);
    }

    /**
     * 支付购买订单，传入支付方式，为null时手动选择支付方式
     *
     * @param context  cxt
     * @param payMethod 支付方式
     * @param buyOrder 购买基础信息
     * @param listener 支付回调结果
     */
    public static void payWithMethod(Context context, PayMethod payMethod, @NonNull BuyOrder buyOrder, PayResultListener listener) {
        if (payMethod != null) {
            // Any non-null method resolves, because the registry registers every PayMethod
            // constant; the chosen handler then applies its own order-type checks.
            PayHandlerRegistry.get(payMethod).pay(context, buyOrder, listener);
        } else {
            PayMethodActivity.start(context, buyOrder, listener);
        }
    }

    /**
     * 充值
     *
     * @param cxt      调用context
     * @param listener 结果回调
     */
    public static void recharge(Context cxt, PayResultListener listener) {
        // Because the method is null, a plain recharge always opens RechargeMethodActivity.
        payRechargeOrder(cxt, null, new RechargeOrder(String.valueOf(UserSessionManager.getInstance().getUid())), listener);
    }

    public static void rechargeBuyOrder(Context cxt, PayMethod method, BuyOrder buyOrder, PayResultListener listener) {
        // Wraps the purchase in a RechargeOrder built from the session uid, the amount 0.0 and the
        // buy order.
        payRechargeOrder(cxt, method, new RechargeOrder(String.valueOf(UserSessionManager.getInstance().getUid()), 0.0, buyOrder), listener);
    }

    public static void payRechargeOrder(Context cxt, PayMethod method, @NonNull RechargeOrder rechargeOrder, PayResultListener listener) {
        // Only these four methods go to a handler directly; Wallet, Coupon and null fall through
        // to the recharge method screen.
        if (method == PayMethod.Wechat || method == PayMethod.AliPay
                || method == PayMethod.Friend || method == PayMethod.Card) {
            PayHandlerRegistry.get(method).pay(cxt, rechargeOrder, listener);
        } else {
            RechargeMethodActivity.start(cxt, rechargeOrder, listener);
        }
    }
}
