/*
 * Lets the user choose how to pay for a BuyOrder. start packs the order and an optional result
 * listener into the intent. When the screen opens or is reused, readIntent, showPayMethods and
 * showOrderInfo refresh it from that intent, and showOrderInfo also loads the wallet balance and
 * coupon count. Tapping a method hands the order to the matching handler from PayHandlerRegistry.
 * All handlers report back through resultCallback into handleResult. Cancelling by any route
 * closes the screen and reports code 0 to the caller's listener.
 */
package com.cydelix.sk2.pay.uikit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.resp.MoneyAssetResp;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.net.MoneyApi;
import com.cydelix.sk2.pay.PayLauncher;
import com.cydelix.sk2.pay.PayMethod;
import com.cydelix.sk2.pay.PayResultListener;
import com.cydelix.sk2.pay.adapter.ListenerProxy;
import com.cydelix.sk2.pay.adapter.PayHandlerRegistry;
import com.cydelix.sk2.pay.order.BuyOrder;
import com.cydelix.sk2.pay.order.PostageOrder;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.component.ToastUtil;

public class PayMethodActivity extends TitleBarActivity implements View.OnClickListener {
    private static final String TAG = "PayMethodActivity";

    private TextView totalText;
    private TextView paymentAmountText;
    private RelativeLayout walletPay;
    private TextView walletTitle;
    private TextView balanceText;
    private TextView cardPay;
    private TextView friendPay;
    private TextView wechatPay;
    private TextView alipayPay;
    private RelativeLayout couponPay;
    private TextView voucherSizeText;
    private View couponDivider;
    private TextView amountTipsText;
    private BuyOrder order;
    private PayResultListener resultListener;

    /**
     * Stays false until a balance response reports at least one coupon. Until then, taps on the
     * coupon row are ignored.
     */
    private boolean couponAvailable = false;
    private Button cancelButton;

    /**
     * The listener is optional. When present, it is wrapped by ListenerProxy, which is what
     * readIntent later reads back with getSerializableExtra. CLEAR_TOP together with SINGLE_TOP
     * makes an instance already in the task receive onNewIntent instead of starting a second copy.
     */
    public static void start(Context context, BuyOrder order, PayResultListener listener) {
        Intent intent = new Intent(context, PayMethodActivity.class);
        intent.putExtra("extra_order", order);
        if(listener != null) {
            intent.putExtra("extra_listener", ListenerProxy.newProxy(listener));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHeader();
        setContentView(R.layout.activity_pay);
        // readIntent must run before showPayMethods and showOrderInfo, which both read order.
        // bindViews must run before setClickListeners, which uses the bound views.
        readIntent(getIntent());
        bindViews();
        setClickListeners();
        showPayMethods();
        showOrderInfo();
        // The title bar's left button cancels the same way as the back key and the cancel button.
        findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPayment();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The reused screen takes the new order and listener and shows them.
        setIntent(intent);
        readIntent(intent);
        showPayMethods();
        showOrderInfo();
    }

    @Override
    public void onBackPressed() {
        cancelPayment();
    }

    /**
     * Closes the screen first, then reports code 0 with the cancel text. Nothing is reported if
     * start was given no listener.
     */
    private void cancelPayment() {
        finish();
        if (resultListener != null) {
            resultListener.onResult(0, getString(R.string.video_pay_cancel));
        }
    }

    private void readIntent(Intent intent) {
        order = (BuyOrder) intent.getSerializableExtra("extra_order");
        resultListener = (PayResultListener) intent.getSerializableExtra("extra_listener");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the balance request, which loadBalance registers under this same TAG.
        HttpManager.getInstance().cancel(TAG);
    }

    private void bindViews() {
        totalText = (TextView) findViewById(R.id.total_txt);
        paymentAmountText = (TextView) findViewById(R.id.payment_amount);
        walletPay = (RelativeLayout) findViewById(R.id.wallet_pay);
        walletTitle = (TextView) findViewById(R.id.wallet_title);
        balanceText = (TextView) findViewById(R.id.balancePrice);
        cardPay = (TextView) findViewById(R.id.card_pay);
        friendPay = (TextView) findViewById(R.id.friend_pay);
        wechatPay = (TextView) findViewById(R.id.wechat_pay);
        alipayPay = (TextView) findViewById(R.id.alipay_pay);
        couponPay = (RelativeLayout) findViewById(R.id.coupon_pay);
        voucherSizeText = (TextView) findViewById(R.id.voucher_size);
        couponDivider = findViewById(R.id.coupon_divider);
        amountTipsText = (TextView) findViewById(R.id.amountTips);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
    }

    private void setClickListeners() {
        walletPay.setOnClickListener(this);
        cardPay.setOnClickListener(this);
        friendPay.setOnClickListener(this);
        wechatPay.setOnClickListener(this);
        alipayPay.setOnClickListener(this);
        couponPay.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void showOrderInfo() {
        setTitle(R.string.payment_title);
        // A PostageOrder gets its own heading. Any other order keeps the layout's default text.
        if (order instanceof PostageOrder) {
            totalText.setText(getString(R.string.invoice_pay_title));
        }
        // The amount shown is the price formatted by CommonUtils.formatPrice followed by the
        // app_price_unit string.
        paymentAmountText.setText(CommonUtils.formatPrice(order.getPrice()) + getString(R.string.app_price_unit));
        // The balance is fetched again every time order info is shown, including when a reused
        // screen receives a new order.
        loadBalance();
    }

    /**
     * A single callback is shared by every pay handler and by the recharge flow, so all outcomes
     * go through handleResult.
     */
    private PayResultListener resultCallback = new PayResultListener() {
        @Override
        public void onResult(int code, String message) {
            handleResult(code, message);
        }
    };

    /**
     * -1 is passed on to the caller and closes the screen. 20 shows the message as a toast if it
     * is not empty. 21 offers a recharge. Every other code, including 0, is ignored and the screen
     * stays open.
     */
    private void handleResult(int code, String message) {
        switch (code) {
            case -1: {
                if (resultListener != null) {
                    resultListener.onResult(code, message);
                }
                finish();
                break;
            }
            case 20: {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.show(message);
                }
                break;
            }
            case 21: {
                // 提示是否充值
                showRebalanceDialog();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallet_pay: {
                // Wallet payment first asks for confirmation. The wallet handler runs only if the
                // user confirms.
                PromptDialogUtils.showOkCancelDialog(this, null, getString(R.string.video_play_rebalance_commit),new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PayHandlerRegistry.get(PayMethod.Wallet).pay(PayMethodActivity.this, order, resultCallback);
                    }
                });
                break;
            }
            case R.id.card_pay: {
                PayHandlerRegistry.get(PayMethod.Card).pay(PayMethodActivity.this, order, resultCallback);
                break;
            }
            case R.id.friend_pay: {
                PayHandlerRegistry.get(PayMethod.Friend).pay(PayMethodActivity.this, order, resultCallback);
                break;
            }
            case R.id.wechat_pay: {
                PayHandlerRegistry.get(PayMethod.Wechat).pay(PayMethodActivity.this, order, resultCallback);
                break;
            }
            case R.id.alipay_pay: {
                PayHandlerRegistry.get(PayMethod.AliPay).pay(PayMethodActivity.this, order, resultCallback);
                break;
            }
            case R.id.coupon_pay: {
                // couponAvailable is set by loadBalance. A tap before the balance response
                // arrives, or when there are no coupons, does nothing.
                if (couponAvailable) {
                    PayHandlerRegistry.get(PayMethod.Coupon).pay(PayMethodActivity.this, order, resultCallback);
                }
                break;
            }
            case R.id.cancel_btn:
                cancelPayment();
                break;
        }
    }


    /**
     * If order is null, the rows keep whatever visibility they already had.
     */
    private void showPayMethods() {
        if (order != null) {
            // Methods the order does not list are hidden, also on a screen reused for a new order.
            walletPay.setVisibility(View.GONE);
            cardPay.setVisibility(View.GONE);
            friendPay.setVisibility(View.GONE);
            wechatPay.setVisibility(View.GONE);
            alipayPay.setVisibility(View.GONE);
            couponPay.setVisibility(View.GONE);
            couponDivider.setVisibility(View.GONE);
            // Each method the order lists makes its row visible again. A method listed twice just
            // sets the same row visible twice. The coupon entry also shows its divider.
            for (PayMethod method : order.getSupportPayMethod()) {
                switch (method) {
                    case Wallet: {
                        walletPay.setVisibility(View.VISIBLE);
                        break;
                    }
                    case Card: {
                        cardPay.setVisibility(View.VISIBLE);
                        break;
                    }
                    case Friend: {
                        friendPay.setVisibility(View.VISIBLE);
                        break;
                    }
                    case Wechat: {
                        wechatPay.setVisibility(View.VISIBLE);
                        break;
                    }
                    case AliPay: {
                        alipayPay.setVisibility(View.VISIBLE);
                        break;
                    }
                    case Coupon: {
                        couponPay.setVisibility(View.VISIBLE);
                        couponDivider.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }
    }

    private void loadBalance() {
        // The request is registered under TAG, so onDestroy can cancel it, and it uses the current
        // session token.
        MoneyApi.getAssets(TAG, UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {
            @Override
            public void onFailure(String request, Exception e) {
                // A failure is only logged. The balance stays hidden, and coupons stay unavailable
                // unless an earlier response enabled them.
                LogUtils.debug(TAG, "请求失败 url:" + request);
            }

            @Override
            public void onSuccess(String request, HttpResp resp) {
                // Only response code 1 updates the screen. Any other code leaves it unchanged
                // without notice.
                if (resp.getCode() == 1) {
                    MoneyAssetResp money = resp.parseData(MoneyAssetResp.class);
                    String balance = getString(R.string.video_play_balance_unit,CommonUtils.formatPrice(money.getCurrent()));
                    balanceText.setText(balance);
                    balanceText.setVisibility(View.VISIBLE);
                    // Once a balance is known, the wallet title is switched to full opacity and
                    // the color_text_6a colour.
                    walletTitle.setTextColor(getResources().getColor(R.color.color_text_6a));
                    walletTitle.setAlpha(1.00f);
                    int count = money.getCoupon_number();
                    // For example, 3 coupons shows video_pay_voucher_size_valid filled with 3 in
                    // dark text and enables the coupon row. A count of 0 or less shows
                    // video_pay_no_voucher in grey and disables it.
                    if(count > 0) {
                        voucherSizeText.setText(getString(R.string.video_pay_voucher_size_valid, count));
                        voucherSizeText.setTextColor(getResources().getColor(R.color.color_black_333333));
                        couponAvailable = true;
                    } else {
                        voucherSizeText.setText(R.string.video_pay_no_voucher);
                        voucherSizeText.setTextColor(getResources().getColor(R.color.color_grey_999999));
                        couponAvailable = false;
                    }
                }
            }
        });
    }

    private void showRebalanceDialog() {
        // Confirming starts a recharge for the same order through PayLauncher. Its outcome comes
        // back through resultCallback into handleResult.
        PromptDialogUtils.showCustomOkCancelDialog(this,
                getString(R.string.video_play_rebalance_not_enough),
                getString(R.string.video_play_rebalance_not_enough_msg),
                getString(R.string.video_play_rebalance_not_enough_label),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PayLauncher.rechargeBuyOrder(PayMethodActivity.this, null, order, resultCallback);
                    }
                });
    }
}
