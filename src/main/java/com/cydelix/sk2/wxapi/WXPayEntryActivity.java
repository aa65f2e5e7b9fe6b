/*
 * Runs one payment for a PayOrder through WeChat, Alipay or the in-app wallet, then closes and
 * reports the outcome. The caller passes the pay method name, an optional PayResultListener and
 * the order as intent extras. onCreate chooses the flow: recharge orders use the PayApi app
 * endpoints, and other orders use the FeedApi endpoints. Each server call returns to an
 * HttpCallback, which either finishes with an error or hands off to the WeChat or Alipay client.
 * Their results come back through onResp or onResult. Every path ends in finishWithResult, which
 * maps the outcome to a result code: -1 for success, 0 for cancel, 20 for failure and 21 for
 * insufficient balance.
 */
package com.cydelix.sk2.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.net.FeedApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.net.HttpManager.HttpCallback;
import com.cydelix.sk2.net.PayApi;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.PayInfo;
import com.cydelix.sk2.pay.PayMethod;
import com.cydelix.sk2.pay.PayOrder;
import com.cydelix.sk2.pay.PayResultListener;
import com.cydelix.sk2.pay.callback.AlipayHelper;
import com.cydelix.sk2.pay.callback.PayResultCallback;
import com.cydelix.sk2.pay.order.RechargeOrder;
import com.cydelix.sk2.pay.ui.activity.RechargeSuccActivity;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.util.wxpay.PayRequestBuilder;
import com.cydelix.sk2.view.activity.BaseActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付中转activity：发起微信、支付宝或钱包支付，并接收微信支付的回调
 */
public class WXPayEntryActivity extends BaseActivity implements PayResultCallback, IWXAPIEventHandler {

    /**
     * Also used as the tag on every HTTP request, so onDestroy can cancel exactly this screen's
     * calls.
     */
    private static final String TAG = "WXPayEntryActivity";

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI wxApi;

    /**
     * Read from the intent extras in onCreate; the listener may be null, which changes how
     * finishWithResult behaves.
     */
    private PayResultListener payListener;
    private PayOrder order;
    private PayMethod payMethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans);

        Intent intent = getIntent();

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");
        // Called before the extras are read, so a launch intent carrying a WeChat pay result is
        // routed to onResp.
        wxApi.handleIntent(intent, this);

        // A missing extra makes PayMethod.valueOf throw NullPointerException, and an unknown name
        // throws IllegalArgumentException, so the activity fails in onCreate.
        payMethod = parsePayMethod(intent.getStringExtra("extra_pay_method"));
        payListener = (PayResultListener) intent.getSerializableExtra("extra_listener");
        order = (PayOrder) intent.getSerializableExtra("extra_order");

        // For recharge orders, any method other than Wechat, including Wallet, is paid with
        // Alipay.
        if (isRecharge()) {
            if (payMethod == PayMethod.Wechat) {
                payWithWechatApp();
            } else {
                payWithAlipayApp();
            }
        } else {
            if (payMethod == PayMethod.Wechat) {
                payWithWechatH5();
            } else if (payMethod == PayMethod.AliPay) {
                payWithAlipayH5();
            } else {
                payWithWallet();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A WeChat pay result that arrives while this screen is open is delivered here and reaches
        // onResp.
        wxApi.handleIntent(intent, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending payment requests so their callbacks do not run against a finished
        // activity.
        HttpManager.getInstance().cancelCallsWithTag(TAG);
    }

    @Override
    public void onBackPressed() {
        // Pressing back is reported as a cancellation with code 0, the same as a user cancel from
        // either client.
        finishWithResult(0, getString(R.string.video_pay_cancel));
    }

    @Override
    public void onReq(BaseReq req) {

    }

    // 微信支付结果回调
    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are handled: errCode 0 maps to success (-1), -2 (user cancel) maps to
        // 0, and any other code maps to 20 with the SDK's error text.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                finishWithResult(-1, getString(R.string.video_pay_success));
            } else if (resp.errCode == -2) {
                finishWithResult(0, getString(R.string.video_pay_cancel));
            } else {
                finishWithResult(20, resp.errStr);
            }
        }
    }

    // 支付宝支付结果回调
    @Override
    public void onResult(int resultCode, String resultInfo) {
        // Example: 9000 finishes with -1, 6002 or 4000 finish with 20 and Alipay's own message,
        // and 6001 finishes with 0. Any other code is ignored and the screen stays open.
        switch (resultCode) {
            case 9000:
                finishWithResult(-1, getString(R.string.video_pay_success));
                break;
            case 6002:
            case 4000:
                finishWithResult(20, resultInfo);
                break;
            case 6001:// 用户中途取消
                finishWithResult(0, getString(R.string.video_pay_cancel));
                break;
            default:
                break;
        }
    }

    private boolean isRecharge() {
        return order instanceof RechargeOrder;
    }

    private PayMethod parsePayMethod(String payMethod) {
        PayMethod method = PayMethod.valueOf(payMethod);
        // Rejects any other PayMethod constant, so the branches in onCreate only ever see these
        // three.
        if (method != PayMethod.AliPay && method != PayMethod.Wechat && method != PayMethod.Wallet) {
            throw new IllegalArgumentException("only support alipay, wechat and wallet");
        }
        return method;
    }

    private void finishWithResult(int resultCode, String resultInfo) {
        // A successful recharge with no listener opens the recharge-success screen with the order
        // price. With a listener, every outcome is delivered to it and the screen closes without
        // animation. Without a listener, any other outcome leaves this screen open.
        if (isRecharge() && resultCode == -1 && payListener == null) {
            RechargeSuccActivity.start(this, order.getPrice(), resultInfo, payListener);
            finish();
        } else if (payListener != null) {
            payListener.onResult(resultCode, resultInfo);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    private void payWithWechatH5() {
        if (!checkWechatSupport()) return;

        showProgress(true);
        FeedApi.getWechatPay(TAG, order.getPayParamsMap(), UserSessionManager.getInstance().getToken(), wxPayCallback);
    }

    private void payWithWechatApp() {
        if (!checkWechatSupport()) return;

        showProgress(true);
        PayApi.getWechatRecharge(TAG, order.getPayParamsMap(), UserSessionManager.getInstance().getToken(), wxPayCallback);
    }

    private boolean checkWechatSupport() {
        // Stops before any network call when the installed WeChat client reports an API level
        // below the minimum the SDK needs for payment, and reports failure code 20.
        if (wxApi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            finishWithResult(20, getString(R.string.wechatsdk_demo_not_support_api_hint));
            return false;
        }
        return true;
    }

    /**
     * Shared by the recharge and non-recharge WeChat flows. A response code of 1 means the server
     * returned signed pay parameters. These are built into a request and sent to WeChat, and the
     * final result arrives later through onResp.
     */
    private HttpCallback wxPayCallback = new HttpCallback() {
        @Override
        public void onFailure(String url, Exception e) {
            showProgress(false);
            LogUtils.errorWithThrowable(TAG, url, e);
            finishWithResult(20, "网络错误");
        }

        @Override
        public void onSuccess(String url, HttpResp resp) {
            showProgress(false);
            int code = resp.getCode();
            LogUtils.debug(TAG, "onSuccess, url: " + url + ",code:" + code);
            if (code == 1) {
                PayInfo info = resp.parseData(PayInfo.class);
                // Only the return value of sendReq is logged; if it fails, no result is reported
                // until WeChat calls back or the user presses back.
                BaseReq req = PayRequestBuilder.with(WXPayEntryActivity.this).build(info);
                LogUtils.debug(TAG, "wxApi.sendReq: " + wxApi.sendReq(req));
            } else {
                finishWithResult(20, resp.getErrmsg());
            }
        }
    };

    private void payWithAlipayH5() {
        showProgress(true);
        FeedApi.getPay(TAG, order.getPayParamsMap(), UserSessionManager.getInstance().getToken(), alipayCallback);
    }

    private void payWithAlipayApp() {
        showProgress(true);
        PayApi.getAlipayRecharge(TAG, order.getPayParamsMap(), UserSessionManager.getInstance().getToken(), alipayCallback);
    }

    /**
     * Shared by both Alipay flows: on code 1 it reads the "form" string from the response data and
     * passes it to AlipayHelper, with this activity as the callback that receives onResult.
     */
    private HttpCallback alipayCallback = new HttpCallback() {

        @Override
        public void onFailure(String url, Exception e) {
            LogUtils.error(TAG, "onFailure:url" + url + ",Exception:" + e.getMessage());
            showProgress(false);
            finishWithResult(20, "网络错误");
        }

        @Override
        public void onSuccess(String url, HttpResp response) {
            showProgress(false);
            int code = response.getCode();
            LogUtils.debug(TAG, "onSuccess, url: " + url + ",code:" + code);
            if (code == 1) {
                String formStr = "";
                try {
                    formStr = new JSONObject(response.getData()).getString("form");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                AlipayHelper.with(WXPayEntryActivity.this).pay(formStr, WXPayEntryActivity.this);
            } else {
                finishWithResult(20, response.getErrmsg());
            }
        }
    };

    private void payWithWallet() {
        showProgress(true);
        // The wallet flow needs no third-party client: the server's response code alone decides
        // the outcome.
        FeedApi.getBalancePay(TAG, order.getPayParamsMap(), UserSessionManager.getInstance().getToken(), new HttpCallback() {

            @Override
            public void onFailure(String url, Exception e) {
                showProgress(false);
                finishWithResult(20, "网络错误");
            }

            @Override
            public void onSuccess(String url, HttpResp response) {
                showProgress(false);
                int code = response.getCode();
                LogUtils.debug(TAG, "onSuccess, url: " + url + ",code:" + code);
                if (code == 1) {
                    finishWithResult(-1, getString(R.string.video_pay_success));
                } else if (code == 120001) {
                    // 余额不足
                    finishWithResult(21, getString(R.string.video_play_balance_not_enough));
                } else {
                    finishWithResult(20, response.getErrmsg());
                }
            }
        });
    }
}
