/*
 * Changes the login password by sending the old and new passwords with the session token, then
 * forces a fresh login. submitNewPassword reads the three fields, checks the new password locally,
 * and calls ProfileApi.revertPasswordByOld. A code-1 reply logs the user out, and the success
 * dialog's button restarts the task at LoginActivity. Both callback paths hide the progress
 * indicator shown before the call.
 */
package com.cydelix.sk2.view.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.net.ProfileApi;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.activity.login.LoginActivity;

public class RevertLoginPwdViaOldActivity extends TitleBarActivity {
    private EditText oldPwdEdit;
    private EditText newPwdFirstEdit;
    private EditText newPwdSecondEdit;
    private Button modifyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revert_login_pwd_via_old);
        showHeader();
        setTitle(R.string.settings_revert_login_pwd);
        pageBegin();
    }

    /*page begin */
    private void pageBegin(){
        oldPwdEdit = (EditText)findViewById(R.id.old_pwd);
        newPwdFirstEdit = (EditText)findViewById(R.id.new_pwd_first);
        newPwdSecondEdit = (EditText)findViewById(R.id.new_pwd_second);
        modifyButton = (Button)findViewById(R.id.modify_btn);
        modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNewPassword();
            }
        });
    }

    private void submitNewPassword() {
        String oldPwd = oldPwdEdit.getText().toString();
        String newPwd = newPwdFirstEdit.getText().toString();
        String confirmPwd = newPwdSecondEdit.getText().toString();

        // If either new-password field is empty, the method returns with no message and no
        // request. The old-password field is not checked locally, so it is sent even when empty.
        if ((!TextUtils.isEmpty(newPwd))
                && (!TextUtils.isEmpty(confirmPwd))) {
            // The format check on the new password comes before the match check, so an invalid but
            // matching pair reports the format error.
            if (!CommonUtils.isValidAccount(newPwd)) {
                PromptDialogUtils.showOkCancelDialog(RevertLoginPwdViaOldActivity.this,
                        null,
                        getString(R.string.ipt_password_error_warning),
                        null);
                // Focus moves to the field that failed, here the first new-password field.
                newPwdFirstEdit.requestFocus();
            } else if (!confirmPwd.equals(newPwd)) {
                PromptDialogUtils.showOkCancelDialog(RevertLoginPwdViaOldActivity.this,
                        null,
                        getString(R.string.settings_revert_login_pwd_diff),
                        null);
                // Only the confirmation field gets focus, since the first entry already passed the
                // format check.
                newPwdSecondEdit.requestFocus();
            } else {
                // Progress is shown only once validation passes; onFailure and onSuccess both hide
                // it first.
                showProgress(true);
                ProfileApi.revertPasswordByOld("RevertSetPwdActivity", oldPwd, newPwd,
                        UserSessionManager.getInstance().getToken(),
                        new HttpManager.HttpCallback() {
                            @Override
                            public void onFailure(String url, Exception exception) {
                                showProgress(false);
                                LogUtils.error("RevertSetPwdActivity", "onFailure:url" + url + ",Exception:" + exception.getMessage());
                                handleHttpError(url, exception);
                            }

                            @Override
                            public void onSuccess(String url, HttpResp response) {
                                showProgress(false);
                                int code = response.getCode();
                                LogUtils.debug("RevertSetPwdActivity", "onSuccess, url: " + url + ",code:" + code);
                                if (1 == code) {
                                    // Logout runs as soon as the server confirms, before the
                                    // dialog appears, so the session is already cleared; the
                                    // dialog only handles navigation.
                                    UserSessionManager.getInstance().logout();
                                    PromptDialogUtils.showOkCancelDialog(RevertLoginPwdViaOldActivity.this,
                                            null,
                                            getString(R.string.settings_revert_login_pwd_succ),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(RevertLoginPwdViaOldActivity.this, LoginActivity.class);
                                                    // FLAG_ACTIVITY_CLEAR_TASK with
                                                    // FLAG_ACTIVITY_NEW_TASK empties the current task so
                                                    // LoginActivity becomes its root, and Back cannot
                                                    // return to screens of the logged-out session.
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(intent);
                                                    RevertLoginPwdViaOldActivity.this.finish();
                                                }
                                            });
                                } else {
                                    // Any code other than 1 leaves the session intact and hands
                                    // the server's message to handleHttpCodeError.
                                    handleHttpCodeError(url, response.getCode(), response.getErrmsg());
                                }
                            }
                        });
            }
        }
    }
}
