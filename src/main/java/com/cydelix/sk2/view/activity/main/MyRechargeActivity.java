/*
 * Shows the user's recharge balance and opens the withdraw, recharge and recharge-history screens.
 * Every onResume fetches the assets with the session token. A code-1 reply writes the formatted
 * recharge balance to the text view and stores the current balance in a field, which the withdraw
 * button later passes on. The request carries the activity's name as its tag, and onStop cancels
 * by that same tag. pageBegin must bind the views before any reply can arrive, so onCreate runs
 * before the first load.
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
import com.cydelix.sk2.net.MoneyApi;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.resp.MoneyAssetResp;
import com.cydelix.sk2.pay.PayLauncher;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.activity.money.WithdrawActivity;
import com.cydelix.sk2.view.activity.money.RechargeHistoryActivity;

/**
 * 我的充值界面
 * 
 */
public class MyRechargeActivity extends TitleBarActivity implements View.OnClickListener{
    public static void start(Context context){
        context.startActivity(new Intent(context, MyRechargeActivity.class));
    }
    private Button getCashButton;//提现按钮
    private Button rechargeButton;//充值按钮
    private RelativeLayout rechargeLayout;
    private TextView allMoneyText;//资产
    private TextView rechargeText;//余额记录

    /**
     * Stays 0 until an asset load succeeds, so a withdraw tap before that passes 0 to
     * WithdrawActivity.
     */
    private float currentBalance = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_recharge);
        pageBegin();
    }

    private void pageBegin(){
        getCashButton=(Button)findViewById(R.id.get_cash_btn);
        getCashButton.setOnClickListener(this);
        rechargeButton = (Button)findViewById(R.id.recharge_btn);
        rechargeButton.setOnClickListener(this);
        allMoneyText=(TextView)findViewById(R.id.all_money_tv);
        rechargeLayout=(RelativeLayout)findViewById(R.id.rechargeLayout);
        rechargeLayout.setOnClickListener(this);
        rechargeText=(TextView)findViewById(R.id.rechargeText);
        findViewById(R.id.left_back).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the figures each time the screen comes
        // back to the front, such as on return from the withdraw or recharge screens.
        loadAsset();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancellation matches by tag, so this string must stay equal to the one loadAsset passes
        // to MoneyApi.getAssets.
        HttpManager.getInstance().cancelCallsWithTag("MyRechargeActivity");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_back:
                finish();
                break;
            case R.id.get_cash_btn:
                WithdrawActivity.start(this, currentBalance);
                break;
            //充值
            case R.id.recharge_btn:
                PayLauncher.recharge(MyRechargeActivity.this, null);
                break;
            case R.id.rechargeLayout:
                RechargeHistoryActivity.start(MyRechargeActivity.this);
                break;
        }
    }

    private void loadAsset() {
        MoneyApi.getAssets("MyRechargeActivity", UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {

            @Override
            public void onFailure(String url, Exception exception) {
                handleHttpError(url, exception);
            }

            @Override
            public void onSuccess(String url, HttpResp response) {
                // Any code other than 1 goes to handleHttpCodeError with the server's message, and
                // both the shown amount and currentBalance keep their earlier values.
                if (response.getCode() == 1) {
                    MoneyAssetResp moneyRM = response.parseData(MoneyAssetResp.class);
                    // Two different figures are used: the text shows getRecharge_balance(), while
                    // currentBalance takes getCurrent(), which is the value handed to the withdraw
                    // screen.
                    allMoneyText.setText(CommonUtils.formatPrice(moneyRM.getRecharge_balance()));
                    currentBalance = moneyRM.getCurrent();
                } else {
                    handleHttpCodeError(url, response.getCode(), response.getErrmsg());
                }
            }
        });
    }
}
