/*
 * Verifies the user by an SMS code and a second code before a pay-password reset. On creation the
 * screen shows the session user's masked mobile number. The get-code button asks the server to
 * text a code to that number, then counts down on the button using the retry time from the
 * response. The next button is enabled only while both fields have text. Submitting sends the
 * mobile number, both codes and the session token; a success token is passed to
 * RevertSetPwdActivity with type 0 and this screen then finishes.
 */
package com.cydelix.sk2.view.activity.money;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.cydelix.sk2.net.AuthApi;
import com.cydelix.sk2.net.PayApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.resp.AuthGetCodeResp;
import com.cydelix.sk2.entry.resp.PayAuthUserResp;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;

import org.xutils.x;

public class RevertPwdCheckActivity extends TitleBarActivity implements
        View.OnClickListener {

    /**
     * Takes no extras; the mobile number comes from the session in initData.
     */
    public static void start(Context context) {
        Intent it = new Intent(context, RevertPwdCheckActivity.class);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: findViews needs the inflated layout, and both bindListeners and
        // initData use the views it looks up.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_revert_pwd_check);

        showHeader();
        setTitle(R.string.money_pay_revert_pwd_title);

        findViews();
        bindListeners();
        initData();
    }

    @Override
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // The base result is kept, except that a touch the base class reports as outside becomes
        // false when it lands on the get-code or next button.
        boolean result = super.isTouchOutsideEditText(v, event);
        if (result) {
            result = isTouchInside(getCodeButton, event) || isTouchInside(nextButton, event) ? false : true;
        }
        return result;
    }

    private EditText mobileCodeInput, idCodeInput;
    private Button getCodeButton, nextButton;
    private TextView tipView, mobileNumberView;
    /**
     * Holds the full number from the session user and is sent unmasked to both API calls; only the
     * on-screen copy is masked.
     */
    private String mobile;

    private void findViews() {
        tipView = (TextView) findViewById(R.id.textViewTip);
        mobileNumberView = (TextView) findViewById(R.id.mobile_number);
        mobileCodeInput = (EditText) findViewById(R.id.mobile_code);
        idCodeInput = (EditText) findViewById(R.id.id_code);
        getCodeButton = (Button) findViewById(R.id.mobile_get_code);
        nextButton = (Button) findViewById(R.id.pwd_check_next);
    }

    private void bindListeners() {
        getCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        idCodeInput.addTextChangedListener(inputWatcher);
        mobileCodeInput.addTextChangedListener(inputWatcher);
    }

    private void initData() {
        mobile = UserSessionManager.getInstance().getUserInfo()
                .getMobile();
        mobileNumberView.setText(CommonUtils.maskPhoneNumber(mobile));

        String s = getString(R.string.money_revert_pwd_tip);
        String s1 = getString(R.string.money_revert_pwd_tip1);
        SpannableString ss1 = new SpannableString(s1);
        // The span covers all of tip1, so the whole inserted phrase is drawn in gray_blue.
        ss1.setSpan(new ForegroundColorSpan(x.app()
                .getResources().getColor(R.color.gray_blue)), 0, s1.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The tip must contain a '$'. For "A$B" the view shows "A", then the colored tip1, then
        // "B". With no '$', or with only a trailing one such as "A$" (split drops the empty tail),
        // ss[1] throws ArrayIndexOutOfBoundsException. Text after a second '$' is dropped.
        String[] ss = s.split("\\$");
        tipView.setText(ss[0]);
        tipView.append(ss1);
        tipView.append(ss[1]);
    }

    /**
     * Shared by both inputs, so it checks both fields whatever the edit was.
     */
    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The next button is enabled only while each field holds at least one character;
            // clearing either one disables it again.
            if (idCodeInput.getText().length() >= 1 && mobileCodeInput.getText().length() >= 1) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }

    };

    /**
     * 倒计时剩余的秒数
     */
    private int countdownSeconds = 60;

    /**
     * Created while the activity is constructed on the main thread, so countdownRunnable runs
     * there even when startCountdown is called from a network callback.
     */
    private final Handler handler = new Handler();
    /**
     * Each run lowers the counter, shows it and reposts itself one second later, until a run finds
     * 1. Starting from 60, the button shows 59 down to 1, one second each, and is then restored
     * and re-enabled. A retry time of 1 re-enables it at once.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdownSeconds == 1) {
                getCodeButton.setText(getString(R.string.get_verification_code));
                getCodeButton.setEnabled(true);
            } else {
                countdownSeconds--;
                getCodeButton.setText(getString(
                        R.string.get_verify_code_wait_time, countdownSeconds));
                getCodeButton.setEnabled(false);
                handler.postDelayed(countdownRunnable, 1000);
            }
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.mobile_get_code:
                sendVerifyCode();
                break;
            case R.id.pwd_check_next:
                submitVerifyCode();
                break;
        }
    }

    private void sendVerifyCode() {
        // The button is disabled before the request, so taps cannot start a second request while
        // one is pending. onFailure and non-1 codes re-enable it; code 1 leaves that to the
        // countdown.
        mobileCodeInput.requestFocus();
        getCodeButton.setEnabled(false);

        AuthApi.getMobileCodeByPhone("RevertPwdCheckActivity", mobile, new HttpManager.HttpCallback() {

            @Override
            public void onFailure(String url, Exception e) {
                getCodeButton.setEnabled(true);
                handleHttpError(url, e);
            }

            @Override
            public void onSuccess(String url, final HttpResp resp) {
                int code = resp.getCode();
                LogUtils.debug("RevertPwdCheckActivity", "onSuccess, url: " + url + ",code:"
                        + code);

                switch (code) {
                    case 1:
                        AuthGetCodeResp rd = resp.parseData(AuthGetCodeResp.class);
                        // The server's retry time becomes the countdown start; startCountdown
                        // assigns the same value again before posting.
                        countdownSeconds = rd.getRetryTime();
                        startCountdown(countdownSeconds);
                        break;
                    default:
                        // autoPost runs the button reset and the error dialog on the main thread.
                        x.task().autoPost(new Runnable() {
                            @Override
                            public void run() {
                                getCodeButton.setEnabled(true);
                                PromptDialogUtils.showSingleButtonDialog(RevertPwdCheckActivity.this, null, resp.getErrmsg(), null);
                            }
                        });
                }
            }
        });
    }

    private void startCountdown(int seconds) {
        countdownSeconds = seconds;
        handler.post(countdownRunnable);
    }

    private void submitVerifyCode() {
        String code = mobileCodeInput.getText().toString();
        String code2 = idCodeInput.getText().toString();

        // This guards the case where both fields are empty despite the button state; in that case
        // no request or progress is shown.
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(code2)) {
            return;
        }

        showProgress(true);

        // Sends the SMS code from mobileCodeInput and the second code from idCodeInput, along with
        // the session token.
        PayApi.authUserByMobile("RevertPwdCheckActivity", mobile, code, code2, UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {

            @Override
            public void onFailure(String url, Exception e) {
                showProgress(false);
                LogUtils.error("RevertPwdCheckActivity", "onFailure:url" + url + ",Exception:" + e.getMessage());
                handleHttpError(url, e);
            }

            @Override
            public void onSuccess(String url, HttpResp resp) {
                showProgress(false);
                int code = resp.getCode();
                LogUtils.debug("RevertPwdCheckActivity", "onSuccess, url: " + url + ",code:"
                        + code);
                if (code == 1) {
                    String token = resp.parseData(PayAuthUserResp.class).getToken();
                    // Type 0 makes RevertSetPwdActivity show tip1. Finishing here means going back
                    // from that screen skips this one.
                    RevertSetPwdActivity.start(RevertPwdCheckActivity.this, 0, token);
                    finish();
                } else {
                    handleHttpCodeError(url, resp.getCode(), resp.getErrmsg());
                }
            }
        });
    }

}
