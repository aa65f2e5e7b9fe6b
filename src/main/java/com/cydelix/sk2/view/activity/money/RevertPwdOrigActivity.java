/*
 * Checks the user's current pay password before a reset. The OK button is enabled whenever the
 * password field has text. Submitting checks for six characters locally, then sends the password
 * with the session token. On success, the returned token goes to RevertSetPwdActivity with type 1
 * and this screen finishes. Failures go to the base class's HTTP error handlers.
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
import com.cydelix.sk2.entry.resp.PayAuthUserResp;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;

import org.xutils.x;

public class RevertPwdOrigActivity extends TitleBarActivity implements
        View.OnClickListener {

    public static void start(Context context) {
        Intent it = new Intent(context, RevertPwdOrigActivity.class);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_revert_pwd_orig);

        showHeader();
        setTitle(R.string.money_pay_revert_pwd_title);

        findViews();
        bindListeners();
        initData();

    }

    @Override
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Same rule as the other reset screens: a touch reported as outside becomes false when it
        // lands on the OK button.
        boolean result = super.isTouchOutsideEditText(v, event);
        if (result) {
            result = isTouchInside(okButton, event) ? false : true;
        }
        return result;
    }

    private EditText passwordInput;
    private Button okButton;
    private TextView tipView;

    private void findViews() {
        tipView = (TextView) findViewById(R.id.textViewTip);
        passwordInput = (EditText) findViewById(R.id.pay_pwd_1);
        okButton = (Button) findViewById(R.id.set_pay_pwd_ok);
    }

    private void bindListeners() {
        // The watcher is attached before the click listener, but the button's starting enabled
        // state comes from the layout until the first edit.
        addPasswordWatcher();
        okButton.setOnClickListener(this);
    }

    private void initData() {
        String s = getString(R.string.money_revert_pwd_tip);
        // Uses tip2, which RevertSetPwdActivity also shows when it is started with type 1. The '$'
        // split rule is the same: the base tip needs a '$' with text after it, or ss[1] throws.
        String s1 = getString(R.string.money_revert_pwd_tip2);
        SpannableString ss1 = new SpannableString(s1);
        ss1.setSpan(new ForegroundColorSpan(x.app()
                .getResources().getColor(R.color.gray_blue)), 0, s1.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        String[] ss = s.split("\\$");
        tipView.setText(ss[0]);
        tipView.append(ss1);
        tipView.append(ss[1]);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.set_pay_pwd_ok:
                submitPassword();
                break;
        }
    }

    private void submitPassword() {

        String code = passwordInput.getText().toString();
        // An empty field returns silently; only a wrong length produces a dialog.
        if (TextUtils.isEmpty(code)) {
            return;
        }

        // For example, "12345" shows the input-error dialog and focuses the field, and no request
        // is sent. Any six characters pass this check.
        if (code.length() != 6) {
            PromptDialogUtils.showOkCancelDialog(this, null, getString(R.string.money_pwd_ipt_error), null);
            passwordInput.requestFocus();
            return;
        }

        showProgress(true);

        // The password goes to the server as typed; the server decides whether it matches.
        PayApi.authUserByPwd("RevertPwdOrigActivity", code, UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {

            @Override
            public void onFailure(String url, Exception e) {
                showProgress(false);
                LogUtils.error("RevertPwdOrigActivity", "onFailure:url" + url + ",Exception:" + e.getMessage());
                handleHttpError(url, e);
            }

            @Override
            public void onSuccess(String url, HttpResp resp) {
                showProgress(false);
                int code = resp.getCode();
                LogUtils.debug("RevertPwdOrigActivity", "onSuccess, url: " + url + ",code:"
                        + code);
                if (code == 1) {
                    String token = resp.parseData(PayAuthUserResp.class).getToken();
                    // Type 1 selects tip2 on the next screen. Finishing removes this screen from
                    // the back stack.
                    RevertSetPwdActivity.start(RevertPwdOrigActivity.this, 1, token);
                    finish();
                } else {
                    handleHttpCodeError(url, resp.getCode(), resp.getErrmsg());
                }
            }
        });
    }

    /**
     * updateNextButton runs from onTextChanged, so the button follows every edit, including
     * deletions.
     */
    private void addPasswordWatcher() {
        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                updateNextButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void updateNextButton() {
        Editable e1 = passwordInput.getText();

        // A null Editable counts as empty and disables the button.
        if (e1 != null && e1.length() > 0
                ) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

}
