/*
 * Lets the user pick a channel for a RechargeOrder, and starts the payment as soon as a channel is
 * tapped. The last channel chosen is saved in the default SharedPreferences and shown with a check
 * mark when the screen opens. The activity is its own PayResultListener: code -1 closes the screen
 * and is passed on to the caller, and any other nonzero code with a message is shown as a toast.
 * Leaving by the back key or the title bar's left button reports code 0 to the caller.
 */
package com.cydelix.sk2.pay.uikit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.pay.PayMethod;
import com.cydelix.sk2.pay.PayResultListener;
import com.cydelix.sk2.pay.adapter.ListenerProxy;
import com.cydelix.sk2.pay.adapter.PayHandlerRegistry;
import com.cydelix.sk2.pay.order.RechargeOrder;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.component.ToastUtil;

public class RechargeMethodActivity extends TitleBarActivity implements View.OnClickListener,PayResultListener {
    private ImageView cardCheck;
    private ImageView alipayCheck;
    private ImageView wechatCheck;
    private ImageView friendCheck;
    private RechargeOrder order;
    private PayResultListener resultListener;

    /**
     * The listener is optional and travels in the intent wrapped by ListenerProxy. The flags make
     * an instance already in the task receive onNewIntent instead of starting a second copy.
     */
    public static void start(Context context, RechargeOrder recharge, PayResultListener listener) {
        Intent intent = new Intent(context, RechargeMethodActivity.class);
        intent.putExtra("extra_order", recharge);
        if (listener != null) {
            intent.putExtra("extra_listener", ListenerProxy.newProxy(listener));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHeader();
        setTitle(R.string.money_recharge_title);
        // preferences must be set before selectType runs below, because selectType saves the
        // choice into it.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        setContentView(R.layout.activity_recharge_method);
        readIntent(getIntent());

        findViewById(R.id.card_pay).setOnClickListener(this);
        findViewById(R.id.alipay).setOnClickListener(this);
        findViewById(R.id.wchat).setOnClickListener(this);
        findViewById(R.id.friend_layout).setOnClickListener(this);

        cardCheck = (ImageView) findViewById(R.id.reSelected);
        alipayCheck = (ImageView) findViewById(R.id.alSelected);
        wechatCheck = (ImageView) findViewById(R.id.wcSelected);
        friendCheck = (ImageView) findViewById(R.id.fSelected);
        // On first use nothing is stored yet, so the card channel (6) is checked. A stored value
        // matching none of the four types leaves every check mark hidden.
        selectType(preferences.getInt(RECHARGE_TYPE, TYPE_CARD));

        // Closes the screen, then reports code 0 with the cancel text, just as onBackPressed does.
        findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                if(resultListener != null) {
                    resultListener.onResult(0, getString(R.string.video_pay_cancel));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        if(resultListener != null) {
            resultListener.onResult(0, getString(R.string.video_pay_cancel));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newer intent. readIntent then replaces
        // the order and listener, while the current check mark stays as it is.
        setIntent(intent);
        readIntent(intent);
    }

    @Override
    public void onClick(View v) {
        // Each of the four views given this listener has its own case, so the Wechat default
        // applies only to some other view.
        PayMethod method = PayMethod.Wechat;
        switch (v.getId()) {
            case R.id.alipay: {
                method = PayMethod.AliPay;
                selectType(TYPE_ALIPAY);
                break;
            }
            case R.id.wchat: {
                method = PayMethod.Wechat;
                selectType(TYPE_WCCHAT);
                break;
            }
            case R.id.card_pay: {
                method = PayMethod.Card;
                selectType(TYPE_CARD);
                break;
            }
            case R.id.friend_layout: {
                method = PayMethod.Friend;
                selectType(TYPE_FRIEND);
                break;
            }
        }
        // Payment starts on every tap, including a tap on the channel already selected. The result
        // returns to onResult.
        PayHandlerRegistry.get(method).pay(this, order, this);
    }

    private SharedPreferences preferences;
    /**
     * These type codes are the values saved in preferences. For example, tapping Alipay stores 2,
     * which the next onCreate reads back to check Alipay.
     */
    private final String RECHARGE_TYPE = "recharge_type";
    private final int TYPE_CARD = 6;
    private final int TYPE_ALIPAY = 2;
    private final int TYPE_WCCHAT = 0;
    private final int TYPE_FRIEND = 3;
    /**
     * -1 matches none of the type codes, so the first selectType call always draws a check mark
     * and saves the choice.
     */
    private int rechargeType = -1;

    @Override
    public void onResult(int code, String message) {
        // Code 0 is ignored and the screen stays open. A nonzero code other than -1 shows its
        // message only if the message is not empty.
        if (code == -1) {
            finish();
            if(resultListener != null) {
                resultListener.onResult(code, message);
            }
        } else if (code != 0 && !TextUtils.isEmpty(message)) {
            ToastUtil.show(message);
        }
    }

    private void readIntent(Intent intent) {
        order = (RechargeOrder) intent.getSerializableExtra("extra_order");
        // When the intent carries no order, a new RechargeOrder is built from the current
        // session's user id, converted to a string.
        if (order == null) {
            order = new RechargeOrder(String.valueOf(UserSessionManager.getInstance().getUid()));
        }
        resultListener = (PayResultListener) intent.getSerializableExtra("extra_listener");
    }

    private void selectType(int type) {
        // Selecting the type already chosen skips both the redraw and the preferences write.
        if (type != rechargeType) {
            cardCheck.setVisibility(View.INVISIBLE);
            alipayCheck.setVisibility(View.INVISIBLE);
            wechatCheck.setVisibility(View.INVISIBLE);
            friendCheck.setVisibility(View.INVISIBLE);
            rechargeType = type;
            if (rechargeType == TYPE_ALIPAY) {
                alipayCheck.setVisibility(View.VISIBLE);
            } else if (rechargeType == TYPE_WCCHAT) {
                wechatCheck.setVisibility(View.VISIBLE);
            } else if (rechargeType == TYPE_CARD) {
                cardCheck.setVisibility(View.VISIBLE);
            } else if (rechargeType == TYPE_FRIEND) {
                friendCheck.setVisibility(View.VISIBLE);
            }
            // apply saves the choice in the background without blocking the UI thread.
            preferences.edit().putInt(RECHARGE_TYPE, rechargeType).apply();
        }

    }
}
