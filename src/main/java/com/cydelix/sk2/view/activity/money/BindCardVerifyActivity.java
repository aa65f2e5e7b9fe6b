/*
 * Lets the user enter a code, resend it on a countdown, and confirm the binding. onCreate wires
 * listeners and immediately starts a 60-second countdown that disables the resend text.
 * countdownRunnable, posted through xUtils' task controller, rewrites that text each second from
 * the shared countdownSeconds field and re-enables it when the count reaches zero. The confirm
 * button shows a single-button success dialog whose button finishes the activity; the typed code
 * is not read anywhere in this class.
 */
package com.cydelix.sk2.view.activity.money;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;

import org.xutils.x;

public class BindCardVerifyActivity extends TitleBarActivity {

    private EditText codeInput;
    private View clearCodeButton;
    private TextView resendCodeText;
    private Button confirmButton;
    private int countdownSeconds;

    public static void start(Context context) {
        context.startActivity(new Intent(context, BindCardVerifyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_card_verify);
        showHeader();
        setTitle(R.string.money_bind_card_verify_phone);
        findViews();

        setListeners();

        startCountdown(60);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Touches on either the confirm button or the resend text are reported as inside, so only
     * other outside touches keep the base result.
     */
    @Override
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        boolean outside = super.isTouchOutsideEditText(v, event);
        if (outside) {
            if (isTouchInside(confirmButton, event) || isTouchInside(resendCodeText, event)) {
                return false;
            }
        }

        return outside;
    }

    /**
     * Disabling the resend text first means a click cannot start a second countdown chain while
     * one is running; only the runnable's final tick enables it again.
     */
    private void startCountdown(int seconds) {
        resendCodeText.setEnabled(false);
        countdownSeconds = seconds;
        x.task().post(countdownRunnable);
    }

    private void findViews() {
        confirmButton = findViewById(R.id.bind_card_ok);
        codeInput = findViewById(R.id.bind_card_code);
        clearCodeButton = findViewById(R.id.code_clear);
        resendCodeText = findViewById(R.id.re_get_code);
    }

    private void setListeners() {
        // beforeTextChanged judges the old text and afterTextChanged the new text, and the latter
        // decides the final visibility of the clear button.
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() > 0) {
                    clearCodeButton.setVisibility(View.VISIBLE);
                } else {
                    clearCodeButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearCodeButton.setVisibility(View.VISIBLE);
                } else {
                    clearCodeButton.setVisibility(View.GONE);
                }
            }
        });

        clearCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeInput.setText(null);
            }
        });

        resendCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCountdown(60);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptDialogUtils.showSingleButtonDialog(BindCardVerifyActivity.this, null, getString(R.string.money_bind_card_success), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        });
    }

    // ticks once per second until the resend text becomes clickable again
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Starting from 60, ticks show 60 down to 1, one second apart, and the count is
            // decremented after each display. The tick that finds 0 restores the get-code text and
            // enables clicking, about 60 seconds after the start.
            if (countdownSeconds > 0) {
                resendCodeText.setText(getString(R.string.money_bind_card_resend, countdownSeconds));
                countdownSeconds--;
                x.task().postDelayed(this, 1000L);
            } else {
                resendCodeText.setText(R.string.get_verification_code);
                resendCodeText.setEnabled(true);
            }
        }
    };
}
