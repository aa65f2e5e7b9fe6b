/*
 * Shows a paged list of either comments or messages for the item with id `vid`, and lets the user
 * post, reply to, like and delete messages through an embedded input panel. `onRefresh` and
 * `onLoadMore` call `loadPage`, which sends the request to `loadComments` or `loadMessages`
 * according to `commentType`. Their callbacks store `currentPage`/`totalPages` from the response
 * and either replace the adapter's list (page 0) or append to it. Sending or deleting a message
 * reloads page 0 with a larger page size, so the list keeps everything already loaded. A
 * global-layout listener compares the visible window height with the screen height to detect the
 * soft keyboard and show or hide the dimming shadow.
 */
package com.cydelix.sk2.view.activity.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.ModuleProxy;
import com.netease.nim.uikit.session.module.input.InputPanel;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.net.CommentsApi;
import com.cydelix.sk2.net.FeedInteractApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.v2.EComment;
import com.cydelix.sk2.entry.v2.ECommonListResp;
import com.cydelix.sk2.entry.v2.EMessage;
import com.cydelix.sk2.entry.v2.EMessageListResp;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.activity.video.adapter.VideoCommentAdapter;
import com.cydelix.sk2.view.widget.LoadMoreFooterView;
import com.cydelix.sk2.view.widget.RecyclerViewEmptySupport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the swipe layout's refresh and load-more listener, as the input panel's `ModuleProxy`
 * (which receives sent text), and as the adapter's like/reply listener.
 */
public class EComentsActivity extends TitleBarActivity implements View.OnClickListener,
        OnRefreshListener, OnLoadMoreListener, ModuleProxy, VideoCommentAdapter.OnMessageActionListener {
    private final String TAG = "EComentsActivity";

    /**
     * Item id read from the `extra_fid` extra; it stays -1 when the extra is absent, and
     * `sendMessage` then posts nothing.
     */
    private int vid;
    /**
     * Chooses the mode: 0 loads messages with the input bar visible, 1 loads comments with the
     * bottom bar hidden. Any other value loads comments but shows the bottom bar and message empty
     * state.
     */
    private int commentType;
    /**
     * Zero-based page index taken from the last successful response; `onLoadMore` requests this
     * value plus one.
     */
    private int currentPage = 0;
    private int totalPages = 1;
    /**
     * Page size for message requests only. It is reset to 20 on refresh and enlarged after a send
     * or delete, so a single page-0 reload covers every loaded row.
     */
    private int messagePageSize = 20;
    private String title;
    private VideoCommentAdapter commentAdapter;

    private RecyclerViewEmptySupport recyclerView;
    private LoadMoreFooterView loadMoreFooter;
    private SwipeToLoadLayout swipeToLoadLayout;
    private View bottomLayout;
    private ImageView emptyImage;
    private TextView emptyHint;
    private RelativeLayout emptyView;

    private View commentRoot;
    private View commentShadow;
    protected InputPanel inputPanel;
    private int statusBarHeight;
    private boolean inputPanelShown;  // 软键盘是否显示
    private int keyboardHeight;// 当前软键盘高度

    // 正在回复的留言
    private EMessage replyMessage;

    /**
     * `FLAG_ACTIVITY_NEW_TASK` lets a non-Activity context, such as the application context, start
     * this screen.
     */
    public static void start(Context context, int vid, int commentType, String title) {
        Intent intent = new Intent(context, EComentsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_fid", vid);
        intent.putExtra("extra_type", commentType);
        intent.putExtra("extra_title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vid = getIntent().getIntExtra("extra_fid", -1);
        commentType = getIntent().getIntExtra("extra_type", 0);
        title = getIntent().getStringExtra("extra_title");
        setContentView(R.layout.activity_ecoments);
        // Measured once here; the keyboard listener uses it as the threshold that separates a
        // keyboard from plain window decoration.
        statusBarHeight = getStatusBarHeight(getApplicationContext());
        commentRoot = findViewById(R.id.comment_root);
        // The listener is registered before the views exist, so it reads `commentShadow` and
        // `inputPanel`, which are assigned later in `initViews`.
        commentRoot.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

        showHeader();
        setTitleText(title);

        initViews();
        initListeners();
        // Loads page 0 directly; the swipe layout's refreshing indicator is not switched on here.
        onRefresh();
    }

    @Override
    public boolean isTouchOutsideEditText(View view, MotionEvent v) {
        // Returns false for every touch, so a touch outside the edit text does not count as
        // outside for the base class.
        return false;
    }

    private void initViews() {
        commentAdapter = new VideoCommentAdapter(this, commentType);
        commentAdapter.setListener(this);
        recyclerView = (RecyclerViewEmptySupport) findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(commentAdapter);
        loadMoreFooter = (LoadMoreFooterView) findViewById(R.id.swipe_load_more_footer);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);

        // The `Container` passes this activity as the proxy, so text sent from the panel comes
        // back through `sendMessage`.
        Container container = new Container(this, null, null, this);
        // On first creation a new panel is built on `comment_root` with an empty action list; an
        // existing panel is reloaded with the new container instead.
        if (inputPanel == null) {
            inputPanel = new InputPanel(container, findViewById(R.id.comment_root), getCustomActions(), false);
            inputPanel.setCustomization(null);
        } else {
            inputPanel.reload(container, null);
        }

        commentShadow = findViewById(R.id.comment_shadow);
        // Tapping the dimming shadow clears any reply target and collapses the input panel, which
        // acts as a tap-outside-to-dismiss.
        commentShadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetInputState();
                inputPanel.collapse(true);
            }
        });
        // Starts the panel in plain comment mode: shadow hidden, no reply target, default hint and
        // empty text.
        resetInputState();
        bottomLayout = findViewById(R.id.bottomLayout);
        emptyImage = (ImageView) findViewById(R.id.emptyBg1);
        emptyHint = (TextView) findViewById(R.id.message_list_empty_hint);
        emptyView = (RelativeLayout) findViewById(R.id.emptyBg);
        // 评论
        if (commentType == 1) {
            // Comment mode hides the bottom input bar, so only the list and its empty view can be
            // used.
            bottomLayout.setVisibility(View.GONE);
            emptyImage.setImageResource(R.drawable.list_no_commit2);
            emptyHint.setText(getString(R.string.empty_comment_emp));
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            // 留言
            emptyImage.setImageResource(R.drawable.list_no_message);
            emptyHint.setText(getString(R.string.empty_comment_msg));
        }
        // The empty view shows only when the adapter has no rows. Its image and hint were chosen
        // above from `commentType`.
        recyclerView.setEmptyView(emptyView);
    }

    private void initListeners() {
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
    }

    /**
     * 加载评论或者留言列表
     *
     * @param page 页码
     */
    private void loadPage(int page) {
        // `loadPage` handles only `commentType` 0 as messages; every other value goes to the
        // comment endpoint.
        if (commentType == 0) {
            // Messages are fetched messagePageSize per page. Comments use the server's page size.
            loadMessages(page, messagePageSize);
        } else {
            loadComments(page);
        }
    }

    private void loadComments(int page) {
        // `"comment_keys"` is passed unchanged to `getComments`; the keys that come back are
        // handed to the adapter for replies.
        FeedInteractApi.getComments(TAG, vid, page, false, "comment_keys", new HttpManager.HttpCallback() {
            @Override
            public void onFailure(String url, Exception ex) {
                // Both indicators are cleared on failure and on success, because either refresh or
                // load-more may have started the request.
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                handleHttpError(url, ex);
            }

            @Override
            public void onSuccess(String url, HttpResp response) {
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                // A response code of 1 means success; any other code goes to `handleHttpCodeError`
                // with the server's message, and the list is left unchanged.
                if (response.getCode() == 1) {
                    ECommonListResp resp = response.parseData(ECommonListResp.class);
                    // A response with a null list leaves the adapter and the paging fields
                    // unchanged, and only the last-page clamp below runs.
                    if (resp != null && resp.getList() != null) {
                        currentPage = resp.getCurrent_page();
                        totalPages = resp.getAll_page();
                        // The server's `current_page` decides between replace and append. Page 0
                        // replaces the list, so a refresh drops rows loaded earlier.
                        if (currentPage == 0) {
                            commentAdapter.setComments(resp.getList());
                        } else {
                            // Appends onto the adapter's current list object, or onto a new list
                            // if the adapter has none, then sets the whole list back so the
                            // adapter refreshes.
                            List<EComment> videoVideoCommentBeans = commentAdapter.getComments();
                            if (videoVideoCommentBeans == null) {
                                videoVideoCommentBeans = new ArrayList<>();
                            }
                            videoVideoCommentBeans.addAll(resp.getList());
                            commentAdapter.setComments(videoVideoCommentBeans);
                        }
                        // 在回复评论中加入评论key
                        commentAdapter.setCommentKeys(resp.getKeys());
                    }

                    // 如果到达最后一页，停留到最后一页
                    if (currentPage >= totalPages - 1) {
                        // Clamps the index to the last page. For example, `all_page` 3 with
                        // `current_page` 3 gives `currentPage` 2, so the next load-more asks for
                        // page 3 again instead of going further past the end.
                        currentPage = totalPages - 1;
                    }
                } else {
                    handleHttpCodeError(url, response.getCode(), response.getErrmsg());
                }
            }
        });
    }

    /**
     * Same flow as `loadComments`, but it takes an explicit page size, and a response with a null
     * list still updates the paging fields.
     */
    private void loadMessages(int page, int pageSize) {
        FeedInteractApi.getMessages(TAG, vid, page, pageSize, false, new HttpManager.HttpCallback() {
            @Override
            public void onFailure(String url, Exception ex) {
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                handleHttpError(url, ex);
            }

            @Override
            public void onSuccess(String url, HttpResp response) {
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                if (response.getCode() == 1) {
                    EMessageListResp resp = response.parseData(EMessageListResp.class);
                    // Paging fields are updated before the list check, so an empty page still
                    // moves `currentPage`.
                    if (resp != null) {
                        currentPage = resp.getCurrent_page();
                        totalPages = resp.getAll_page();
                        if (currentPage == 0) {
                            commentAdapter.setMessages(resp.getList());
                        } else {
                            List<EMessage> msgs = commentAdapter.getMessages();
                            if (msgs == null) {
                                msgs = new ArrayList<>();
                            }
                            // On an appended page a null list adds nothing, but the current list
                            // is still set again on the adapter.
                            if (resp.getList() != null) {
                                msgs.addAll(resp.getList());
                            }
                            commentAdapter.setMessages(msgs);
                        }
                    }

                    // 如果到达最后一页，停留到最后一页
                    if (currentPage >= totalPages - 1) {
                        currentPage = totalPages - 1;
                    }
                } else {
                    handleHttpCodeError(url, response.getCode(), response.getErrmsg());
                }
            }
        });
    }

    /**
     * `parentId` 0 posts a top-level message; a non-zero id posts a reply to the message with that
     * id.
     */
    private void sendComment(int parentId, final String text) {
        FeedInteractApi.sendMessage(TAG, vid, parentId, text, new HttpManager.HttpCallback() {
            @Override
            public void onFailure(String url, Exception ex) {
                LogUtils.error(TAG, "onFailure:url" + url + ",Exception:" + ex.getMessage());
                // Puts the unsent text back into the edit box so the user can resend after a
                // network failure.
                inputPanel.setMessageEditText(text);
                handleHttpError(url, ex);
            }

            @Override
            public void onSuccess(String url, HttpResp response) {
                int code = response.getCode();
                LogUtils.debug(TAG, "onSuccess, url: " + url + ",code:" + code);
                // A non-1 code is only logged here, so a rejected message gives no error prompt
                // and the text is not restored.
                if (1 == code) {
                    List<EMessage> msgs = commentAdapter.getMessages();
                    if (msgs == null) {
                        msgs = new ArrayList<>();
                    }
                    // Reloads everything loaded so far in one request. For example, 35 loaded
                    // messages give a page size of 55, so page 0 covers those 35 and has room for
                    // the new one.
                    messagePageSize = msgs.size() + 20;
                    loadMessages(0, messagePageSize);
                }
            }
        });
    }

    /**
     * Returns a new empty list, so the input panel is built with no custom actions. Subclasses may
     * override it to add some.
     */
    protected List<BaseAction> getCustomActions() {
        List<BaseAction> actions = new ArrayList<>();
        return actions;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onLoadMore() {
        // This requests the next page, and a successful response overwrites currentPage
        // with the server's current_page.
        loadPage(currentPage + 1);
    }

    @Override
    public void onRefresh() {
        // Resets paging and page size so page 0 is fetched at the default size of 20, undoing any
        // enlargement from a send or delete.
        totalPages = 1;
        currentPage = 0;
        messagePageSize = 20;
        loadPage(currentPage);
    }

    //获取状态栏高度
    public static int getStatusBarHeight(Context context) {
        // Stays 0 if any reflection step fails. A zero height lets any positive window gap count
        // as the keyboard in the layout listener.
        int result = 0;
        try {
            // Reads the `status_bar_height` resource id from the platform's internal `R$dimen`
            // class by reflection, then turns that id into pixels.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The static field is read through an instance, and its value is parsed from its
            // string form into an int resource id.
            int x = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean sendMessage(IMMessage message) {
        // With no item id the send is accepted and nothing is posted; returning true tells the
        // panel the message was handled.
        boolean noFid = vid < 0;
        if (noFid) {
            return true;
        }
        // Unverified users get the verification dialog, and returning false leaves the text in the
        // panel.
        boolean isVerified = UserSessionManager.getInstance().getUserInfo().isVerified();
        if (!isVerified) {
            showVerifyDialog();
            return false;
        }
        String text = message.getContent();
        // Uses the selected reply target's id as the parent, or 0 when no reply is selected.
        int replyId = 0;
        if (replyMessage != null) {
            replyId = replyMessage.getId();
        }
        sendComment(replyId, text);
        // Collapses the panel and clears the reply target right away, before the request finishes;
        // on failure the callback puts the text back.
        shouldCollapseInputPanel();
        return true;
    }

    @Override
    public void onInputPanelExpand() {
        LogUtils.debug(TAG, "onInputPanelExpand");
    }

    @Override
    public void shouldCollapseInputPanel() {
        // Collapses the panel and then resets the input state, which also clears the edit text.
        inputPanel.collapse(false);
        resetInputState();
    }

    @Override
    public boolean isLongClickEnabled() {
        // Long clicks are allowed only while the panel is not recording.
        return !inputPanel.isRecording();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Passes the pause on to the input panel so it can react to the activity leaving the
        // foreground.
        inputPanel.onPause();
    }

    @Override
    public void onBackPressed() {
        // When `collapse` returns false the activity finishes. When it returns true, the first
        // Back press only collapses the panel and clears the reply state.
        if (!inputPanel.collapse(false)) {
            finishRequested = true;
            finish();
        } else {
            resetInputState();
        }
    }

    private boolean finishRequested;

    private void resetInputState() {
        // Clears the shadow, the reply target, the reply hint and the edit text together, so the
        // panel returns to plain comment mode.
        commentShadow.setVisibility(View.GONE);
        replyMessage = null;
        inputPanel.setReplyHint(null, null, View.GONE);
        inputPanel.setMessageEditTextHint(getString(R.string.video_input_comment), false);
        inputPanel.setMessageEditText(null);
    }

    /**
     * Does nothing when `show` is false; clearing a reply target is left to `resetInputState`.
     */
    private void setReplyTarget(boolean show, EMessage message) {
        if (show) {
            replyMessage = message;
            // Shows the author's name and the original text as a reply banner, and replaces the
            // normal hint with an empty one.
            inputPanel.setReplyHint(getString(R.string.video_input_reply_comment, replyMessage.getCreator_name()),
                    replyMessage.getMsg(), View.VISIBLE);
            inputPanel.setMessageEditTextHint("", true);
        }
    }

    @Override
    public void onMessageLike(final EMessage message, final int position) {
        // Unverified users get the verification dialog and no request is sent.
        if (!UserSessionManager.getInstance().getUserInfo().isVerified()) {
            showVerifyDialog();
            return;
        }
        // Chooses the toggle from the current flag: an already-liked message sends `"cancel"`,
        // otherwise `"like"`.
        String action = "";
        if (message.isLike_clicked()) {
            action = "cancel";
        } else {
            action = "like";
        }
        FeedInteractApi.likeComment(TAG, message.getId(), "message", action, new HttpManager.HttpCallback() {
            @Override
            public void onFailure(String url, Exception ex) {
                LogUtils.error(TAG, "onFailure:url" + url + ",Exception:" + ex.getMessage());
            }

            @Override
            public void onSuccess(String url, HttpResp response) {
                int code = response.getCode();
                LogUtils.debug(TAG, "onSuccess, url: " + url + ",code:" + code);
                if (1 == code) {
                    // The count is changed locally rather than reloaded. For example, a liked
                    // message with 5 likes becomes unliked with 4; a count that would drop below 0
                    // stays at 0.
                    int like_count = message.getLike_count();
                    if (message.isLike_clicked()) {
                        like_count--;
                    } else {
                        like_count++;
                    }
                    if (like_count < 0) {
                        like_count = 0;
                    }
                    message.setLike_count(like_count);
                    // The flag is flipped after the count is computed from its old value, so the
                    // two stay consistent; then only that row is redrawn.
                    message.setLike_clicked(!message.isLike_clicked());
                    commentAdapter.notifyItemChanged(position);
                }
            }
        });
    }

    @Override
    public void onMessageReply(final EMessage message, final int position) {
        // Only messages created by the current user open the two-item menu (reply or delete);
        // other messages go straight to reply mode.
        if (message.getCreator_id() == UserSessionManager.getInstance().getUid()) {
            PromptDialogUtils.showItemsDialog(EComentsActivity.this, 0, R.array.select_comment_replay_remove,
                    new PromptDialogUtils.IndexClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Index 0 scrolls to the tapped row and makes it the reply target;
                            // index 1 deletes the message.
                            if (which == 0) {
                                recyclerView.getLayoutManager().scrollToPosition(position);
                                setReplyTarget(true, message);
                            } else if (which == 1) {
                                CommentsApi.deleteComment(TAG, message.getId(), UserSessionManager.getInstance().getToken(),
                                        new HttpManager.HttpCallback() {
                                    @Override
                                    public void onFailure(String url, Exception ex) {
                                        LogUtils.error(TAG, "onFailure:url" + url + ",Exception:" + ex.getMessage());
                                    }

                                    @Override
                                    public void onSuccess(String url, HttpResp response) {
                                        int code = response.getCode();
                                        LogUtils.debug(TAG, "onSuccess, url: " + url + ",code:" + code);
                                        if (1 == code) {
                                            List<EMessage> msgs = commentAdapter.getMessages();
                                            if (msgs == null) {
                                                msgs = new ArrayList<>();
                                            }
                                            // After a delete, page 0 is reloaded with the loaded
                                            // size plus 20, the same rule used after a send, so
                                            // the list keeps its length minus the removed row.
                                            messagePageSize = msgs.size() + 20;
                                            loadMessages(0, messagePageSize);
                                        }
                                    }
                                });
                            }
                        }
                    });
        } else {
            // Replies to another user's message need no menu; the tapped message becomes the reply
            // target directly.
            setReplyTarget(true, message);
        }
    }

    // 软键盘监听
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The visible display frame shrinks when the soft keyboard opens, so its height
            // compared with the screen height shows whether the keyboard is up.
            Rect r = new Rect();
            commentRoot.getWindowVisibleDisplayFrame(r);
            // screenHeight comes from DensityUtil.getScreenHeight(); the gap below is that value minus the height of the
            // visible window frame.
            int screenHeight = org.xutils.common.util.DensityUtil.getScreenHeight();
            // This local value shadows the field. For example, a screen height of 1920 with a
            // visible frame from 0 to 1100 gives 820.
            int keyboardHeight = screenHeight - (r.bottom - r.top);
            // The field is set only once, the first time the gap exceeds the status bar height.
            // With a status bar of 60 and a gap of 820 it stores 760.
            if (EComentsActivity.this.keyboardHeight == 0 && keyboardHeight > statusBarHeight) {
                EComentsActivity.this.keyboardHeight = keyboardHeight - statusBarHeight;
            }
            // `inputPanelShown` records the last keyboard state, so the shadow is changed only
            // when the state flips and not on every layout pass.
            if (inputPanelShown) {
                // 监听到软件盘关闭
                if (keyboardHeight <= statusBarHeight) {
                    inputPanelShown = false;
                    // When the keyboard closes, the shadow stays visible while the input panel
                    // still reports itself shown.
                    if (!inputPanel.isShow()) {
                        commentShadow.setVisibility(View.GONE);
                    }
                }
            } else {
                // Any gap larger than the status bar height counts as an open keyboard and shows
                // the shadow, which a tap can dismiss.
                if (keyboardHeight > statusBarHeight) {
                    inputPanelShown = true;
                    commentShadow.setVisibility(View.VISIBLE);
                }
            }
        }
    };

}
