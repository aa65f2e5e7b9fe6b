/*
 * Screen that lets the user answer a notification with typed text. start() puts a CommonNotify
 * into the launching Intent, onCreate reads it back into the notify field, and the right button
 * triggers sendReply, which picks a comment API call from the notification's message type. All
 * three requests report to the shared replyCallback, which clears the loading state and closes the
 * screen only when the server answers with code 1; the left button just closes the screen.
 */
package com.cydelix.sk2.notify.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.AppContext;
import com.cydelix.sk2.api.CommentApi;
import com.cydelix.sk2.api.ApiCallbacks;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.notify.CommonNotify;
import com.cydelix.sk2.entry.notify.Content.CommentContent;
import com.cydelix.sk2.entry.notify.Content.ForwardContent;
import com.cydelix.sk2.util.DialogUtil;
import com.cydelix.sk2.view.activity.BaseActivity2;

public class DirectReplyActivity extends BaseActivity2 {

    private TextView leftView;
    private TextView rightView;
    private EditText replyEdit;
    private CommonNotify notify;

    /**
     * The key extra_notify must match the one onCreate reads with getParcelableExtra.
     */
    public static void start(Context context, CommonNotify notify){
        Intent intent = new Intent(context, DirectReplyActivity.class);
        intent.putExtra("extra_notify", notify);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_reply);

        leftView = (TextView)findViewById(R.id.left);
        rightView = (TextView)findViewById(R.id.right);
        replyEdit = (EditText)findViewById(R.id.reply_msg_edit);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DirectReplyActivity.this.finish();
            }
        });
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReply();
            }
        });

        notify = getIntent().getParcelableExtra("extra_notify");
    }

    /**
     * Input is trimmed first, so whitespace-only text counts as blank and shows a dialog whose
     * button refocuses the editor without sending anything.
     */
    private void sendReply() {
        String content = replyEdit.getText().toString().trim();
        if(TextUtils.isEmpty(content)){
            DialogUtil.showMessageDialog(this, null, getString(R.string.notify_direct_reply_param_null), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replyEdit.requestFocus();
                }
            });
            return;
        }
        // Loading starts before the type check, so each branch must end it: the three request
        // branches leave that to replyCallback, and default clears it at once because no request
        // is sent.
        setLoading(true);
        CommentContent cc;
        switch (notify.getMsgType()){
            case 501:  // 评论
                cc = notify.getContent(CommentContent.class);
                CommentApi.replyComment("DirectReplyActivity", cc.getVideo().getId(),
                        cc.getComment().getCreator().getId(),
                        cc.getComment().getId(),
                        content, cc.getComment().getId(),
                        AppContext.getInstance().getToken(), replyCallback);
                break;
            case 502:  // 回复
                cc = notify.getContent(CommentContent.class);
                // Unlike the 501 branch, the third argument here is the comment's baseCId rather
                // than its own id; the sixth argument is the comment id in both branches.
                CommentApi.replyComment("DirectReplyActivity", cc.getVideo().getId(),
                        cc.getComment().getCreator().getId(),
                        cc.getComment().getBaseCId(),
                        content, cc.getComment().getId(),
                        AppContext.getInstance().getToken(), replyCallback);
                break;
            case 601:  // 转发
                ForwardContent fc = notify.getContent(ForwardContent.class);
                // A forward notification gets a new top-level comment on the forwarded video
                // instead of a reply to a comment.
                CommentApi.addComment("DirectReplyActivity", fc.getVideo().getId(),
                        content, AppContext.getInstance().getToken(), replyCallback);
                break;
            default:
                setLoading(false);
                break;
        }
    }

    /**
     * Shared by all three requests; both paths clear loading before anything else, so the spinner
     * stops even when the error handlers show a message or the screen finishes.
     */
    private ApiCallbacks.HttpCallback replyCallback = new ApiCallbacks.HttpCallback() {
        @Override
        public void onSuccess(String tag, HttpResp resp) {
            setLoading(false);
            if (resp.getCode() == 1){
                DirectReplyActivity.this.finish();
            } else {
                onReplyError(tag, resp.getCode(), resp.getErrmsg());
            }

        }

        @Override
        public void onFailure(String tag, Exception e) {
            setLoading(false);
            onReplyFailure(tag, e);
        }
    };

}
