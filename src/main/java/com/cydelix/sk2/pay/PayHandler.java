package com.cydelix.sk2.pay;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * android 支付提供不同的支付方式，具体支付handler
 * 要使用就使用PayLauncher,进行跳转
 */
public abstract class PayHandler {

    /**
     * @param cxt 此cxt会跳转的目标Activity，因此最好是Activity，不然flag需要注意Target Activity下的新启动Activity的flag
     *            具体类中需要对一些数据进行校验，具体数据参考各个类中校验
     * @param listener 监听异步回调，允许为null,具体说明见PayResultListener
     */
    public abstract void pay(Context cxt, @NonNull PayOrder dataExtra, PayResultListener listener);
}
