/*
 * Resets the login password in two steps on one screen. The user enters a phone number and
 * requests an SMS code, which starts a countdown on the request button. The user then submits the
 * number and code with the session token, and on success the verification layout is swapped for
 * the new-password layout. The new password is checked locally and sent to the server. On success
 * the session is logged out and a confirmation dialog sends the user to a fresh login task. The
 * phone number and code are kept in fields between steps, and verifyPhoneCode depends on
 * submitVerifyCode having filled them.
 */
package com.cydelix.sk2.view.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.net.AuthApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.net.ProfileApi;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.resp.AuthGetCodeResp;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.activity.login.LoginActivity;
import com.cydelix.sk2.view.widget.ClearableEditText;

public class RevertLoginPwdViaPhoneActivity extends TitleBarActivity implements View.OnClickListener {

    private static final String TAG = "RevertLoginPwdViaPhoneActivity";

    private Button nextButton, getCodeButton, modifyButton;
    private ClearableEditText newPwdInput1;
    private ClearableEditText newPwdInput2;
    private LinearLayout verifyUserLayout;
    private LinearLayout setPwdLayout;
    private ClearableEditText mobileCodeInput;
    private ClearableEditText phoneNumberInput;
    /**
     * Both are copied from the inputs only when a button is pressed, so text edited afterwards is
     * not used until the next press.
     */
    private String phoneNumber;
    private String code;

    /**
     * The default of 60 is replaced by the server's retry time before each countdown starts.
     */
    private int retryCountdown = 60;
    /**
     * Handler bound to the thread that constructs the activity; the countdown posts and re-posts
     * itself through it.
     */
    private final Handler handler = new Handler();
    /**
     * 获取验证码按钮的倒计时，每秒刷新一次，倒计时结束后恢复按钮。
     */
    private Runnable countdownRunnable = new Runnable() {
        // Each run either restores the button or steps the count down by one and reschedules. With
        // 3 seconds: 3 becomes 2 and shows 2, then 2 becomes 1 and shows 1, then the count is 1,
        // so the button is restored about two seconds after the first run.
        @Override
        public void run() {
            if (retryCountdown == 1) {
                getCodeButton.setText(getString(R.string.get_verification_code));
                getCodeButton.setEnabled(true);
            } else {
                retryCountdown--;
                getCodeButton.setText(getString(R.string.get_verify_code_wait_time, retryCountdown));
                getCodeButton.setEnabled(false);

                // Rescheduling here is what keeps the countdown going; the branch that restores
                // the button posts nothing, so the chain ends there.
                handler.postDelayed(countdownRunnable, 1000);
            }
        }
    };

    /**
     * Starts this screen with a plain intent; the context must be able to start activities.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, RevertLoginPwdViaPhoneActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_revert_login_pwd_via_phone);

        showHeader();

        setTitle(R.string.settings_revert_login_pwd);

        findViews();

        setListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mobile_get_code:
                requestVerifyCode();
                break;
            case R.id.next_btn:
                submitVerifyCode();
                break;
            case R.id.modify_btn:
                submitNewPassword();
                break;
        }
    }

    @Override
    public boolean isTouchOutsideEditText(View view, MotionEvent event) {
        boolean isOutSide = super.isTouchOutsideEditText(view, event);
        if (isOutSide) {
            isOutSide = !isTouchInside(nextButton, event) && !isTouchInside(modifyButton, event) &&
                    !isTouchInside(getCodeButton, event);
        }
        return isOutSide;
    }

    private void findViews() {
        setPwdLayout = (LinearLayout) findViewById(R.id.set_pwd_ly);
        modifyButton = (Button) findViewById(R.id.modify_btn);
        newPwdInput2 = (ClearableEditText) findViewById(R.id.new_pwd_2);
        newPwdInput1 = (ClearableEditText) findViewById(R.id.new_pwd_1);
        verifyUserLayout = (LinearLayout) findViewById(R.id.verify_user_ly);
        nextButton = (Button) findViewById(R.id.next_btn);
        mobileCodeInput = (ClearableEditText) findViewById(R.id.mobile_code);
        getCodeButton = (Button) findViewById(R.id.mobile_get_code);
        phoneNumberInput = (ClearableEditText) findViewById(R.id.ipt_phone_number);
    }

    private void setListeners() {
        getCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
    }

    private void submitVerifyCode() {
        code = mobileCodeInput.getText().toString();
        phoneNumber = phoneNumberInput.getText().toString();
        // If either field is empty, nothing happens and no message is shown.
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(phoneNumber)) {
            verifyPhoneCode();
        }
    }

    private void requestVerifyCode() { // 请求手机验证码
        phoneNumber = phoneNumberInput.getText().toString();
        if (!TextUtils.isEmpty(phoneNumber)) {
            // Focus moves to the code field as soon as a number is present, before the server
            // answers.
            mobileCodeInput.requestFocus();
            AuthApi.getMobileCodeByPhone(TAG, phoneNumber, new HttpManager.HttpCallback() {
                @Override
                public void onSuccess(String url, final HttpResp resp) {
                    // This local shadows the code field, which keeps the user-entered verification
                    // code.
                    int code = resp.getCode();
                    LogUtils.debug(TAG, "onSuccess, url: " + url + ",code:" + code);
                    switch (code) {
                        case 1:
                            AuthGetCodeResp getCodeResp = resp.parseData(AuthGetCodeResp.class);
                            // The retry time comes from the parsed response and also seeds the
                            // countdown; startCountdown then stores it again.
                            retryCountdown = getCodeResp.getRetryTime();
                            startCountdown(retryCountdown);
                            break;
                        default:
                            // UI work for the error case is posted through the xUtils task
                            // manager, and the button is re-enabled so the user can try again.
                            org.xutils.x.task().autoPost(new Runnable() {
                                @Override
                                public void run() {
                                    getCodeButton.setEnabled(true);
                                    String msg = resp.getErrmsg();
                                    PromptDialogUtils.showSingleButtonDialog(RevertLoginPwdViaPhoneActivity.this,
                                            null, msg, null);
                                }
                            });
                            break;
                    }
                }

                @Override
                public void onFailure(String url, Exception ex) {
                    // Re-enabled before the error is handled so a network failure never leaves the
                    // button disabled.
                    getCodeButton.setEnabled(true);
                    handleHttpError(url, ex);
                }
            });
        }
    }

    /**
     * Posts the first run immediately, so the first label shown is one less than the given number
     * of seconds.
     */
    private void startCountdown(int seconds) {
        retryCountdown = seconds;
        handler.post(countdownRunnable);
    }

    private void verifyPhoneCode() {
        // Disabled while the request is in flight to block repeat submits; both callbacks
        // re-enable it.
        nextButton.setEnabled(false);
        String token = UserSessionManager.getInstance().getToken();
        // Sends the stored phone number and code together with the current session token.
        ProfileApi.checkProfileCode(TAG, phoneNumber, code, token, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(String url, final HttpResp resp) {
                if (resp.getCode() == 1) {
                    // Success hides the verification step and shows the password step, so this
                    // step cannot be shown again on this screen instance.
                    verifyUserLayout.setVisibility(View.GONE);
                    setPwdLayout.setVisibility(View.VISIBLE);
                } else {
                    handleHttpCodeError(url, resp.getCode(), resp.getErrmsg());
                }
                nextButton.setEnabled(true);
            }

            @Override
            public void onFailure(String url, Exception ex) {
                nextButton.setEnabled(true);
                handleHttpError(url, ex);
            }
        });
    }

    /**
     * Empty fields are ignored silently. Otherwise the format check runs before the match check,
     * so an invalid pair that also differs reports only the format error.
     */
    private void submitNewPassword() {
        String newPwd = newPwdInput1.getText().toString();
        String newPwdRepeat = newPwdInput2.getText().toString();

        if (!TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(newPwdRepeat)) {
            // The password format check uses the same helper as account validation.
            if (!CommonUtils.isValidAccount(newPwd)) {
                String msg = getString(R.string.ipt_password_error_warning);
                PromptDialogUtils.showOkCancelDialog(this, null, msg, null);
                newPwdInput1.requestFocus();
            } else if (!newPwdRepeat.equals(newPwd)) {
                String msg = getString(R.string.settings_revert_login_pwd_diff);
                PromptDialogUtils.showOkCancelDialog(this, null, msg, null);
                newPwdInput2.requestFocus();
            } else {
                // The progress indicator is cleared in both callbacks.
                showProgress(true);
                String token = UserSessionManager.getInstance().getToken();
                ProfileApi.setProfilePassword(TAG, newPwd, token, new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(String url, final HttpResp resp) {
                        showProgress(false);
                        int code = resp.getCode();
                        LogUtils.debug(TAG, "onSuccess, url: " + url + ",code:" + code);
                        if (code == 1) {
                            // The session is cleared as soon as the server accepts the new
                            // password, before the user confirms the dialog.
                            UserSessionManager.getInstance().logout();
                            String msg = getString(R.string.settings_revert_login_pwd_succ);
                            PromptDialogUtils.showOkCancelDialog(RevertLoginPwdViaPhoneActivity.this,
                                    null, msg, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(RevertLoginPwdViaPhoneActivity.this, LoginActivity.class);
                                            // NEW_TASK with CLEAR_TASK removes every existing
                                            // activity in the task, so the login screen becomes
                                            // the only one left.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                        } else {
                            handleHttpCodeError(url, resp.getCode(), resp.getErrmsg());
                        }
                    }

                    @Override
                    public void onFailure(String url, Exception ex) {
                        showProgress(false);
                        LogUtils.error(TAG, "onFailure:url" + url + ",Exception:" + ex.getMessage());
                        handleHttpError(url, ex);
                    }
                });
            }
        }
    }
}
