/*
 * Sets the new pay password once either check screen has issued a token. The type extra selects
 * tip1 (0) or tip2 (1) in the tip line, and the token extra is sent back with the new password.
 * The activity is the TextWatcher for both fields and enables OK only when both have text.
 * Submitting checks, in order: both fields filled, fields equal, six characters. It then calls the
 * server and maps the result to a success dialog, one of two specific dialogs, or the base error
 * handler.
 */
package com.cydelix.sk2.view.activity.money;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.net.PayApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;

import org.xutils.x;

public class RevertSetPwdActivity extends TitleBarActivity implements
        TextWatcher, View.OnClickListener {

    /**
     * RevertPwdCheckActivity passes type 0 and RevertPwdOrigActivity passes type 1, each with the
     * token from its own auth response.
     */
    public static void start(Context context, int type, String token) {
        Intent it = new Intent(context, RevertSetPwdActivity.class);
        it.putExtra("set_type", type);
        it.putExtra("set_token", token);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent it = getIntent();
        // The extras are read before the layout is built so initData can use setType. A missing
        // type falls back to 0, and a missing token extra gives null rather than the field's ""
        // default.
        setType = it.getIntExtra("set_type", 0);
        token = it.getStringExtra("set_token");

        setContentView(R.layout.activity_revert_set_pwd);

        showHeader();
        setTitle(R.string.money_pay_revert_pwd_title);

        findViews();
        bindListeners();
        initData();

    }

    @Override
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        boolean result = super.isTouchOutsideEditText(v, event);
        // A touch reported as outside becomes false when it lands on the OK button.
        if (result) {
            result = isTouchInside(okButton, event) ? false : true;
        }
        return result;
    }

    private EditText passwordInput1, passwordInput2;
    private Button okButton;
    private TextView tipView;
    private int setType = 0;
    private String token = "";

    private void findViews() {
        tipView = (TextView) findViewById(R.id.textViewTip);
        passwordInput2 = (EditText) findViewById(R.id.pay_pwd_2);
        passwordInput1 = (EditText) findViewById(R.id.pay_pwd_1);
        okButton = (Button) findViewById(R.id.set_pay_pwd_ok);
    }

    private void bindListeners() {
        passwordInput1.addTextChangedListener(this);
        passwordInput2.addTextChangedListener(this);
        okButton.setOnClickListener(this);
    }

    private void initData() {


        String s = getString(R.string.money_revert_pwd_tip);
        String s1 = getString(R.string.money_revert_pwd_tip1);
        // Any type other than 1 keeps tip1.
        if (setType == 1) {
            s1 = getString(R.string.money_revert_pwd_tip2);
        }

        SpannableString ss1 = new SpannableString(s1);
        ss1.setSpan(new ForegroundColorSpan(x.app()
                .getResources().getColor(R.color.gray_blue)), 0, s1.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The '$' split rule is the same as on the check screens: the base tip needs a '$' with
        // text after it.
        String[] ss = s.split("\\$");
        tipView.setText(ss[0]);
        tipView.append(ss1);
        tipView.append(ss[1]);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.set_pay_pwd_ok:
                submitNewPassword();
                break;
        }
    }

    private void submitNewPassword() {

        String code1 = passwordInput1.getText().toString();
        String code2 = passwordInput2.getText().toString();
        // Empty input returns silently. The checks run in this order, so "123456" against "123457"
        // shows the mismatch dialog, while "12345" entered twice passes the equality check and
        // then fails the length check.
        if (TextUtils.isEmpty(code1) || TextUtils.isEmpty(code2)) {
            return;
        }

        if (!code2.equals(code1)) {
            PromptDialogUtils.showOkCancelDialog(this, null, getString(R.string.money_pwd_ipt_diff), null);
            passwordInput2.requestFocus();
            return;
        }

        if (code1.length() != 6) {
            PromptDialogUtils.showOkCancelDialog(this, null, getString(R.string.money_pwd_ipt_error), null);
            passwordInput1.requestFocus();
            return;
        }

        showProgress(true);

        // code2 equals code1 at this point. The reset token from the intent goes alongside the
        // session token.
        PayApi.revertPayPassword("RevertSetPwdActivity", code2, token, UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {

            @Override
            public void onFailure(String url, Exception e) {
                showProgress(false);
                LogUtils.error("RevertSetPwdActivity", "onFailure:url" + url + ",Exception:" + e.getMessage());
                handleHttpError(url, e);
            }

            @Override
            public void onSuccess(String url, HttpResp resp) {
                showProgress(false);

                int code = resp.getCode();
                LogUtils.debug("RevertSetPwdActivity", "onSuccess, url: " + url + ",code:"
                        + code);
                if (code == 1) {


                    // The success dialog closes this screen only when its button is clicked.
                    PromptDialogUtils.showOkCancelDialog(RevertSetPwdActivity.this, null, getString(R.string.money_pwd_ipt_set_success), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });

                } else if (code == 100905) {
                    // Code 100905 shows the money_pwd_ipt_set_timeout text and finishes on click.
                    PromptDialogUtils.showOkCancelDialog(RevertSetPwdActivity.this, null, getString(R.string.money_pwd_ipt_set_timeout), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                } else if (code == 100906) {
                    // Code 100906 shows the money_pwd_ipt_set_repeat text. Its click listener is
                    // empty, so the screen stays open with the entered passwords.
                    PromptDialogUtils.showOkCancelDialog(RevertSetPwdActivity.this, null, getString(R.string.money_pwd_ipt_set_repeat), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else {
                    handleHttpCodeError(url, resp.getCode(), resp.getErrmsg());
                }
            }
        });
    }


    /**
     * Both fields must be non-null and non-empty; equality and length are left to
     * submitNewPassword.
     */
    private void updateNextButton() {
        Editable e1 = passwordInput1.getText();
        Editable e2 = passwordInput2.getText();

        if (e1 != null && e1.length() > 0
                && e2 != null && e2.length() > 0) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both password fields share this callback, so any edit in either one re-evaluates the
        // button.
        updateNextButton();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
