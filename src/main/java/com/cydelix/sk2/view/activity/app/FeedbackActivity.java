/*
 * Collects feedback text and sends it to the support API, optionally with a zipped copy of the
 * app's log files. Without logs, the text goes straight to sendFeedback. With the switch on,
 * uploadLogs prunes the log directory, zips it and uploads the archive, then passes the returned
 * log key to sendFeedback so both are tied together. The uploadLogChecked flag mirrors the switch
 * and decides which path the submit button takes. A success dialog closes the screen when
 * confirmed, and pending calls are cancelled in onStop.
 */
package com.cydelix.sk2.view.activity.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.ErrorHandler;
import com.cydelix.sk2.data.remote.RespCallback;
import com.cydelix.sk2.data.remote.RespException;
import com.cydelix.sk2.data.remote.api.SupportApi;
import com.cydelix.sk2.entry.param.SuggestionParams;
import com.cydelix.sk2.entry.resp.UploadLogResp;
import com.cydelix.sk2.util.FileUtil;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;

import java.io.File;
import java.io.FilenameFilter;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 意见反馈
 */

public class FeedbackActivity extends TitleBarActivity {

    private EditText feedbackEdit;
    private TextView submitButton;
    private TextView uploadLogHelper;
    private SwitchCompat uploadLogSwitch;
    private View uploadLogLayout;

    /**
     * Created once per activity from ApiClient and used for both the suggestion call and the log
     * upload call.
     */
    private SupportApi feedbackService = ApiClient.createService(SupportApi.class);
    /**
     * Copy of the switch state, read at submit time; set in onCreate and kept current by the
     * change listener.
     */
    private boolean uploadLogChecked;

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        feedbackEdit = (EditText) findViewById(R.id.feedback_edit);
        submitButton = (TextView) findViewById(R.id.feedback_btn);
        uploadLogHelper = (TextView) findViewById(R.id.upload_log_helper);
        uploadLogSwitch = (SwitchCompat) findViewById(R.id.upload_log_switch);
        uploadLogLayout = findViewById(R.id.upload_log_layout);

        //返回键监听
        View backBtn = findViewById(R.id.left_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //监听反馈内容编辑
        if (feedbackEdit != null) {
            feedbackEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Submit is enabled only while the text is non-empty, so a suggestion that was
                    // typed and then cleared cannot be sent. The enabled state before any typing
                    // comes from the layout.
                    if (s.length() > 0) {
                        submitButton.setEnabled(true);
                    } else {
                        submitButton.setEnabled(false);
                    }
                }
            });
        }

        //监听Switch开关
        if (uploadLogSwitch != null) {
            uploadLogSwitch.setShowText(false);
            uploadLogSwitch.setThumbResource(R.drawable.thumb_selector);
            uploadLogSwitch.setTrackResource(R.drawable.track_selector);
            // Reads the initial switch state so the helper text color and the flag match it before
            // any change event fires.
            uploadLogChecked = uploadLogSwitch.isChecked();
            if (uploadLogChecked) {
                // Darker helper text when log upload is on, lighter when off; the listener below
                // repeats this mapping.
                uploadLogHelper.setTextColor(Color.parseColor("#343434"));
            } else {
                uploadLogHelper.setTextColor(Color.parseColor("#C3C3C3"));
            }
            uploadLogSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        uploadLogHelper.setTextColor(Color.parseColor("#343434"));
                    } else {
                        uploadLogHelper.setTextColor(Color.parseColor("#C3C3C3"));
                    }

                    // Keeps the flag in step with the switch so the submit handler picks the right
                    // path.
                    uploadLogChecked = isChecked;
                }
            });
        }

        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    String content = feedbackEdit.getText().toString();
                    // With logs, sendFeedback runs later from the upload callback with the
                    // returned key; without logs, the text is sent now with a null log id.
                    if (uploadLogChecked) {
                        uploadLogs(content);
                    } else {
                        sendFeedback(content, null);
                    }
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels calls tagged with this class's simple name on stop rather than on destroy, so
        // leaving the screen abandons a pending submit.
        HttpManager.getInstance().cancelCallsWithTag(FeedbackActivity.class.getSimpleName());
    }

    //点击提交按钮或上传日志开关时不算点在EditText之外
    @Override
    public boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        // Only turns a true result into false, for touches on the submit button or the upload-log
        // row; touches the base method counts as inside stay inside.
        boolean touchOutSideEditText = super.isTouchOutsideEditText(v, ev);
        if (touchOutSideEditText) {
            if (isTouchInside(submitButton, ev) || isTouchInside(uploadLogLayout, ev)) {
                touchOutSideEditText = false;
            }
        }
        return touchOutSideEditText;
    }

    /**
     * feedbackLogId is null for plain feedback, or the key from a finished log upload.
     */
    private void sendFeedback(String content, String feedbackLogId) {
        SuggestionParams params = new SuggestionParams(content, feedbackLogId);
        request(feedbackService.commitSuggestion(params), new RespCallback<Object>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStateChanged(State state) {
                // Closes the progress indicator on any state change. This also ends the indicator
                // that uploadLogs leaves open after a successful upload.
                showProgress(false);
            }

            @Override
            public void onSuccess(Object o) {
                // Confirming the dialog finishes the activity.
                PromptDialogUtils.showOkCancelDialog(
                        FeedbackActivity.this, null,
                        getString(R.string.settings_help_feedback_success_msg),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
            }
        });
    }

    private void uploadLogs(final String feedbackContent) {
        // Progress stays up through the upload and, on success, until sendFeedback reports back.
        showProgress(true);

        // The file work runs inside an xUtils task, and the upload request is started from within
        // it.
        org.xutils.x.task().run(new Runnable() {
            @Override
            public void run() {
                String logPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/sk2"; //日志文件目录
                File dir = new File(logPath);
                // Prunes the log directory first: every entry except the two names in the filter
                // is deleted, so only those two go into the archive.
                if (dir.exists() && dir.isDirectory()) {
                    File[] files = dir.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            //保留当前的日志文件，其余文件删除
                            return !(name.equals("sklog.txt") || name.equals("sklog.txt.1"));
                        }
                    });
                    for (File file : files) {
                        file.delete();
                    }
                }

                // The archive sits in the package folder beside the log directory, not inside it,
                // so it is not part of the directory being zipped.
                final String zipName = "log.zip";
                final String zipPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/" + zipName; //压缩文件

                //压缩文件
                final File zipFile = new File(zipPath);
                FileUtil.zipPath(logPath, zipPath, null);

                //上传日志文件
                MultipartBody.Part filePart = MultipartBody.Part.createFormData(
                        "file", zipFile.getName(),
                        RequestBody.create(MediaType.parse("multipart/form-data"), zipFile));

                // The zip is sent as a multipart form field named file; when the server answers,
                // its log key is forwarded to sendFeedback.
                requestWithHandler(feedbackService.uploadLog(filePart), new RespCallback<UploadLogResp>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onStateChanged(State state) {
                        // On success the progress indicator is left for sendFeedback to close; any
                        // other state closes it here. The zip is deleted in every state, so each
                        // submit builds a fresh one.
                        if (state != State.SUCCESS) {
                            showProgress(false);
                        }

                        zipFile.delete();
                    }

                    @Override
                    public void onSuccess(UploadLogResp resp) {
                        if (resp != null) {
                            sendFeedback(feedbackContent, resp.getLogKey());
                        }
                    }
                }, new ErrorHandler() {
                    @Override
                    public boolean handle(Throwable e) {
                        // A RespException returns false, leaving it to the handling
                        // requestWithHandler otherwise applies. Any other throwable shows the
                        // upload-error dialog and is reported as handled.
                        if (e instanceof RespException) {
                            return false;
                        } else {
                            PromptDialogUtils.showSingleButtonDialog(FeedbackActivity.this, null,
                                    getString(R.string.dialog_upload_log_error_msg), null);
                            return true;
                        }
                    }
                });
            }
        });
    }

}
