/*
 * Lets the user write a message of at most 500 characters and send it for the feed and parent ids
 * passed in the intent. afterTextChanged enables or disables the send button after every edit.
 * sendMessage disables it again while the request runs and re-enables it on either callback. A
 * code-1 reply shows a dialog that closes the screen.
 */
package com.cydelix.sk2.view.activity.video;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.net.FeedInteractApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;

/**
 * 视频发送站内信
 */
public class VideoSendMessageActivity extends TitleBarActivity implements TextWatcher, View.OnClickListener {

    private static final String logTag = "VideoSendMessageActivity";

    private TextView cancelButton;
    private TextView sendButton;
    private EditText contentEdit;
    private ImageView avatarView;
    private TextView forwardNameView;
    private TextView authNameView;
    private TextView forContentView;
    private TextView tooLongWarnView;
    private int feedId;
    private int parentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ids default to -1 when the intent lacks them, and they are sent as they are.
        this.feedId = getIntent().getIntExtra("extra_feed_id", -1);
        this.parentId = getIntent().getIntExtra("extra_parent_id", -1);
        setContentView(R.layout.activity_video_send_message);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initViews() {
        cancelButton = (TextView) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

        sendButton = (TextView) findViewById(R.id.send);
        sendButton.setOnClickListener(this);

        contentEdit = (EditText) findViewById(R.id.forwardContent);
        contentEdit.addTextChangedListener(this);

        avatarView = (ImageView) findViewById(R.id.forwardAvter);
        forwardNameView = (TextView) findViewById(R.id.forwardName);
        authNameView = (TextView) findViewById(R.id.authName);

        forContentView = (TextView) findViewById(R.id.forContent);
        tooLongWarnView = (TextView) findViewById(R.id.msg_too_long_warn);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after every edit: 501 characters disables sending and shows the warning, and deleting
     * back to 500 re-enables it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 500) {
            sendButton.setEnabled(false);
            tooLongWarnView.setVisibility(View.VISIBLE);
        } else {
            sendButton.setEnabled(true);
            tooLongWarnView.setVisibility(View.GONE);
        }
    }

    private void sendMessage() {
        String content = contentEdit.getText().toString();
        // Content that StringUtil.isEmpty rejects only moves focus to the editor, and no request
        // is made.
        if (StringUtil.isEmpty(content)) {
            contentEdit.requestFocus();
            return;
        }

        // Disabling send stops a second tap from starting a duplicate request while this one is
        // pending.
        sendButton.setEnabled(false);
        showProgress(true);
        String token = UserSessionManager.getInstance().getToken();
        FeedInteractApi.sendMessage(logTag, feedId, parentId, content, new HttpManager.HttpCallback() {
            @Override
            public void onFailure(String url, Exception e) {
                showProgress(false);
                sendButton.setEnabled(true);
                handleHttpError(url, e);
            }

            @Override
            public void onSuccess(String url, HttpResp resp) {
                showProgress(false);
                sendButton.setEnabled(true);
                int code = resp.getCode();
                LogUtils.debug(logTag, "onSuccess, url: " + url + ",code:" + code);
                // Only code 1 counts as success. Every other code goes to handleHttpCodeError
                // while the screen stays open with send re-enabled, so the user can retry.
                switch (code) {
                    case 1:         //1:成功，
                        PromptDialogUtils.showSingleButtonDialog(VideoSendMessageActivity.this, null,
                                getString(R.string.video_messsage_success_msg), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                        break;

                    default:
                        handleHttpCodeError(url, resp.getCode(), resp.getErrmsg());
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;

            case R.id.send:
                sendMessage();
                break;
        }
    }
}
