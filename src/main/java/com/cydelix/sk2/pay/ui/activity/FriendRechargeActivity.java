/*
 * Lets the user recharge an amount on behalf of a friend, either as a plain recharge or to pay for
 * a purchase carried by the incoming order. onCreate reads the pay method, result listener and
 * order from the Intent, then wires up a number keypad whose value drives the total label. A
 * WeChat tap posts the recharge at once, while an Alipay tap first opens a phone picker and posts
 * only after its result arrives in onActivityResult. A successful post that returns a link shares
 * that link to WeChat, and a confirmed share shows a dialog that reports -1 to the listener and
 * closes the screen. Cancelling reports 0.
 */
package com.cydelix.sk2.pay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.resp.InsteadResp;
import com.cydelix.sk2.net.FeedApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.pay.PayMethod;
import com.cydelix.sk2.pay.PayOrder;
import com.cydelix.sk2.pay.PayResultListener;
import com.cydelix.sk2.pay.order.RechargeOrder;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.util.ThirdShareHelper;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.component.ToastUtil;
import com.cydelix.sk2.view.widget.NumberIptBoard;

import java.util.Map;

/**
 * 好友充值
 */

public class FriendRechargeActivity extends TitleBarActivity implements View.OnClickListener, ThirdShareHelper.ShareListener {

    private PayResultListener listener;

    private ThirdShareHelper shareHelper;//分享助手
    private PayMethod payMethod;//支付方式
    /**
     * Cleared while the keypad reports its input as over the limit; while it is false, onClick
     * ignores every payment tap.
     */
    private boolean inputEnabled = true;//用户输入是否未超过上限

    private ImageView wechatSelected;//微信充值图标
    private ImageView alipaySelected;//支付宝充值图标

    /**
     * Copied from the keypad in onClick just before a request and written into the order by
     * buildOrder. It keeps the last checked value across the Alipay phone-picker round trip.
     */
    private double amount;//实际用户输入金额
    private RechargeOrder order;

    private TextView wechatButton;//微信支付
    private TextView alipayButton;//支付宝支付
    private TextView totalMoney;
    private TextView friendPayTips; //支付提示
    private NumberIptBoard numberIptBoard;//自定义数字键盘

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_recharge);
        shareHelper = ThirdShareHelper.create(this, this);
        showHeader();

        Intent intent = getIntent();
        parseIntent(intent);

        wechatButton = (TextView) findViewById(R.id.wchat);
        wechatButton.setOnClickListener(this);
        alipayButton = (TextView) findViewById(R.id.alipay);
        alipayButton.setOnClickListener(this);
        alipaySelected = (ImageView) findViewById(R.id.alSelected);
        wechatSelected = (ImageView) findViewById(R.id.wcSelected);
        totalMoney = (TextView) findViewById(R.id.totalMoney);
        friendPayTips = (TextView)findViewById(R.id.friend_pay_tips);

        // An order with no attached buy order is a plain recharge, so the purchase tip is hidden;
        // otherwise the pay-for-friend title and the tip are shown.
        if (hasNoBuyOrder(order)) {
            setTitle(R.string.payment_replacer);
            friendPayTips.setVisibility(View.GONE);
        } else {
            setTitle(R.string.payment_pay_replacer);
            friendPayTips.setVisibility(View.VISIBLE);
        }

        numberIptBoard = (NumberIptBoard) findViewById(R.id.number_ipt_board);
        // This is the same 10000 ceiling that onClick checks before sending anything.
        numberIptBoard.setMaxIptCount(10000);
        numberIptBoard.setOnNumberChanged(new NumberIptBoard.OnNumberChangedListener() {
            @Override
            public void onNumberSelected(View v, float number) {
                totalMoney.setText(getString(R.string.money_unit, CommonUtils.formatPrice(number)));
            }

            @Override
            public void onOverLimitChanged(boolean overLimit) {
                if (overLimit) {
                    inputEnabled = false;
                } else {
                    inputEnabled = true;
                }
                // Refreshes the label with the keypad's current value whenever the over-limit
                // state flips.
                totalMoney.setText(getString(R.string.money_unit, CommonUtils.formatPrice(numberIptBoard.getIptNumber())));
            }
        });
        double price = order.getPrice();
        // A preset price under 0.1 counts as none, so the label shows whatever the keypad holds. A
        // price such as 25.5 is shown and also loaded into the keypad, so paying without edits
        // sends 25.5.
        if (price < 0.1) {
            totalMoney.setText(getString(R.string.money_unit, CommonUtils.formatPrice(numberIptBoard.getIptNumber())));
        } else {
            totalMoney.setText(getString(R.string.money_unit, CommonUtils.formatPrice(price)));
            numberIptBoard.setIptNumber((float) price);
        }

        findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPay();
            }
        });
    }

    @Override
    public void onBackPressed() {
        cancelPay();
    }

    private void parseIntent(Intent intent) {
        // The extra must be the name of a PayMethod constant; Enum.valueOf throws otherwise,
        // including when the extra is absent.
        payMethod = PayMethod.valueOf(intent.getStringExtra("extra_pay_method"));
        listener = (PayResultListener) intent.getSerializableExtra("extra_listener");
        order = (RechargeOrder) intent.getSerializableExtra("extra_order");
        // Without an incoming order, a fresh recharge order is built for the signed-in user's id.
        if (order == null) {
            order = new RechargeOrder(String.valueOf(UserSessionManager.getInstance().getUid()));
        }
    }

    /**
     * 构造充值参数
     */
    private PayOrder buildOrder(int payType, String phone, double amount, RechargeOrder order) {
        // Only the Alipay path (9002) must carry the friend's phone; the WeChat path (9001) passes
        // null. Any pay type other than 9002 maps to paytype 2.
        if (9002 == payType && TextUtils.isEmpty(phone)) {
            throw new IllegalArgumentException("must set phone when recharged by alipay friend");
        }
        //充值时的充值总金额
        order.setAmount(amount);
        //支付方式，1支付宝，2 微信
        order.putParam("paytype", (9002 == payType ? 1 : 2));
        //手机号码
        order.putParam("phone", phone);
        // Returns the same order it was given, now changed, so a second attempt overwrites amount,
        // paytype and phone on that same instance.
        return order;
    }

    /**
     * 判断是否没有购买订单
     */
    private boolean hasNoBuyOrder(RechargeOrder rechargeOrder) {
        return rechargeOrder.getBuyOrder() == null;
    }

    private void requestRecharge(int payType, String phone) {
        showProgress(true);
        // Builds the params from the current amount and order, then posts them. Both callbacks
        // hide the progress shown above before reporting.
        postPayParams(buildOrder(payType, phone, amount, order).getPayParamsMap(), new HttpManager.HttpCallback() {
            @Override
            public void onFailure(String api, Exception e) {
                showProgress(false);
                LogUtils.error("FriendRechargeActivity", "onFailure:url" + api + ",Exception:" + e.getMessage());
                // Any code other than -1 goes down the toast branch of showRechargeResult, so the
                // screen stays open.
                showRechargeResult(20, "网络错误");
            }

            @Override
            public void onSuccess(String api, HttpResp resp) {
                showProgress(false);
                int code = resp.getCode();
                LogUtils.debug("FriendRechargeActivity", "onSuccess, url: " + api + ",code:" + code);
                // Code 1 means the request was accepted. A returned link is shared to WeChat, and
                // success then waits for the share result; a response with no link is treated as
                // already sent.
                if (code == 1) {
                    InsteadResp insteadResp = resp.parseData(InsteadResp.class);
                    if (insteadResp != null && !TextUtils.isEmpty(insteadResp.getUrl())) {
                        shareToWechat(insteadResp.getUrl(), insteadResp.getTitle(), insteadResp.getMessage());
                    } else {
                        showRechargeResult(-1, "充值请求发送成功");
                    }
                } else {
                    showRechargeResult(20, resp.getErrmsg());//充值失败信息
                }
            }
        });
    }

    private void postPayParams(Map<String, Object> map, HttpManager.HttpCallback callback) {
        String tag = "FriendRechargeActivity";
        // Sends under a fixed tag with the current user's session token.
        FeedApi.insteadRecharge(tag, map, UserSessionManager.getInstance().getToken(), callback);
    }

    private void shareToWechat(String url, String title, String message) {
        // The outcome comes back asynchronously through onShareResult.
        shareHelper.share(ThirdShareHelper.ShareTo.WECHAT, null, title, message, url);
    }

    @Override
    public void onShareResult(ThirdShareHelper.ShareTo shareTo, int code, String msg) {
        // Only code 0 counts as shared; any other code leaves the screen open with no message.
        if (code == 0) {
            showRechargeResult(-1, "充值请求发送成功");
        }
    }

    /**
     * 退出支付
     */
    private void cancelPay() {
        // Result code 0 tells the caller that the payment was cancelled.
        if (listener != null) {
            listener.onResult(0, getString(R.string.video_pay_cancel));
        }
        finish();
    }

    /**
     * 显示充值结果
     *
     * @param resultCode -1 表示成功
     * @param msg        充值结果
     */
    private void showRechargeResult(final int resultCode, String msg) {
        // On -1 the listener is told only when the user presses the dialog button, which also
        // closes the screen. Other codes just toast a non-empty message.
        if (resultCode == -1) {
            PromptDialogUtils.showSingleButtonDialog(FriendRechargeActivity.this, "分享成功", msg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onResult(resultCode, "分享成功");
                    }
                    finish();
                }
            });
        } else {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.showToast(msg);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择手机号
        if (requestCode == 101 && resultCode == RESULT_OK) {
            //设置电话
            String phone = data.getStringExtra("extra_phone");
            // Request code 101 matches the picker started for Alipay in onClick. The phone it
            // returns drives the 9002 request, using the amount stored at that point.
            requestRecharge(9002, phone);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the share helper created in onCreate release its resources.
        shareHelper.release();
    }

    @Override
    public void onClick(View v) {
        // Both pay buttons route here, so an over-limit keypad blocks both of them.
        if (!inputEnabled) {
            return;
        }

        float number = numberIptBoard.getIptNumber();
        // Zero or negative input, and anything above 10000, opens a dialog whose confirm button
        // refocuses the keypad. For example, 10000 passes while 10000.5 is refused.
        if (number <= 0) {
            PromptDialogUtils.showOkCancelDialog(FriendRechargeActivity.this, null, getString(R.string.money_recharge_empty_money),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberIptBoard.focusMoneyInput();
                        }
                    });
            return;
        } else if (number > 10000) {
            PromptDialogUtils.showOkCancelDialog(FriendRechargeActivity.this, null, "充值金额不能超过10000元",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberIptBoard.focusMoneyInput();
                        }
                    });
            return;
        }
        // The float value is widened to double here.
        this.amount = number;
        int id = v.getId();
        // WeChat posts at once; Alipay waits for a phone number from the picker.
        if (id == R.id.wchat) {
            requestRecharge(9001, null);
        } else if (id == R.id.alipay) {
            AlipayRechargePickPhoneActivity.start(this, 101);
        }
    }
}
