/*
 * Shows the amount just recharged and, when the user leaves, tells the caller's listener that the
 * payment succeeded. start packs the price, message and listener into the Intent, and onCreate
 * reads them back and binds the amount label. The right title-bar button, the left button and Back
 * all go through notifyAndFinish, so each exit reports -1 before finishing.
 */
package com.cydelix.sk2.pay.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.pay.PayResultListener;
import com.cydelix.sk2.pay.adapter.ListenerProxy;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;

public class RechargeSuccActivity extends TitleBarActivity {

    private TextView priceTip;
    private double rechargePrice;

    private PayResultListener listener;
    private String okMessage;

    public static void start(Context context, double price, String message, PayResultListener listener) {
        // The listener travels in the Intent and is read back as a Serializable, so it must be
        // null or a ListenerProxy. Anything else throws before the screen starts.
        if (listener != null && !(listener instanceof ListenerProxy)) {
            throw new IllegalArgumentException("onResultListener must instance of ListenerProxy");
        }
        Intent intent = new Intent(context, RechargeSuccActivity.class);
        intent.putExtra("recharge_price", price);
        intent.putExtra("ok_msg", message);
        intent.putExtra("listener", (ListenerProxy) listener);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_succ);
        showHeader();

        setTitle(R.string.money_recharge_title);

        // A missing price defaults to 0, which is shown as a formatted zero.
        rechargePrice = getIntent().getDoubleExtra("recharge_price", 0);
        listener = (PayResultListener) getIntent().getSerializableExtra("listener");
        okMessage = getIntent().getStringExtra("ok_msg");

        setRightContainer(0, R.layout.recharge_suc_right_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyAndFinish();
            }
        });

        priceTip = (TextView) findViewById(R.id.priceTip);
        priceTip.setText(getString(R.string.money_cash_money_num, CommonUtils.formatPrice(rechargePrice)));

        findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyAndFinish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        notifyAndFinish();
    }

    private void notifyAndFinish() {
        if (listener != null) {
            // An empty or missing ok message falls back to the standard success string.
            listener.onResult(-1, TextUtils.isEmpty(okMessage) ? getString(R.string.video_pay_success) : okMessage);
        }
        finish();
    }
}
