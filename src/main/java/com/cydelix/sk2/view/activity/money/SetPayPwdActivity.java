/*
 * Lets the session user set a six-character payment password, confirmed by a verification code
 * requested for the mobile number held in UserSessionManager. The three input fields share one
 * TextWatcher that enables the confirm button only while all of them are non-empty. requestCode
 * asks AuthApi for a code and, on success, starts countdownTask, which reposts itself on the
 * main-thread handler once per second and keeps the get-code button disabled until the server's
 * retry time has run out. submitPayPwd checks the two entries locally, then sends them with the
 * code and session token through PayApi. On an accepted result it marks the session as having a
 * payment password and closes the screen once the dialog is confirmed.
 */
package com.cydelix.sk2.view.activity.money;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.resp.AuthGetCodeResp;
import com.cydelix.sk2.net.AuthApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.net.PayApi;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import org.xutils.x;

public class SetPayPwdActivity extends TitleBarActivity implements TextWatcher, View.OnClickListener {

    private static final String TAG = "SetPayPwdActivity";

    private EditText codeEdit;
    private Button getCodeButton;
    private TextView mobileText;
    private EditText payPwdEdit1;
    private EditText payPwdEdit2;
    private Button confirmButton;
    /**
     * Seconds left before the get-code button is re-enabled; startCountdown replaces it with the
     * server's retry time before each run, and countdownTask counts it down.
     */
    private int retryCountdown = 60;
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and countdownTask always runs on the UI thread, even when startCountdown is called
     * from a network callback.
     */
    private final Handler handler = new Handler();
    private String mobile;

    /**
     * Each run decrements once and shows the new value, so starting from 60 the button shows 59 at
     * once, then 58 down to 1 one second apart; the run that finds 1 restores the normal label and
     * re-enables the button without reposting, which ends the chain.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (retryCountdown == 1) {
                getCodeButton.setText(getString(R.string.get_verification_code));
                getCodeButton.setEnabled(true);
            } else {
                retryCountdown--;
                getCodeButton.setText(getString(R.string.get_verify_code_wait_time, retryCountdown));
                getCodeButton.setEnabled(false);
                // Reposting itself is what keeps the countdown going; no other code schedules the
                // next tick.
                handler.postDelayed(countdownTask, 1000);
            }
        }
    };

    /**
     * Opens the screen without extras; the mobile number comes from the session, not the intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SetPayPwdActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_pwd);
        showHeader();
        setTitle(R.string.money_pay_pwd);
        // Views must be bound first, since the watchers, the listeners and showMobile all
        // dereference the view fields.
        bindViews();
        addTextWatchers();
        bindListeners();
        // Also fills the mobile field that requestCode later sends; without this call the code
        // request would go out with a null number.
        showMobile();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //请求验证码
            case R.id.mobile_get_code:
                requestCode();
                break;
            case R.id.set_pay_pwd_ok:
                submitPayPwd();
                break;
        }
    }

    @Override
    public boolean isTouchOutsideEditText(View view, MotionEvent ev) {
        boolean outside = super.isTouchOutsideEditText(view, ev);
        if (outside) {
            if (isTouchInside(getCodeButton, ev)) {
                outside = false;
            }
        }
        return outside;
    }

    /**
     * Requires a session whose user info is non-null; the number is shown as-is and kept for
     * requestCode.
     */
    private void showMobile() {
        mobile = UserSessionManager.getInstance().getUserInfo().getMobile();
        mobileText.setText(mobile);
    }

    private void bindViews() {
        codeEdit = (EditText) findViewById(R.id.mobile_code);
        getCodeButton = (Button) findViewById(R.id.mobile_get_code);
        mobileText = (TextView) findViewById(R.id.mobile_number);
        payPwdEdit2 = (EditText) findViewById(R.id.pay_pwd_2);
        payPwdEdit1 = (EditText) findViewById(R.id.pay_pwd_1);
        confirmButton = (Button) findViewById(R.id.set_pay_pwd_ok);
    }

    private void bindListeners() {
        getCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // The keyboard's Done action on the code field submits directly and ignores the confirm
        // button's enabled state, which is why submitPayPwd repeats the empty-field checks itself.
        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitPayPwd();
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Checks run in a fixed order: any empty field returns silently, then a mismatch is reported
     * before the length. So "123456" and "123457" give the mismatch prompt, while "12345" typed
     * twice passes the match and fails the six-character check.
     */
    private void submitPayPwd() {
        String payPwd1 = payPwdEdit1.getText().toString();
        String payPwd2 = payPwdEdit2.getText().toString();
        String code = codeEdit.getText().toString();
        if (TextUtils.isEmpty(payPwd1) || TextUtils.isEmpty(payPwd2) || TextUtils.isEmpty(code)) {
            return;
        }
        if (!payPwd2.equals(payPwd1)) {
            PromptDialogUtils.showOkCancelDialog(this, null, getString(R.string.money_pwd_ipt_diff), null);
            payPwdEdit2.requestFocus();
            return;
        }
        if (payPwd1.length() != 6) {
            PromptDialogUtils.showOkCancelDialog(this, null, getString(R.string.money_pwd_ipt_error), null);
            payPwdEdit1.requestFocus();
            return;
        }
        showProgress(true);
        // payPwd2 is sent, and at this point it equals payPwd1. Inside the callback, code names
        // the server's result code and shadows the verification code read above.
        PayApi.setPayPassword(TAG, payPwd2, code, UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(String url, HttpResp resp) {
                showProgress(false);
                final int code = resp.getCode();
                LogUtils.debug(TAG, "onSuccess, url: " + url + ",code:" + code);
                if (code == 1) {
                    /**
                     * 将支付密码设置状态关联到用户账户局部变量中。
                     */
                    UserSessionManager.getInstance().setPayPwd(1);
                    PromptDialogUtils.showOkCancelDialog(SetPayPwdActivity.this,
                            null,
                            getString(R.string.money_pwd_ipt_set_success),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                } else if (code == 100902) {    //账号已经设置过支付密码了判定
                    // The already-set result is handled like success: the session flag is set and
                    // the same success dialog closes the screen.
                    UserSessionManager.getInstance().setPayPwd(1);
                    PromptDialogUtils.showOkCancelDialog(SetPayPwdActivity.this,
                            null,
                            getString(R.string.money_pwd_ipt_set_success),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });

                } else if (code == 100901) { //支付密码格式不对
                    // The empty listener leaves the screen open so the user can type the password
                    // again.
                    PromptDialogUtils.showOkCancelDialog(SetPayPwdActivity.this, null, getString(R.string.money_pwd_ipt_set_format_error),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                } else {
                    // Any other result code goes to the base class's shared error handling.
                    handleHttpCodeError(url, resp.getCode(), resp.getErrmsg());
                }
            }

            @Override
            public void onFailure(String url, Exception e) {
                showProgress(false);
                LogUtils.error(TAG, "onFailure:" + "url" + url + ",Exception:" + e.getMessage());
                handleHttpError(url, e);
            }
        });
    }

    /**
     * The code is sent to the mobile stored by showMobile. Only the failure paths touch the
     * button's enabled state here; on success the countdown disables it.
     */
    private void requestCode() {
        //将焦点置于输入验证码的输入框
        codeEdit.requestFocus();
        AuthApi.getMobileCodeByPhone(TAG, mobile, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(String url, final HttpResp resp) {
                final int code = resp.getCode();
                LogUtils.debug(TAG, "onSuccess, url: " + url + ",code:" + code);
                switch (code) {
                    case 1:
                        AuthGetCodeResp res = resp.parseData(AuthGetCodeResp.class);
                        retryCountdown = res.getRetryTime();
                        // Whatever thread the callback runs on, startCountdown only posts to the
                        // main-thread handler, so the button updates happen on the UI thread.
                        startCountdown(retryCountdown);
                        break;
                    default:
                        //在UI线程中显示界面提示
                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                getCodeButton.setEnabled(true);
                                PromptDialogUtils.showSingleButtonDialog(SetPayPwdActivity.this, null, resp.getErrmsg(), null);
                            }
                        };
                        x.task().autoPost(task);
                        break;
                }
            }

            @Override
            public void onFailure(String url, Exception e) {
                getCodeButton.setEnabled(true);
                handleHttpError(url, e);
            }
        });
    }

    /**
     * Posts for immediate execution, so the first tick shows retryTime minus one right away.
     */
    private void startCountdown(int retryTime) {
        retryCountdown = retryTime;
        handler.post(countdownTask);
    }

    private void addTextWatchers() {
        payPwdEdit1.addTextChangedListener(this);
        payPwdEdit2.addTextChangedListener(this);
        codeEdit.addTextChangedListener(this);
    }

    /**
     * Only non-emptiness is checked here; matching and the six-character length are left to
     * submitPayPwd.
     */
    private void updateConfirmState() {
        Editable pwdEdit1Text = payPwdEdit1.getText();
        Editable pwdEdit2Text = payPwdEdit2.getText();
        Editable codeText = codeEdit.getText();
        if ((pwdEdit1Text != null && pwdEdit1Text.length() > 0) && (pwdEdit2Text != null && pwdEdit2Text.length() > 0) && (codeText != null && codeText.length() > 0)) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    /**
     * Called for edits in either password field or the code field, since all three register this
     * activity as their watcher.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateConfirmState();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // do nothing
    }
}
