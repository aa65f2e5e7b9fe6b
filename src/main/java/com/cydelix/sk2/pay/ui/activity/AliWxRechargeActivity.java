/*
 * Screen where the user types a recharge amount and pays it through Alipay or WeChat. onCreate
 * reads the result listener, an optional recharge order and the pay method from the intent,
 * rejecting any other method. On confirm the amount must be above 0 and at most 10000; a fresh
 * RechargeOrder for the session user is then built, carrying the incoming order's buy order, and
 * the pay screen starts with this activity as its listener. A success result opens the success
 * screen with the amount and hands on the original listener.
 */
package com.cydelix.sk2.pay.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.pay.PayMethod;
import com.cydelix.sk2.pay.PayOrder;
import com.cydelix.sk2.pay.PayResultListener;
import com.cydelix.sk2.pay.adapter.ListenerProxy;
import com.cydelix.sk2.pay.order.BaseOrder;
import com.cydelix.sk2.pay.order.RechargeOrder;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.widget.NumberIptBoard;
import com.cydelix.sk2.wxapi.WXPayEntryActivity;

public class AliWxRechargeActivity extends TitleBarActivity implements PayResultListener {
    private TextView totalMoneyView;

    private NumberIptBoard numberBoard;
    private Button okButton;

    private PayMethod payMethod;
    private RechargeOrder rechargeOrder;
    private PayResultListener listener;
    private double amount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aliwx_recharge);
        showHeader();
        totalMoneyView = (TextView) findViewById(R.id.totalMoney);
        numberBoard = (NumberIptBoard) findViewById(R.id.number_ipt_board);
        okButton = (Button) findViewById(R.id.recharge_ok);

        Intent intent = getIntent();
        // Both extras are Serializable; rechargeOrder may be null and is checked before use in the
        // confirm handler.
        listener = (PayResultListener) intent.getSerializableExtra("extra_listener");
        rechargeOrder = (RechargeOrder) intent.getSerializableExtra("extra_order");
        // valueOf throws when the extra is missing or names no PayMethod constant, so starters
        // must always send a valid name.
        payMethod = PayMethod.valueOf(intent.getStringExtra("extra_pay_method"));

        // An unsupported method stops creation here, before any listener is bound.
        if (payMethod != PayMethod.AliPay && payMethod != PayMethod.Wechat) {
            throw new IllegalArgumentException("only support alipay and wechat");
        }

        initListeners();
        updateView();
    }

    @Override
    public boolean isTouchOutsideEditText(View editText, MotionEvent ev) {
        // A tap on the OK button is not counted as outside the edit text, so the base class's
        // outside-touch handling does not fire for it.
        boolean isOutside = super.isTouchOutsideEditText(editText, ev);
        if (isOutside && isTouchInside(okButton, ev)) isOutside = false;
        return isOutside;
    }

    private void initListeners() {
        // The same limit of 10000 is checked again when OK is tapped.
        numberBoard.setMaxIptCount(10000);
        numberBoard.setOnNumberChanged(new NumberIptBoard.OnNumberChangedListener() {

            @Override
            public void onNumberSelected(View v, float number) {
                totalMoneyView.setText(getString(R.string.money_unit, CommonUtils.formatPrice(number)));
            }

            @Override
            public void onOverLimitChanged(boolean isOverLimit) {
                // OK is disabled while the board reports its limit exceeded and re-enabled
                // otherwise; the total is refreshed in both cases.
                if (isOverLimit) {
                    okButton.setEnabled(false);
                } else {
                    okButton.setEnabled(true);
                }

                totalMoneyView.setText(getString(R.string.money_unit, CommonUtils.formatPrice(numberBoard.getIptNumber())));
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float iptNumber = numberBoard.getIptNumber();
                // Zero or negative input shows a prompt whose OK returns focus to the money input,
                // and nothing is paid.
                if (iptNumber <= 0) {
                    PromptDialogUtils.showOkCancelDialog(AliWxRechargeActivity.this, null, getString(R.string.money_recharge_empty_money), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberBoard.focusMoneyInput();
                        }
                    });
                    return;
                } else if (iptNumber > 10000) {
                    PromptDialogUtils.showOkCancelDialog(AliWxRechargeActivity.this, null, "充值金额不能超过10000元", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numberBoard.focusMoneyInput();
                        }
                    });
                    return;
                }
                // Kept so onResult can pass the paid amount to the success screen.
                amount = iptNumber;
                // A new order is built each time, so the incoming rechargeOrder only supplies its
                // buy order; e.g. input 20 sends amount "20.0" with that buy order's parameters
                // merged in.
                RechargeOrder order = new RechargeOrder(String.valueOf(UserSessionManager.getInstance().getUid()), iptNumber);
                if (rechargeOrder != null) {
                    order.setBuyOrder(rechargeOrder.getBuyOrder());
                }
                Intent intent = createPayIntent(AliWxRechargeActivity.this, order, AliWxRechargeActivity.this);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResult(int result, String orderNo) {
        // -1 leads to the success screen; any other result shows orderNo as a toast, so in that
        // case it carries the message text.
        if (result == -1) {
            RechargeSuccActivity.start(this, amount, orderNo, listener);
            // Closing this screen keeps back navigation from returning to the amount entry after
            // success.
            finish();
        } else {
            Toast.makeText(this, orderNo, Toast.LENGTH_SHORT).show();
        }
    }

    private void updateView() {
        if (payMethod == PayMethod.Wechat) {
            setTitle(R.string.recharge_from_wechat);
        } else if (payMethod == PayMethod.AliPay) {
            setTitle(R.string.recharge_from_alipay);
        } else {
            setTitle(R.string.money_recharge_title);
        }
        // Shows the board's starting number as a formatted price.
        totalMoneyView.setText(getString(R.string.money_unit, CommonUtils.formatPrice(numberBoard.getIptNumber())));
    }

    private Intent createPayIntent(Context context, PayOrder order, PayResultListener listener) {
        // The same pay screen handles both methods; the method goes by its enum name, the form
        // onCreate reads back.
        Intent intent = new Intent(context, WXPayEntryActivity.class);
        intent.putExtra("extra_pay_method", payMethod.name());
        // Cast to BaseOrder for putExtra; orders are read back with getSerializableExtra under
        // this key, as onCreate does.
        intent.putExtra("extra_order", (BaseOrder) order);
        if (listener != null) {
            intent.putExtra("extra_listener", ListenerProxy.newProxy(listener));
        }
        // CLEAR_TOP with SINGLE_TOP reuses a pay screen already in the task, clearing activities
        // above it instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }
}
