/*
 * Shows the user's wallet screen: the current balance and this month's income, plus rows and
 * buttons that open withdraw, recharge, income, expense, invoice, recharge history, pay password,
 * voucher and bank card screens. Each onResume reads whether a pay password is set and starts
 * loadAssets, whose async callback writes the balance texts and currentBalance. The withdraw
 * button passes currentBalance on, and the pay-password row picks its target from payPwdSet.
 * onStop cancels requests carrying the "MyMoneyActivity" tag, the same tag loadAssets sends.
 */
package com.cydelix.sk2.view.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.net.HttpManager.HttpCallback;
import com.cydelix.sk2.net.MoneyApi;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.resp.MoneyAssetResp;
import com.cydelix.sk2.pay.PayLauncher;
import com.cydelix.sk2.pay.ui.voucher.VoucherListActivity;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.activity.invoice.EnterActivity;
import com.cydelix.sk2.view.activity.money.CardListActivity;
import com.cydelix.sk2.view.activity.money.RechargeHistoryActivity;
import com.cydelix.sk2.view.activity.money.RevertPayPwdActivity;
import com.cydelix.sk2.view.activity.money.SetPayPwdActivity;
import com.cydelix.sk2.view.activity.money.WithdrawActivity;

public class MyMoneyActivity extends TitleBarActivity implements View.OnClickListener {
    private Button cashButton;
    private Button rechargeButton;
    private TextView allMoneyText, monthIncomeText;
    private RelativeLayout incomeLayout, expendLayout, cashLayout, rechargeLayout, pwdLayout, voucherLayout;
	private TextView incomeText,expendText,rechargeText,cashText;
    private TextView pwdStatusText;
    /**
     * Stays 0 until a load succeeds, so a withdraw tap before the first response passes 0 to
     * WithdrawActivity.
     */
    private float currentBalance = 0f;
    /**
     * Rewritten on every onResume, so returning from the set-password screen changes both the row
     * text and where the row leads.
     */
    private boolean payPwdSet = false;

    public static void start(Context activity) {
        activity.startActivity(new Intent(activity, MyMoneyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_money);
        initViews();
    }

    private void initViews(){
        cashButton = (Button) this.findViewById(R.id.get_cash_btn);
        cashButton.setOnClickListener(this);

        rechargeButton = (Button) this.findViewById(R.id.recharge_btn);
        rechargeButton.setOnClickListener(this);

        allMoneyText = (TextView) this.findViewById(R.id.all_money_tv);
        monthIncomeText = (TextView) this.findViewById(R.id.mouthIncome);
        // Shows a formatted 0 as the month income until loadAssets replaces it with the server
        // value.
        monthIncomeText.setText(getString(R.string.money_all_title, CommonUtils.formatPrice(0D)));

        incomeLayout = (RelativeLayout) this.findViewById(R.id.incomeLayout);
        incomeLayout.setOnClickListener(this);
        expendLayout = (RelativeLayout) this.findViewById(R.id.expendLayout);
        expendLayout.setOnClickListener(this);
        cashLayout = (RelativeLayout) this.findViewById(R.id.cashLayout);
        cashLayout.setOnClickListener(this);
        rechargeLayout = (RelativeLayout) this.findViewById(R.id.rechargeLayout);
        rechargeLayout.setOnClickListener(this);
        pwdLayout = (RelativeLayout) this.findViewById(R.id.pwd_layout);
        pwdLayout.setOnClickListener(this);
        voucherLayout = (RelativeLayout) this.findViewById(R.id.voucher_layout);
        voucherLayout.setOnClickListener(this);

        incomeText = (TextView)findViewById(R.id.incomeText);
        expendText = (TextView)findViewById(R.id.expendText);
        cashText = (TextView)findViewById(R.id.cashText);
        rechargeText = (TextView)findViewById(R.id.rechargeText);


        pwdStatusText = (TextView)findViewById(R.id.pwd_status);
        findViewById(R.id.left_back).setOnClickListener(this);
        showHeader();
        // The right title button uses this activity as its listener; onClick sends its R.id.right
        // click to the bank card list.
        setRightButton(View.VISIBLE, R.drawable.icon_bank_card, this);
    }

	
    @Override
    protected void onResume() {
        super.onResume();

        // Read on each resume rather than once in onCreate, because the pay-password screens
        // opened from here can change it.
        payPwdSet = UserSessionManager.getInstance().hasPayPassword();
        // The request is asynchronous, so the password text below is set before any balance
        // arrives.
        loadAssets();

        if (payPwdSet) {
            pwdStatusText.setText(R.string.money_pay_revert_pwd);
        } else {
            // A null text clears the label when no pay password exists yet.
            pwdStatusText.setText(null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The tag must match the string passed in loadAssets, or the cancel would miss that
        // request and its callback could still write to this screen after it stops.
        HttpManager.getInstance().cancelCallsWithTag("MyMoneyActivity");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.right:  // 银行卡
                CardListActivity.start(this);
                break;
            case R.id.get_cash_btn:
                // Hands over the last loaded balance; 0 if no load has succeeded yet.
                WithdrawActivity.start(this, currentBalance);
                break;
            case R.id.recharge_btn:
                PayLauncher.recharge(this, null);
                break;
            case R.id.incomeLayout:
                MyPaymentsActivity.start(this);
                break;
            case R.id.expendLayout:
				MyExpendActivity.start(this);
                break;
            case R.id.cashLayout:
                EnterActivity.start(this);
                break;
            case R.id.rechargeLayout:
                RechargeHistoryActivity.start(this);
                break;
            case R.id.pwd_layout:
                // Uses the value read in the last onResume: with a password it opens the revert
                // screen, otherwise the set screen.
                if (payPwdSet) {
                    RevertPayPwdActivity.start(this);
                } else {
                    SetPayPwdActivity.start(this);
                }
                break;
            case R.id.voucher_layout:
                VoucherListActivity.start(this);
                break;
        }
    }

    private void loadAssets() {
        MoneyApi.getAssets("MyMoneyActivity", UserSessionManager.getInstance().getToken(), new HttpCallback() {
            @Override
            public void onFailure(String url, Exception error) {
                handleHttpError(url, error);
            }

            @Override
            public void onSuccess(String url, HttpResp rsp) {
                // Code 1 means success; any other code goes to handleHttpCodeError with the
                // server's code and message.
                if (rsp.getCode() == 1) {
                    MoneyAssetResp assets = rsp.parseData(MoneyAssetResp.class);
                    allMoneyText.setText(CommonUtils.formatPrice(assets.getCurrent()));
                    monthIncomeText.setText(getString(R.string.money_all_title, CommonUtils.formatPrice(assets.getMonth_income())));
                    // Kept so the withdraw button can pass the same balance that is on screen.
                    currentBalance = assets.getCurrent();
                } else {
                    handleHttpCodeError(url, rsp.getCode(), rsp.getErrmsg());
                }
            }
        });
    }
}
