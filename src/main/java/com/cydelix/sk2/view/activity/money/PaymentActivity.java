/*
 * Lets the user pick how to pay and returns that choice to the calling activity. The caller's
 * extras give a source type, a video id and a price. setupPayOptions shows a set of payment rows
 * for source types 0, 1 and 2. For 0 and 2 it calls loadBalance, which fetches the user's assets
 * to fill in the balance and voucher count and only then makes the balance row clickable. Every
 * click goes through onClick, which sets result code 1001 with an integer "payType" and finishes,
 * finishes without a result, or, for the replacepay row from source 0, hands over to
 * SendPayRequestTypeActivity.
 */
package com.cydelix.sk2.view.activity.money;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.net.MoneyApi;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.resp.MoneyAssetResp;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;

public class PaymentActivity extends TitleBarActivity implements View.OnClickListener {
    private static final String TAG = "PaymentActivity";
    private LinearLayout totalLayout;
    private RelativeLayout balanceLayout;
    private View balanceSplit;
    private View walletSplit;
    private View totalSplit;
    private TextView titleText;
    private TextView totalMoneyText;
    private TextView balanceLabel;
    private TextView balancePriceText;
    private RelativeLayout amountLayout;
    private TextView amountLabel;
    private TextView amountPriceText;
    private View amountSplit;
    private TextView wechatPayText;
    private TextView alipayText;
    private TextView replacePayText;
    private Button cancelButton;
    private TextView amountTipsText;
    private View reSplitView;

    private int sourceType;
    private int videoId;
    private float price;
    private View voucherLayout;
    private TextView voucherSizeText;
    private int voucherCount;
    private RelativeLayout cardLayout;
    private View cardDivider;

    /**
     * Opens the chooser for a result (RESULT 1001 with "payType" when a way to pay is chosen).
     */
    public static void start(Activity activity, int src, int requestCode, int vid, float price) {
        // These extra keys must match the ones onCreate reads. The request code is passed through
        // unchanged, so the caller matches its onActivityResult on it and on result code 1001.
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra("extra_src", src);
        intent.putExtra("extra_vid", vid);
        intent.putExtra("extra_price", price);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showHeader();
        setTitle(R.string.payment_title);
        setContentView(R.layout.activity_payment);

        // Missing extras read as 0, so a launch without "extra_src" gets the source 0 layout and a
        // price of 0.
        sourceType = getIntent().getIntExtra("extra_src", 0);
        videoId = getIntent().getIntExtra("extra_vid", 0);
        price = getIntent().getFloatExtra("extra_price", 0.0F);

        findViews();
        setListeners();
        // Must follow findViews and setListeners, because it changes views they look up.
        setupPayOptions();
    }

    private void findViews() {
        totalLayout = findViewById(R.id.total);
        totalSplit = findViewById(R.id.totalSplit);
        titleText = findViewById(R.id.titelText);
        totalMoneyText = findViewById(R.id.totalMoney);
        balanceLayout = findViewById(R.id.balaceLayout);
        balanceSplit = findViewById(R.id.splitView);
        walletSplit = findViewById(R.id.wsplitView);
        reSplitView = findViewById(R.id.reSplit);
        balanceLabel = findViewById(R.id.balance);
        balancePriceText = findViewById(R.id.balancePrice);
        amountLayout = findViewById(R.id.amountLayout);
        amountLabel = findViewById(R.id.amount);
        amountPriceText = findViewById(R.id.amountPrice);
        amountSplit = findViewById(R.id.amountplitView);
        wechatPayText = findViewById(R.id.wchat);
        alipayText = findViewById(R.id.alipay);
        replacePayText = findViewById(R.id.replacepay);
        cancelButton = findViewById(R.id.cancel_btn);
        amountTipsText = findViewById(R.id.amountTips);
        voucherLayout = findViewById(R.id.voucher_layout);
        voucherSizeText = findViewById(R.id.voucher_size);
        cardLayout = findViewById(R.id.card_layout);
        cardDivider = findViewById(R.id.card_divider);
    }

    private void setListeners() {
        wechatPayText.setOnClickListener(this);
        alipayText.setOnClickListener(this);
        replacePayText.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        amountLayout.setOnClickListener(this);
        voucherLayout.setOnClickListener(this);
        cardLayout.setOnClickListener(this);
    }

    // shows the pay options that fit the source the payment came from
    private void setupPayOptions() {
        // A source type other than 0, 1 or 2 matches no branch, so every row keeps its inflated
        // visibility and no balance is fetched. Source 0 shows every payment row, including card,
        // amount and voucher, and hides the amount tips.
        if (sourceType == 0) {
            balanceLayout.setVisibility(View.VISIBLE);
            balanceSplit.setVisibility(View.VISIBLE);
            cardLayout.setVisibility(View.VISIBLE);
            cardDivider.setVisibility(View.VISIBLE);
            walletSplit.setVisibility(View.VISIBLE);
            amountLayout.setVisibility(View.VISIBLE);
            amountSplit.setVisibility(View.VISIBLE);
            totalLayout.setVisibility(View.VISIBLE);
            totalSplit.setVisibility(View.VISIBLE);
            titleText.setText(getString(R.string.payment_amount_label));
            totalMoneyText.setText(CommonUtils.formatPrice(price) + getString(R.string.app_price_unit));
            amountTipsText.setVisibility(View.GONE);
            voucherLayout.setVisibility(View.VISIBLE);
            loadBalance();
        } else if (sourceType == 1) {
            // Source 1 hides the balance, amount, voucher and card rows, leaves the total row and
            // its title as inflated, and skips loadBalance, so voucherCount stays 0.
            balanceLayout.setVisibility(View.GONE);
            balanceSplit.setVisibility(View.VISIBLE);
            walletSplit.setVisibility(View.GONE);
            amountLayout.setVisibility(View.GONE);
            amountSplit.setVisibility(View.VISIBLE);
            voucherLayout.setVisibility(View.GONE);
            cardLayout.setVisibility(View.GONE);
            cardDivider.setVisibility(View.GONE);
        } else if (sourceType == 2) {
            // Source 2 shows the balance and total rows under the invoice title and hides the
            // amount, voucher and card rows. The balance row still becomes tappable only once
            // loadBalance succeeds.
            balanceLayout.setVisibility(View.VISIBLE);
            balanceSplit.setVisibility(View.VISIBLE);
            amountLayout.setVisibility(View.GONE);
            amountSplit.setVisibility(View.GONE);
            walletSplit.setVisibility(View.VISIBLE);
            totalLayout.setVisibility(View.VISIBLE);
            totalSplit.setVisibility(View.VISIBLE);
            titleText.setText(getString(R.string.invoice_pay_title));
            totalMoneyText.setText(CommonUtils.formatPrice(price) + getString(R.string.app_price_unit));
            voucherLayout.setVisibility(View.GONE);
            cardLayout.setVisibility(View.GONE);
            cardDivider.setVisibility(View.GONE);
            loadBalance();
        }
    }

    /**
     * Results by view id: wchat 0, balaceLayout 1, alipay 2, replacepay 3, amountLayout 4,
     * voucher_layout 5, card_layout 6, each sent with result code 1001. Cancel finishes without
     * setResult, so the caller sees the platform default RESULT_CANCELED with no data.
     */
    @Override
    public void onClick(View v) {

        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.wchat:
                intent.putExtra("payType", 0);
                setResult(1001, intent);
                finish();
                break;
            case R.id.alipay:
                intent.putExtra("payType", 2);
                setResult(1001, intent);
                finish();
                break;
            case R.id.replacepay:
                // From source 0 this row opens SendPayRequestTypeActivity with the same source,
                // video id and price, then finishes without setting a result, so the caller gets
                // no payType. Other sources return payType 3.
                if (sourceType == 0) {
                    SendPayRequestTypeActivity.start(this, sourceType, videoId, price);
                } else {
                    intent.putExtra("payType", 3);
                    setResult(1001, intent);
                }
                finish();
                break;
            case R.id.cancel_btn:
                finish();
                break;
            // setListeners never registers the balance row. loadBalance adds this listener only
            // after a successful response, so until then taps on that row do nothing.
            case R.id.balaceLayout:
                intent.putExtra("payType", 1);
                setResult(1001, intent);
                finish();
                break;
            case R.id.voucher_layout:
                // voucherCount is 0 until loadBalance succeeds and stays 0 for source 1, so
                // tapping the voucher row then neither returns a result nor closes the screen.
                if (voucherCount > 0) {
                    intent.putExtra("payType", 5);
                    setResult(1001, intent);
                    finish();
                }
                break;
            case R.id.amountLayout:
                intent.putExtra("payType", 4);
                setResult(1001, intent);
                finish();
                break;
            case R.id.card_layout:
                intent.putExtra("payType", 6);
                setResult(1001, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The request runs asynchronously. Only a response code of 1 changes anything: any other code
     * is ignored silently, and a failed request is only logged.
     */
    private void loadBalance() {
        MoneyApi.getAssets(TAG, UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {

            @Override
            public void onSuccess(String url, HttpResp resp) {
                if (resp.getCode() == 1) {
                    MoneyAssetResp rs = resp.parseData(MoneyAssetResp.class);

                    // The current asset amount is formatted with CommonUtils.formatPrice and
                    // placed into the balance unit string. The label then gets full alpha and its
                    // active color, replacing whatever look the layout gives it before loading.
                    String balance = getString(R.string.video_play_balance_unit, CommonUtils.formatPrice(rs.getCurrent()));
                    balancePriceText.setText(balance);
                    balancePriceText.setVisibility(View.VISIBLE);
                    balanceLabel.setTextColor(getResources().getColor(R.color.color_text_6a));
                    balanceLabel.setAlpha(1.0f);
                    balanceLayout.setOnClickListener(PaymentActivity.this);
                    // Stored in the field so onClick can later decide whether the voucher row
                    // returns payType 5.
                    voucherCount = rs.getCoupon_number();
                    if (voucherCount > 0) {
                        voucherSizeText.setText(getString(R.string.video_pay_voucher_size_valid, voucherCount));
                        voucherSizeText.setTextColor(getResources().getColor(R.color.color_black_333333));
                    } else {
                        voucherSizeText.setText(R.string.video_pay_no_voucher);
                        voucherSizeText.setTextColor(getResources().getColor(R.color.color_grey_999999));
                    }
                }
            }

            @Override
            public void onFailure(String url, Exception exception) {
                LogUtils.debug(TAG, "请求失败 url:" + url);
            }
        });
    }

}
