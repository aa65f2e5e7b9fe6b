/*
 * Runs an Alipay SDK payment off the calling thread and turns the SDK's result status into a code
 * and a localized message for a PayResultCallback. pay stores the callback and starts a worker
 * thread that calls PayTask.pay. The result string is then posted to a Handler, which parses it
 * and invokes the callback.
 */
package com.cydelix.sk2.pay.callback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.cydelix.sk2.R;

/**
 * 支付宝的包装类。
 */
public class AlipayHelper {

    /**
     * Message.what tag that marks an SDK result for the handler.
     */
    private static final int SDK_PAY_FLAG = 1;

    private Activity activity;
    private static AlipayHelper instance;
    private PayResultCallback callback;

    private AlipayHelper(Activity activity) {
        this.activity = activity;
    }

    public static AlipayHelper getInstance(Activity activity) {
        // The first activity passed is kept for the life of the shared instance; later calls
        // ignore their argument.
        if (instance == null) {
            instance = new AlipayHelper(activity);
        }
        return instance;
    }

    /**
     * A helper bound to this activity, for one payment started from it.
     */
    public static AlipayHelper with(Activity activity) {
        return new AlipayHelper(activity);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.parse();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus,"9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        callback.onResult(9000, activity.getString(R.string.video_pay_success));
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus,"8000")) {
                            // Status 8000 is reported as code 4000 with its own message string,
                            // while 4000 and any unlisted status share the failure message.
                            callback.onResult(4000,activity.getString(R.string.video_pay_unknow));
                        } else if (TextUtils.equals(resultStatus,"4000")) {
                            callback.onResult(4000, activity.getString(R.string.video_pay_failure));
                        } else if (TextUtils.equals(resultStatus,"6001")) {
                            callback.onResult(6001,activity.getString(R.string.video_pay_cancel));
                        } else if (TextUtils.equals(resultStatus,"6002")) {
                            callback.onResult(6002, activity.getString(R.string.video_pay_network));
                        } else {
                            callback.onResult(4000, activity.getString(R.string.video_pay_failure));
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public void pay(final String payInfo,PayResultCallback callback) {
        // Overwrites any earlier callback, so on the shared instance only the callback from the
        // most recent pay call receives results.
        this.callback = callback;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // This SDK call blocks, hence the separate thread; its result string is handed
                // back to the handler's thread.
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
