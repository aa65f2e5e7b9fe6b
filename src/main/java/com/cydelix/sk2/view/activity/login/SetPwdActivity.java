/*
 * Lets the user pick a password by typing it twice, then passes it on to the registration-details
 * screen. The phone number, verification code and WeChat token and open id are read from the
 * launching intent. One shared text watcher keeps the next button enabled only while both fields
 * hold text. Each field's clear icon is shown only while that field has focus and is not empty. On
 * click, both entries must be non-empty and equal and must pass CommonUtils.isValidAccount before
 * RegisterInfoAuthActivity starts and this screen closes.
 */
package com.cydelix.sk2.view.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;

public class SetPwdActivity extends TitleBarActivity {

    private Button nextButton;

    /**
     * First password entry; its text is what gets forwarded once both entries match.
     */
    private EditText password1;

    private EditText password2;

    /**
     * This field and the three after it are filled by readIntentExtras and only forwarded
     * unchanged; any of them can be null if the launcher omitted the extra.
     */
    private String phoneNumber;

    private String verifyCode;

    private String wxToken;

    private String wxOpenId;

    /**
     * Holds the accepted password; it is set only just before RegisterInfoAuthActivity is started.
     */
    private String password;

    private ImageView clearPwd1;

    private ImageView clearPwd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        nextButton = (Button) findViewById(R.id.ip_next_step);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                String first = password1.getText().toString();
                String second = password2.getText().toString();
                // The emptiness checks come first so that two blank fields, which are equal, still
                // get the mismatch dialog rather than the validity check. For example, "abc" and
                // "abd" fail here, while "abc" twice moves on to CommonUtils.isValidAccount.
                if (!TextUtils.isEmpty(first) && (!TextUtils.isEmpty(second)) && first.equals(second)) {
                    boolean isValid = CommonUtils.isValidAccount(first);
                    if (isValid) {
                        password = first;
                        RegisterInfoAuthActivity.start(SetPwdActivity.this, phoneNumber, verifyCode, password, wxToken, wxOpenId);
                        // Finishing means back navigation from the next screen skips this one.
                        finish();
                    } else {
                        PromptDialogUtils.showSingleButtonDialog(SetPwdActivity.this, null, getString(R.string.ipt_password_error_warning), null);
                    }
                } else {
                    PromptDialogUtils.showSingleButtonDialog(SetPwdActivity.this, null, getString(R.string.ipt_password_two_dif_warning), null);
                }
            }
        });

        password1 = (EditText) findViewById(R.id.password_1);
        // passwordWatcher is a field initializer, so it already exists here even though it is
        // declared below onCreate.
        password1.addTextChangedListener(passwordWatcher);
        password1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // clearPwd1 is assigned further down in onCreate, but this listener can only run
                // after onCreate returns, so the reference is set by then.
                if (hasFocus && password1.getText().length() > 0) {
                    clearPwd1.setVisibility(View.VISIBLE);
                } else {
                    clearPwd1.setVisibility(View.GONE);
                }
            }
        });

        password2 = (EditText) findViewById(R.id.password_2);
        password2.addTextChangedListener(passwordWatcher);
        password2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && password2.getText().length() > 0) {
                    clearPwd2.setVisibility(View.VISIBLE);
                } else {
                    clearPwd2.setVisibility(View.GONE);
                }
            }
        });

        clearPwd1 = (ImageView) findViewById(R.id.clear_pwd1);
        clearPwd1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password1.setText(null);
            }
        });

        clearPwd2 = (ImageView) findViewById(R.id.clear_pwd2);
        clearPwd2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password2.setText(null);
            }
        });

        // The extras are only read when the next button is clicked, so reading them last is
        // enough.
        readIntentExtras();
    }

    @Override
    public boolean isTouchOutsideEditText(View view, MotionEvent event) {
        // Touches on the next button are excluded from what the base class counts as outside an
        // edit text, so tapping it is not handled as an outside touch.
        boolean flag = super.isTouchOutsideEditText(view, event);
        if (flag) {
            flag = !isTouchInside(nextButton, event);
        }
        return flag;
    }

    @Override
    public boolean isTranslucentEnabled() {
        return true;
    }

    private void updateNextButtonState() {

        if (password1.getText().length() > 0 && password2.getText().length() > 0) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    private TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields are checked on every change because the same watcher is attached to both
            // and does not know which one fired.
            if (password1.getText().length() > 0 && password1.hasFocus()) {
                clearPwd1.setVisibility(View.VISIBLE);
            } else {
                clearPwd1.setVisibility(View.GONE);
            }

            if (password2.getText().length() > 0 && password2.hasFocus()) {
                clearPwd2.setVisibility(View.VISIBLE);
            } else {
                clearPwd2.setVisibility(View.GONE);
            }

            updateNextButtonState();
        }

    };

    private void readIntentExtras() {
        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("phone_number");
        verifyCode = intent.getStringExtra("verify_code");
        wxToken = intent.getStringExtra("extra_wx_token");
        wxOpenId = intent.getStringExtra("extra_wx_open_id");
    }
}
