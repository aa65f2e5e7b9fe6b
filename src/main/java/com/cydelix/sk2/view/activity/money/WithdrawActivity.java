/*
 * Withdrawal form for an amount, an account holder name and a card number. The balance arrives as
 * an intent extra and is refreshed from MoneyApi.getAssets on every resume; it feeds the amount
 * hint, the withdraw-all shortcut, the over-balance warning and the final validation. Name and
 * card are prefilled from default SharedPreferences values written only after a successful
 * withdrawal. The amount field's watcher keeps the withdraw button and the warning in step with
 * the typed amount. submitWithdraw validates all three fields and sends them through doWithdraw,
 * which on success hands a bank label and the amount to WithdrawSucActivity before closing.
 */
package com.cydelix.sk2.view.activity.money;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.CashParams;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.resp.MoneyAssetResp;
import com.cydelix.sk2.entry.resp.MoneyCashResp;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.net.MoneyApi;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.activity.main.MyMoneyRecordActivity;

public class WithdrawActivity extends TitleBarActivity implements TextWatcher, View.OnClickListener {

    private static final String TAG = "WithdrawActivity";

    private ImageView backButton;
    private TextView cashRecordText;
    private EditText moneyEdit;
    private TextView withdrawAllText;
    private Button withdrawButton;
    private EditText nameEdit;
    private EditText cardEdit;
    private TextView warnText;
    /**
     * Read once in onCreate; fillSavedFields copies them into the fields on every resume, so name
     * or card edits made before leaving the screen are replaced by these saved values when it
     * returns.
     */
    private String savedName = "";
    private String savedCard = "";
    private SharedPreferences prefs;
    /**
     * Starts from the launch extra (0 when absent) and is overwritten by each successful
     * loadBalance response.
     */
    private float balance = 0.00f;

    /**
     * The amount is a float extra under EXTRA_MONEY; onCreate reads it back with a default of 0.
     */
    public static void start(Context context, float money) {
        Intent intent = new Intent(context, WithdrawActivity.class);
        intent.putExtra(WithdrawActivity.EXTRA_MONEY, money);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        savedName = prefs.getString("withdraw_name", "");
        savedCard = prefs.getString("withdraw_card", "");
        Intent intent = getIntent();
        balance = intent.getFloatExtra(EXTRA_MONEY, 0.00f);
        bindViews();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //获取资产余额
        loadBalance();
        onPageShown();
        //获取银行卡信息
        fillSavedFields();
        updateButtonState();
    }

    @Override
    public boolean isTouchOutsideEditText(View view, MotionEvent ev) {
        boolean outside = super.isTouchOutsideEditText(view, ev);
        if (outside) {
            //全部提币按钮
            if (isTouchInside(withdrawAllText, ev)) {
                outside = false;
                //提币按钮
            } else if (isTouchInside(withdrawButton, ev)) {
                outside = false;
            }
        }
        return outside;
    }

    /**
     * Only the balance and the amount hint change here; the warning's visibility is not recomputed
     * until the next amount edit or resume. String.valueOf(12.5f) makes the hint argument "12.5".
     */
    private void loadBalance() {
        //请求数据
        MoneyApi.getAssets(TAG, UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {
            @Override
            public void onFailure(String url, Exception e) {
                handleHttpError(url, e);
            }

            @Override
            public void onSuccess(String url, HttpResp resp) {
                final int code = resp.getCode();
                switch (code) {
                    case 1:
                        MoneyAssetResp moneyAssetResp = resp.parseData(MoneyAssetResp.class);
                        balance = moneyAssetResp.getBalance();
                        moneyEdit.setHint(getString(R.string.money_withdraw_mast_count, String.valueOf(balance)));
                        break;
                    default:
                        handleHttpCodeError(url, resp.getCode(), resp.getErrmsg());
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.cashRec:
                MyMoneyRecordActivity.start(this);
                break;
            //光标到最右边
            case R.id.withdraw_money:
                String money = moneyEdit.getText().toString();
                if (TextUtils.isEmpty(money)) {
                    moneyEdit.setCursorVisible(true);
                } else {
                    // Only the exact text "0.00" is cleared so typing starts fresh; any other
                    // value is kept.
                    if (money.equals("0.00")) {
                        moneyEdit.setText(null);
                    } else {
                        moneyEdit.setSelection(money.length());
                    }
                    moneyEdit.setCursorVisible(true);
                }
                break;
            //填充moneyEdit
            case R.id.withdraw_all_money_btn:
                // Fills the field with Float's string form, so a balance of 100f becomes "100.0"
                // and the selection goes after its last character (index 5); setText also fires
                // the watcher, which enables the button.
                moneyEdit.setText(balance + "");
                moneyEdit.setSelection(String.valueOf(balance).length());
                break;
            case R.id.withdraw_btn:
                submitWithdraw();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only moneyEdit registers this watcher, so name and card edits do not change the button.
        updateButtonState();
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.back);
        cashRecordText = (TextView) findViewById(R.id.cashRec);
        moneyEdit = (EditText) findViewById(R.id.withdraw_money);
        withdrawAllText = (TextView) findViewById(R.id.withdraw_all_money_btn);
        withdrawButton = (Button) findViewById(R.id.withdraw_btn);
        nameEdit = (EditText) findViewById(R.id.bind_card_user_name);
        cardEdit = (EditText) findViewById(R.id.bind_card_card_id);
        warnText = (TextView) findViewById(R.id.bigger_mast_warn);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        cashRecordText.setOnClickListener(this);
        withdrawAllText.setOnClickListener(this);
        moneyEdit.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        moneyEdit.addTextChangedListener(this);
    }

    private void onPageShown() {

    }

    private void fillSavedFields() {
        moneyEdit.setHint(getString(R.string.money_withdraw_mast_count, String.valueOf(balance)));
        nameEdit.setText(savedName);
        cardEdit.setText(savedCard);
    }

    /**
     * Empty or unparsable text counts as 0. With a balance of 50, "60" enables the button and
     * shows the warning, "50" enables it with no warning, and "" or "abc" disables it; amounts
     * above the balance still leave the button enabled and are rejected by submitWithdraw.
     */
    private void updateButtonState() {
        String moneyStr = moneyEdit.getText().toString();
        float money;
        try {
            money = Float.parseFloat(moneyStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            money = 0.00f;
        }
        /**
         * 大于0.00？
         */
        if (Float.compare(money, 0.00f) > 0) {
            withdrawButton.setEnabled(true);
        } else {
            withdrawButton.setEnabled(false);
        }
        /**
         * 超过余额时提示，等于余额时不提示
         */
        if (Float.compare(money, balance) > 0) {
            warnText.setVisibility(View.VISIBLE);
        } else {
            warnText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Every check runs and each failing one overwrites focus and message, so the one shown is the
     * last failure in the order card length, card empty, name empty, amount. Example: empty card
     * and empty name show the empty-name message with focus on the name field; an empty card alone
     * matches both card checks and ends with the empty-card message.
     */
    private void submitWithdraw() {
        hideKeyboard();
        String money = moneyEdit.getText().toString();
        String userName = nameEdit.getText().toString();
        String card = cardEdit.getText().toString();

        boolean hasError = false;
        View focus = null;
        String errMsg = "";
        if (card.length() < 8) {
            focus = cardEdit;
            hasError = true;
            errMsg = getString(R.string.money_cash_error_card);
        }

        if (TextUtils.isEmpty(card)) {
            focus = cardEdit;
            hasError = true;
            errMsg = getString(R.string.money_cash_empty_card);
        }
        if (TextUtils.isEmpty(userName)) {
            focus = nameEdit;
            hasError = true;
            errMsg = getString(R.string.money_cash_empty_name);
        }

        if (TextUtils.isEmpty(money)) {
            focus = moneyEdit;
            hasError = true;
            errMsg = getString(R.string.money_cash_empty_money);
        } else {
            if (Float.parseFloat(money) <= 0) {
                focus = moneyEdit;
                hasError = true;
                errMsg = getString(R.string.money_cash_empty_money);
            } else if (Float.parseFloat(money) > balance) {
                focus = moneyEdit;
                hasError = true;
                errMsg = getString(R.string.money_cash_err_money);
            }
        }
        if (hasError) {
            // focus is non-null here because every branch that sets hasError also sets it.
            focus.requestFocus();
            PromptDialogUtils.showSingleButtonDialog(this, null, errMsg, null);
        } else {
            CashParams params = new CashParams();
            // The amount is parsed again from the text, not taken from the watcher's value.
            params.setMoney(Float.parseFloat(money));
            params.setUname(userName);
            params.setCard(card);
            doWithdraw(params);
        }
    }

    /**
     * params is final so the callback can read the submitted name, card and amount after the
     * request returns.
     */
    private void doWithdraw(final CashParams params) {
        showProgress(true);
        MoneyApi.getCash(TAG, params, UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {
            @Override
            public void onFailure(String url, Exception e) {
                showProgress(false);
                handleHttpError(url, e);
            }

            @Override
            public void onSuccess(String url, HttpResp resp) {
                showProgress(false);
                int code = resp.getCode();
                if (code == 1) {
                    MoneyCashResp success = resp.parseData(MoneyCashResp.class);
                    float money = params.getMoney();
                    String bankCard = success.getBank();
                    String bank = params.getCard();
                    //保存记录
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("withdraw_name", params.getUname());
                    editor.putString("withdraw_card", params.getCard());
                    // commit() writes synchronously, so the name and card are stored before the
                    // screen finishes and are read back by the next onCreate.
                    editor.commit();
                    // The label takes the part of the server's bank string before the first '-'
                    // and the last four characters of the submitted card number held in bank; e.g.
                    // "ABC-01" and "6222000011112222" give "ABC" and "2222". Validation kept the
                    // card at eight or more characters, so the substring start is never negative.
                    String bankCardText = getString(R.string.money_cash_bank_num, bankCard.split("\\-")[0], bank.substring(bank.length() - 4));
                    WithdrawSucActivity.start(WithdrawActivity.this, bankCardText, money);
                    // Closing the form means leaving the success screen does not return to it.
                    finish();
                } else {
                    handleHttpCodeError(url, resp.getCode(), resp.getErrmsg());
                }
            }
        });
    }

    /**
     * Key for the balance extra; it has the same text as WithdrawSucActivity.EXTRA_MONEY, but each
     * class reads only its own intents.
     */
    public static final String EXTRA_MONEY = "extra_money";
}
