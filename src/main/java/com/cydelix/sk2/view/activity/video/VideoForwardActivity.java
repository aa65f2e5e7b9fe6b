/*
 * Shows a preview of a feed item and lets the user forward it with a short note. The feed id comes
 * from the "extra_feed_id" extra. onStart fetches the feed detail each time the screen becomes
 * visible and fills in the thumbnail, title and author. The activity is its own TextWatcher, which
 * enables the send button only while the note is short enough, and its own click listener for send
 * and cancel. submitForward posts the note with the session token; on success it shows a dialog
 * whose confirm button closes the screen.
 */
package com.cydelix.sk2.view.activity.video;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.net.FeedApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.entry.FeedInfo;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.util.UserDisplayText;
import com.cydelix.sk2.view.activity.TitleBarActivity;

/**
 * 转发
 */
public class VideoForwardActivity extends TitleBarActivity implements TextWatcher, View.OnClickListener {

    private TextView cancelButton;
    private TextView sendButton;
    private EditText contentEdit;
    private ImageView avatarView;
    private TextView nameText;
    private TextView authorText;
    private TextView contentText;
    private TextView tooLongWarn;

    /**
     * Is -1 if the extra is missing; used both to load the preview and to forward.
     */
    private int feedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feedId = getIntent().getIntExtra("extra_feed_id", -1);
        setContentView(R.layout.activity_video_forward);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Placed in onStart rather than onCreate, so the feed is fetched again, with the progress
        // indicator, each time the screen returns from the background.
        loadFeed(feedId);
    }

    private void initViews() {
        cancelButton = (TextView) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        sendButton = (TextView) findViewById(R.id.send);
        sendButton.setOnClickListener(this);
        contentEdit = (EditText) findViewById(R.id.forwardContent);
        contentEdit.addTextChangedListener(this);
        avatarView = (ImageView) findViewById(R.id.forwardAvter);
        nameText = (TextView) findViewById(R.id.forwardName);
        authorText = (TextView) findViewById(R.id.authName);
        contentText = (TextView) findViewById(R.id.forContent);
        tooLongWarn = (TextView) findViewById(R.id.msg_too_long_warn);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The limit is 30 characters: 31 characters disables send and shows the warning, and
        // deleting one enables it again.
        if (editable.length() > 30) {
            sendButton.setEnabled(false);
            tooLongWarn.setVisibility(View.VISIBLE);
        } else {
            sendButton.setEnabled(true);
            tooLongWarn.setVisibility(View.GONE);
        }
    }

    private void loadFeed(int feedId) {
        showProgress(true);
        FeedApi.getFeedDetail("VideoForwardActivity", feedId, UserSessionManager.getInstance().getToken(),new HttpManager.HttpCallback() {
            @Override
            public void onFailure(String url, Exception e) {
                showProgress(false);
                LogUtils.error("VideoForwardActivity", "onFailure:url" +url+",Exception:"+e.getMessage());
                handleHttpError(url, e);
            }

            @Override
            public void onSuccess(String url, HttpResp resp) {
                showProgress(false);
                if (resp.getCode() == 1) {
                    FeedInfo feedInfo = resp.parseData(FeedInfo.class);
                    // Unparsable data leaves the preview blank and shows no error.
                    if (feedInfo != null) {
                        showFeed(feedInfo);
                    }
                } else {
                    handleHttpCodeError(url, resp.getCode(), resp.getErrmsg());
                }
            }
        });
    }

    /**
     * Expects the feed to have a video and an author. The video thumbnail goes into avatarView,
     * with a loading placeholder and an error drawable. contentText gets the author's display text
     * from UserDisplayText.
     */
    private void showFeed(FeedInfo feed) {
        if (feed != null) {
            UserInfo author = feed.getAuthor();
            Glide.with(this).load(feed.getVideo().getNetworkThumb())
                    .centerCrop().placeholder(R.drawable.thumb_loadding)
                    .error(R.drawable.thumb_load_error).into(avatarView);
            nameText.setText(feed.getVideo().getTitle());
            authorText.setText(author.getName());
            contentText.setText(UserDisplayText.userDisplayText(author));
        }
    }

    private void submitForward() {
        // Sent as typed, without trimming.
        String content = contentEdit.getText().toString();
        // Disabled while the request is running so it cannot be sent twice; both callbacks enable
        // it again.
        sendButton.setEnabled(false);
        showProgress(true);
        String token = UserSessionManager.getInstance().getToken();
        FeedApi.forwardFeed("VideoForwardActivity", feedId, content, token, new HttpManager.HttpCallback() {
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
                LogUtils.debug("VideoForwardActivity", "onSuccess, url: " + url+",code:"+code);
                // Only code 1 counts as success; any other code goes to the base class handler and
                // the screen stays open.
                switch (code) {
                    case 1:
                        // On success the screen closes only through the dialog's click listener.
                        PromptDialogUtils.showOkCancelDialog(VideoForwardActivity.this,
                                getString(R.string.video_forward_success_title),
                                getString(R.string.video_forward_success_msg), new View.OnClickListener() {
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
            case R.id.send:
                submitForward();
                break;
            case R.id.cancel:
                finish();
                break;
        }
    }
}
