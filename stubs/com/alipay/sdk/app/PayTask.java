// Stand-in for the Alipay SDK (com.alipay.sdk), not served: answers unpaid unless a test sets paid.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * The Alipay payment call. No Alipay app or service is reached: every payment ends as cancelled
 * by the user (resultStatus 6001), unless a test's own call of {@link #answerNextPayWith} asks
 * for another status (e.g. "9000", paid) for the next payment only.
 */
public class PayTask {
    private static volatile String nextStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: the status the next pay() answers with ("9000" paid, "8000", "4000", "6001", "6002"). */
    public static void answerNextPayWith(String resultStatus) {
        nextStatus = resultStatus;
    }

    /** Blocks like the real call (so never on the main thread) and returns the result string. */
    public synchronized String pay(String orderInfo, boolean showPayLoading) {
        // showPayLoading is ignored here, whereas the real PayTask shows a loading view while
        // paying when it is true.
        String status = nextStatus;
        nextStatus = null;
        if (status == null) {
            status = "6001";
        }
        String memo;
        String result = "";
        switch (status) {
            case "9000":
                memo = "";
                result = orderInfo + "&success=\"true\"";
                break;
            case "8000":
                memo = "正在处理中";
                break;
            case "6002":
                memo = "网络连接出错";
                break;
            case "4000":
                memo = "订单支付失败";
                break;
            default:
                memo = "用户中途取消";
                break;
        }
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
