package com.cydelix.sk2.notification.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.notify.CommonNotify;
import com.cydelix.sk2.entry.notify.Content.CommentContent;
import com.cydelix.sk2.entry.notify.Content.ForwardContent;
import com.cydelix.sk2.net.CommentsApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.BaseActivity;

public class DirectReplyActivity extends BaseActivity {

    private CommonNotify notify;
    private EditText replyEdit;
    private TextView leftButton;
    private TextView rightButton;

    public static void start(Context ctx, CommonNotify notify) {
        Intent intent = new Intent(ctx, DirectReplyActivity.class);
        intent.putExtra("extra_notify", notify);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_reply);
        leftButton = (TextView) findViewById(R.id.left);
        rightButton = (TextView) findViewById(R.id.right);
        replyEdit = (EditText) findViewById(R.id.reply_msg_edit);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendReply();
            }
        });
        notify = getIntent().getParcelableExtra("extra_notify");
    }

    private void sendReply() {
        String reply = replyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(reply)) {
            PromptDialogUtils.showOkCancelDialog(this, null, getString(R.string.notify_direct_reply_param_null), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    replyEdit.requestFocus();
                }
            });
        } else {
            showProgress(true);
            switch (notify.getMsgType()) {
                // reply to the comment itself
                case 501: {
                    CommentContent content = notify.getContent(CommentContent.class);
                    CommentsApi.replyComment("DirectReplyActivity",
                        content.getComment().getId(),
                        content.getComment().getCreator().getId(),
                        content.getVideo().getId(),
                        reply,
                        content.getComment().getId(),
                        UserSessionManager.getInstance().getToken(),
                        replyCallback);
                    break;
                }
                // reply inside the thread of the base comment
                case 502: {
                    CommentContent content = notify.getContent(CommentContent.class);
                    CommentsApi.replyComment("DirectReplyActivity",
                        content.getComment().getBaseCId(),
                        content.getComment().getCreator().getId(),
                        content.getVideo().getId(),
                        reply,
                        content.getComment().getId(),
                        UserSessionManager.getInstance().getToken(),
                        replyCallback);
                    break;
                }
                // comment on the forwarded video
                case 601: {
                    ForwardContent content = notify.getContent(ForwardContent.class);
                    CommentsApi.commitComment("DirectReplyActivity",
                        content.getVideo().getId(),
                        reply,
                        UserSessionManager.getInstance().getToken(),
                        replyCallback);
                    break;
                }
                default:
                    showProgress(false);
                    break;
            }
        }

    }

    private HttpManager.HttpCallback replyCallback = new HttpManager.HttpCallback() {
        @Override
        public void onFailure(String tag, Exception e) {
            showProgress(false);
            handleHttpError(tag, e);
        }

        @Override
        public void onSuccess(String tag, HttpResp resp) {
            showProgress(false);
            if (resp.getCode() == 1) {
                finish();
            } else {
                handleHttpCodeError(tag, resp.getCode(), resp.getErrmsg());
            }
        }
    };
}
