package com.cydelix.sk2.pay;

/**
 * Constant names are the registry keys and the "extra_pay_method" intent value, so renaming one
 * changes both.
 */
public enum PayMethod {

    Wallet, //钱包
    Card, //卡密
    Friend, //找朋友
    Wechat, //微信
    AliPay, //阿里
    Coupon //代金券
}
