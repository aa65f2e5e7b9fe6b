/*
 * Shows the result of a withdrawal: the bank label and amount passed in the launching intent, and
 * a tip built from string resources around the output of CommonUtils.formatDateOffset. The back
 * icon, the done text and the system back key all close the screen.
 */
package com.cydelix.sk2.view.activity.money;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;

public class WithdrawSucActivity extends TitleBarActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView doneButton;
    private TextView bankText;
    private TextView moneyText;
    private TextView tipText;
    private String bankName = "";
    private float amount = 0.00f;
    public static final String EXTRA_BANK = "extra_bank";
    public static final String EXTRA_MONEY = "extra_money";

    /**
     * bankName is display text already formatted by the caller and is shown unchanged.
     */
    public static void start(Context context, String bankName, float money) {
        Intent intent = new Intent(context, WithdrawSucActivity.class);
        intent.putExtra(WithdrawSucActivity.EXTRA_BANK, bankName);
        intent.putExtra(WithdrawSucActivity.EXTRA_MONEY, money);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_suc);
        Intent intent = getIntent();
        bankName = intent.getStringExtra(EXTRA_BANK);
        // A missing extra leaves the amount at 0 rather than failing.
        amount = intent.getFloatExtra(EXTRA_MONEY, 0.00f);
        findViews();
        //显示详情
        showDetails();
    }

    private void findViews() {
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        doneButton = (TextView) findViewById(R.id.done);
        doneButton.setOnClickListener(this);
        bankText = (TextView) findViewById(R.id.bankText);
        moneyText = (TextView) findViewById(R.id.moneyText);
        tipText = (TextView) findViewById(R.id.moneyTipText);
    }

    private void showDetails() {
        bankText.setText(bankName);
        // The amount goes in as a float, so the resource's format must take a floating-point
        // argument.
        moneyText.setText(getString(R.string.money_cash_money_num, amount));
        // The tip uses the result of CommonUtils.formatDateOffset with TURN_DAYS and a month-day
        // pattern whose unit words come from string resources.
        tipText.setText(getString(R.string.money_cash_money_tip, CommonUtils.formatDateOffset(TURN_DAYS,
                "MM" + getString(R.string.date_month) + "dd" + getString(R.string.date_day))));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and done share one case and both just finish.
            case R.id.back:
            case R.id.done:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Read only in showDetails, as the first argument to formatDateOffset.
     */
    private static final int TURN_DAYS = 7;

}
