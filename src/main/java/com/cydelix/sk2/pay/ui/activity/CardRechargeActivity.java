/*
 * Collects a prepaid card password and settles the BaseOrder from the intent with it, reporting
 * the outcome through the PayResultListener also passed in. A tap on OK runs checkCard, and its
 * successful reply hands the card amount to useCard, which sends the order's pay params plus the
 * password. Results go through finishWithResult, which uses the done flag so the listener hears at
 * most one result, even when back is pressed while a request is running. A recharge that succeeds
 * instead passes the listener and amount to RechargeSuccActivity and marks done without reporting.
 */
package com.cydelix.sk2.pay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.resp.CardResp;
import com.cydelix.sk2.net.CardApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.pay.PayResultListener;
import com.cydelix.sk2.pay.order.BaseOrder;
import com.cydelix.sk2.pay.order.RechargeOrder;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.component.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays an order, or recharges the wallet, with a prepaid card: the card password is checked
 * (card/check), then the card is used for the order (card/use). A recharge ends on the success
 * screen; a purchase reports -1 to the listener. A wrong password keeps the screen open, a refused
 * card/use reports 20, leaving reports 0.
 */
public class CardRechargeActivity extends TitleBarActivity implements View.OnClickListener {
    private static final String TAG = "CardRechargeActivity";

    private EditText passwordEdit;
    private Button okButton;

    private BaseOrder order;
    private PayResultListener listener;
    /**
     * Set once a result has been reported or handed to RechargeSuccActivity; after that,
     * finishWithResult only closes the screen.
     */
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_recharge);
        showHeader();
        setTitle(R.string.card_recharge_title);

        Intent intent = getIntent();
        // Both extras are read as Serializable, so the listener object must be Serializable to
        // travel in the intent. Either may be null, which useCard and finishWithResult allow.
        order = (BaseOrder) intent.getSerializableExtra("extra_order");
        listener = (PayResultListener) intent.getSerializableExtra("extra_listener");

        passwordEdit = (EditText) findViewById(R.id.card_password);
        okButton = (Button) findViewById(R.id.card_ok);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.card_ok) {
            String password = passwordEdit.getText().toString().trim();
            // A blank or all-space password never reaches the server.
            if (TextUtils.isEmpty(password)) {
                ToastUtil.show(getString(R.string.card_password_empty));
                return;
            }
            checkCard(password);
        }
    }

    private void checkCard(final String password) {
        showProgress(true);
        CardApi.checkCardPassword(TAG, password, UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {
            @Override
            public void onFailure(String tag, Exception e) {
                showProgress(false);
                handleHttpError(tag, e);
            }

            @Override
            public void onSuccess(String tag, HttpResp resp) {
                // The data is parsed only for code 1; any other code leaves card null and shows
                // the server's errmsg. Example: code 1 with result false and an empty msg falls
                // back to errmsg, then to the wrong-password string.
                CardResp card = resp.getCode() == 1 ? resp.parseData(CardResp.class) : null;
                if (card == null || !card.isResult()) {
                    showProgress(false);
                    String msg = card != null && !TextUtils.isEmpty(card.getMsg()) ? card.getMsg() : resp.getErrmsg();
                    ToastUtil.show(TextUtils.isEmpty(msg) ? getString(R.string.card_password_wrong) : msg);
                    return;
                }
                // Progress stays on here; useCard's callbacks turn it off.
                useCard(password, card.getAmount());
            }
        });
    }

    private void useCard(String password, final int amount) {
        // a recharge is worth what the card holds
        if (order instanceof RechargeOrder) {
            ((RechargeOrder) order).setAmount(amount);
        }
        // The recharge amount was set just above, before getPayParamsMap is read; a null order or
        // a null map leaves only the password in params.
        Map<String, Object> params = new HashMap<>();
        if (order != null && order.getPayParamsMap() != null) {
            params.putAll(order.getPayParamsMap());
        }
        params.put("password", password);
        CardApi.useCard(TAG, params, UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {
            @Override
            public void onFailure(String tag, Exception e) {
                showProgress(false);
                // A network failure on card/use closes the screen with code 20, unlike a failed
                // check, which keeps it open.
                finishWithResult(20, getString(R.string.video_pay_network));
            }

            @Override
            public void onSuccess(String tag, HttpResp resp) {
                showProgress(false);
                if (resp.getCode() != 1) {
                    finishWithResult(20, TextUtils.isEmpty(resp.getErrmsg()) ? getString(R.string.video_pay_failure) : resp.getErrmsg());
                } else if (order instanceof RechargeOrder) {
                    // done is set before finish so this screen reports nothing;
                    // RechargeSuccActivity gets the listener instead.
                    done = true;
                    RechargeSuccActivity.start(CardRechargeActivity.this, amount, null, listener);
                    finish();
                } else {
                    finishWithResult(-1, getString(R.string.video_pay_success));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Reports 0 even while a request is in flight; done then stops the late reply from
        // reporting again.
        finishWithResult(0, getString(R.string.video_pay_cancel));
    }

    private void finishWithResult(int code, String msg) {
        // listener may be null when the intent had none; the screen still closes.
        if (!done && listener != null) {
            done = true;
            listener.onResult(code, msg);
        }
        finish();
    }
}
