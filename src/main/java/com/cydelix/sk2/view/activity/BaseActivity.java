/*
 * Base screen that connects each activity to shared networking, analytics and UI helpers. onCreate
 * builds a RequestManager, a toast error handler and the shared upgrade error filter. The request
 * methods queue Retrofit calls on that manager with a chosen error handler, and onDestroy cancels
 * everything still pending, so queued requests end with the activity. HTTP failures go through
 * handleHttpError or handleHttpCodeError, which log and then report errors only while the activity
 * is still alive. Touch dispatch hides the soft keyboard when a press lands outside a focused
 * EditText, and the other helpers show progress, verification and permission dialogs.
 */
package com.cydelix.sk2.view.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.data.remote.ErrorHandler;
import com.cydelix.sk2.data.remote.RequestManager;
import com.cydelix.sk2.data.remote.RespCallback;
import com.cydelix.sk2.data.remote.RespException;
import com.cydelix.sk2.data.remote.SilentErrorHandler;
import com.cydelix.sk2.data.remote.ToastErrorHandler;
import com.cydelix.sk2.data.remote.UpgradeErrorHandler;
import com.cydelix.sk2.data.remote.data.BaseResp;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.util.PermissionUtils;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.main.MyAuthActivity;
import com.umeng.analytics.MobclickAgent;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class BaseActivity extends AppCompatActivity {
    /**
     * Consulted before errorHandler for server error codes; if its handle returns true, the code
     * counts as dealt with and no toast is shown.
     */
    private ErrorHandler errorFilter;
    /**
     * Fallback handler for both handleHttp methods, set to a toast handler in onCreate.
     */
    private ErrorHandler errorHandler;
    private Handler mainHandler;
    /**
     * Created lazily by showProgress and reused for every later call.
     */
    private Dialog progressDialog;
    /**
     * Owns every call queued through the request methods and is cancelled as a group in onDestroy.
     */
    private RequestManager requestManager;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // All fields are set here, so the request and error methods must not run before onCreate.
        this.mainHandler = new Handler(getMainLooper());
        this.requestManager = RequestManager.create();
        this.errorHandler = new ToastErrorHandler(this);
        this.errorFilter = UpgradeErrorHandler.getInstance();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Only the initial press is checked, so dragging or lifting a finger never hides the
        // keyboard. The event is passed to super in every case, so views still receive it.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && isTouchOutsideEditText(getCurrentFocus(), motionEvent)) {
            hideKeyboard();
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every call still queued on this activity's manager once the screen is destroyed.
        this.requestManager.cancelAll();
    }

    /**
     * Default path: failures are reported through a new ToastErrorHandler.
     */
    protected final <T> void request(Call<BaseResp<T>> call, RespCallback<T> respCallback) {
        requestWithHandler(call, respCallback, new ToastErrorHandler(this));
    }

    /**
     * Same as request, but failures go to a SilentErrorHandler.
     */
    protected final <T> void requestQuietly(Call<BaseResp<T>> call, RespCallback<T> respCallback) {
        requestWithHandler(call, respCallback, new SilentErrorHandler());
    }

    /**
     * Every request variant ends here; the manager pairs the call with the callback and the given
     * handler.
     */
    protected final <T> void requestWithHandler(Call<BaseResp<T>> call, RespCallback<T> respCallback, ErrorHandler errorHandler) {
        this.requestManager.enqueue(call, respCallback, errorHandler);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * window rectangle, with the edges counted as outside. Example: left 100 and width 200 give an
     * x range of 100 to 300, so x of 100 or 300 is outside and x of 150 is inside. Null or
     * non-text focus returns false, so the keyboard stays up.
     */
    public boolean isTouchOutsideEditText(View view, MotionEvent motionEvent) {
        if (view == null || !(view instanceof EditText)) {
            return false;
        }
        int[] location = {0, 0};
        view.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int bottom = top + view.getHeight();
        return view.getWidth() + left <= motionEvent.getX() || motionEvent.getX() <= left || bottom <= motionEvent.getY() || motionEvent.getY() <= top;
    }

    /**
     * Works for any view, and the touch must be strictly within the rectangle, so a point on an
     * edge returns false.
     */
    public boolean isTouchInside(View view, MotionEvent motionEvent) {
        if (view == null) {
            return false;
        }
        int[] location = {0, 0};
        view.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int bottom = top + view.getHeight();
        if (view.getWidth() + left > motionEvent.getX() && motionEvent.getX() > left && bottom > motionEvent.getY() && motionEvent.getY() > top) {
            return true;
        }
        return false;
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView gives null while the window has no decor yet, and then nothing is hidden.
        View peekDecorView = getWindow().peekDecorView();
        if (inputMethodManager != null && peekDecorView != null) {
            inputMethodManager.hideSoftInputFromWindow(peekDecorView.getWindowToken(), 0);
        }
    }

    /**
     * After 300 ms, focuses the field, moves the cursor to the end of its text and asks for the
     * keyboard with SHOW_FORCED.
     */
    public void showKeyboardDelayed(final Context context, final EditText editText) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                editText.setSelection(editText.getText().toString().length());
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        }, 300);
    }

    /**
     * With show true and no focused view, the keyboard is toggled on without a target; otherwise
     * it is shown for the focused view. Hiding happens only when some view has focus.
     */
    protected void toggleKeyboard(boolean show) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            if (getCurrentFocus() == null) {
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                inputMethodManager.showSoftInput(getCurrentFocus(), 0);
            }
        } else if (getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside touches, so each show must be matched by
     * showProgress(false). Calling with false first still builds the dialog before cancelling it.
     */
    public void showProgress(boolean show) {
        if (this.progressDialog == null) {
            this.progressDialog = new Dialog(this, R.style.dialog);
            this.progressDialog.setContentView(R.layout.progress_dialog);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
        }
        if (show) {
            this.progressDialog.show();
        } else {
            this.progressDialog.cancel();
        }
    }

    public void showUndefinedDialog() {
        // autoPost runs the runnable on the UI thread, so this may be called from any thread.
        x.task().autoPost(new Runnable() {
            @Override
            public void run() {
                PromptDialogUtils.showSingleButtonDialog(BaseActivity.this, BaseActivity.this.getString(R.string.function_undefined_title), BaseActivity.this.getString(R.string.function_undefined_msg), null);
            }
        });
    }

    /**
     * Logs the URL and the throwable, then passes the throwable to the toast handler unless the
     * activity is finishing or destroyed. A null throwable is logged as unknown and still passed
     * on.
     */
    public void handleHttpError(String url, Throwable throwable) {
        LogUtils.error("Http-Error", "connect url: " + url);
        if (throwable != null) {
            LogUtils.errorWithThrowable("Http-Error", throwable.getMessage(), throwable);
        } else {
            LogUtils.error("Http-Error", "do not know why");
        }
        if (!isActivityGone()) {
            this.errorHandler.handle(throwable);
        }
    }

    public void handleHttpCodeError(String url, int code, String message) {
        LogUtils.error("Http-Error", "connect url: " + url);
        LogUtils.error("Http-Error", "code: " + code + ", msg: " + message);
        // Wraps code and message so both error handlers receive one exception object.
        RespException respException = new RespException(code, message);
        // The upgrade filter gets the first chance, and the toast handler runs only when the
        // filter returns false.
        if (!isActivityGone() && !this.errorFilter.handle(respException)) {
            this.errorHandler.handle(respException);
        }
    }

    public boolean isActivityGone() {
        // Read as (API 17 or newer and destroyed) ? true : isFinishing(). On older versions
        // isDestroyed is never called and only isFinishing decides.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed() ? true : isFinishing();
    }

    public void showVerifyDialog() {
        // Shown only for a logged-in user; the text is chosen from the user's verified value.
        x.task().autoPost(new Runnable() {
            @Override
            public void run() {
                if (UserSessionManager.getInstance().isLoggedIn()) {
                    String message = BaseActivity.this.getString(R.string.dialog_no_verified);
                    String positiveText = BaseActivity.this.getString(R.string.dialog_ok);
                    final int verified = UserSessionManager.getInstance().getUserInfo().getVerified();
                    // Values 0 and 3 change both the message and the positive label, and 2 changes
                    // only the message. Any other value keeps dialog_no_verified with dialog_ok.
                    switch (verified) {
                        case 0:
                            message = BaseActivity.this.getString(R.string.dialog_no_verified);
                            positiveText = BaseActivity.this.getString(R.string.dialog_goverified);
                            break;
                        case 2:
                            message = BaseActivity.this.getString(R.string.dialog_shenhe_verified);
                            break;
                        case 3:
                            message = BaseActivity.this.getString(R.string.dialog_fail_verified);
                            positiveText = BaseActivity.this.getString(R.string.dialog_goverified2);
                            break;
                        default:
                            break;
                    }
                    // Value 2 gets a single-button dialog with an empty title; every other value
                    // gets an OK/cancel dialog.
                    if (verified == 2) {
                        PromptDialogUtils.showSingleButtonDialog(BaseActivity.this, "", message, null);
                    } else {
                        PromptDialogUtils.showCustomOkCancelDialog(BaseActivity.this, null, message, positiveText, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only values 0 and 3 open MyAuthActivity, so for a value such as
                                // 1 the positive button does nothing.
                                if (verified == 3 || verified == 0) {
                                    MyAuthActivity.start(BaseActivity.this);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    protected boolean hasStoragePermission() {
        return android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    protected boolean hasCameraPermission() {
        return android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    protected void requestPermissions() {
        List<String> missingPermissions = new ArrayList<>();
        // Because || short-circuits, once one check returns true the later permissions are neither
        // checked nor added to the list.
        boolean askInSettings = PermissionUtils.addPermissionIfDenied(this, missingPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || PermissionUtils.addPermissionIfDenied(this, missingPermissions, Manifest.permission.CAMERA)
                || PermissionUtils.addPermissionIfDenied(this, missingPermissions, Manifest.permission.RECORD_AUDIO);
        if (missingPermissions.size() > 0) {
            // When askInSettings is true, the settings dialog replaces the runtime request and the
            // method returns.
            if (askInSettings) {
                // Send the user to the app's system settings page
                PromptDialogUtils.showCustomOkCancelDialog(this, null, getString(R.string.dialog_permission_missing_msg), "权限设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Builds a package: URI for this app so the intent opens its details page.
                        intent.setData(Uri.fromParts("package", x.app().getPackageName(), null));
                        BaseActivity.this.startActivity(intent);
                    }
                });
                return;
            }
            // Request code 102 identifies this request in the permission result callback.
            PermissionUtils.requestPermissions(this, missingPermissions, 102);
        }
    }
}
