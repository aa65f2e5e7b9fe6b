/*
 * Maps every PayMethod constant to one shared PayHandler instance, built once in a static
 * initializer, and hands these out by method.
 */
package com.cydelix.sk2.pay.adapter;

import com.cydelix.sk2.pay.PayHandler;
import com.cydelix.sk2.pay.PayMethod;

import java.util.HashMap;

public class PayHandlerRegistry {

    private static final HashMap<String, PayHandler> handlers;

    static {
        handlers = new HashMap<>(10);

        //通过静态代码块进行默认支付handler注册
        register(PayMethod.Wechat, new WechatPayHandler());
        register(PayMethod.AliPay, new AliPayHandler());
        register(PayMethod.Friend, new FriendPayHandler());
        register(PayMethod.Card, new CardPayHandler());
        register(PayMethod.Coupon, new CouponPayHandler());
        register(PayMethod.Wallet, new WalletPayHandler());
    }

    private static void register(PayMethod type, PayHandler handler) {
        // Keyed by the enum's name(); registering the same method again replaces its handler.
        handlers.put(type.name(), handler);
    }

    public static PayHandler get(PayMethod type) {
        // type must be non-null, since name() is called on it.
        return handlers.get(type.name());
    }
}
