/*
 * Shows one salon topic with its paged discussion list and a comment input, and lets the user
 * reply, delete their own discussions, and follow, share, edit or delete the topic from a menu
 * that depends on their role. Each refresh fetches the topic on page 0 plus the discussions, and
 * load-more fetches further discussion pages. The pageIndex, pageCount and discussPageSize fields
 * carry paging state between these calls and the send and delete callbacks. A global-layout
 * listener infers keyboard visibility to toggle a dimming shadow. The input panel reports typed
 * text back through the ModuleProxy callbacks, where it becomes a new discussion or a reply to
 * replyTarget.
 */
package com.cydelix.sk2.salon.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.MenuRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.ModuleProxy;
import com.netease.nim.uikit.session.module.input.InputPanel;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.ErrorHandler;
import com.cydelix.sk2.data.remote.RespCallback;
import com.cydelix.sk2.data.remote.RespException;
import com.cydelix.sk2.data.remote.SimpleRespCallback;
import com.cydelix.sk2.data.remote.api.SalonApi;
import com.cydelix.sk2.data.remote.data.BasePageResp;
import com.cydelix.sk2.data.remote.data.modul.Discuss;
import com.cydelix.sk2.data.remote.data.modul.Share;
import com.cydelix.sk2.data.remote.data.modul.Topic;
import com.cydelix.sk2.data.remote.data.request.CreateDiscuss;
import com.cydelix.sk2.salon.adapter.TopicDetailAdapter;
import com.cydelix.sk2.salon.constant.SalonMemberCharacter;
import com.cydelix.sk2.ui.widget.PopMenu;
import com.cydelix.sk2.ui.widget.SwipeListLayout;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.util.ThirdShareHelper;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.component.ToastUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SalonThemeDetailsActivity extends TitleBarActivity implements PopupMenu.OnMenuItemClickListener,
        com.aspsine.swipetoloadlayout.OnLoadMoreListener, com.aspsine.swipetoloadlayout.OnRefreshListener, ModuleProxy, TopicDetailAdapter.OnDiscussClickListener, ThirdShareHelper.ShareListener {

    private Unbinder unbinder;

    private SalonApi api;

    protected InputPanel inputPanel;

    /**
     * Zero-based index of the last discussion page loaded successfully; it is updated only in
     * loadDiscuss's success callback.
     */
    private int pageIndex = 0;
    /**
     * Total discussion pages reported by the last response; together with pageIndex it decides in
     * onLoadMore whether another page exists.
     */
    private int pageCount = 1;
    /**
     * Items requested per discussion page; reset to 20 on refresh and enlarged after a send so
     * that one request covers everything already shown.
     */
    private int discussPageSize = 20;
    /**
     * Discussions accumulated across pages, cleared when page 0 arrives and handed whole to the
     * adapter each time.
     */
    private final List<Discuss> discusses = new ArrayList<>();
    private int topicId;
    private TopicDetailAdapter adapter;
    private View commentShadow;
    private View contentLayout;
    /**
     * Discussion being replied to, or null for a top-level comment; its id becomes replyId when
     * sending.
     */
    private Discuss replyTarget;
    private int statusBarHeight;
    /**
     * Last inferred keyboard state, so the layout listener acts only on transitions.
     */
    private boolean keyboardVisible;
    /**
     * Set once, the first time the keyboard gap exceeds the status bar height, to that gap minus
     * the status bar height.
     */
    private int keyboardOffset;
    private ThirdShareHelper shareHelper;

    @BindView(R.id.swipe_list_root)
    SwipeListLayout swipeListLayout;

    /**
     * Last topic loaded; it stays null until the first getTopic succeeds, which is why the menu
     * and click handlers check it.
     */
    private Topic topic;

    @BindView(R.id.fromLayout)
    RelativeLayout fromLayout;

    @BindView(R.id.fromTitle)
    TextView fromTitle;

    @BindView(R.id.bottomLayout)
    View bottomLayout;

    /**
     * Role of the current user in the topic's salon; it starts as NORMAL, is replaced in showTopic
     * and is read by getMenuResource.
     */
    private SalonMemberCharacter memberCharacter;

    /**
     * Launches the screen for a topic; the extra key must match the one read in parseIntent, and a
     * missing extra yields topicId 0.
     */
    public static void start(Context context, int topicId) {
        Intent intent = new Intent(context, SalonThemeDetailsActivity.class);
        intent.putExtra("extra_topic_id", topicId);
        context.startActivity(intent);
    }


    /**
     * Order matters here: the views must be bound before initViews uses them, and topicId must be
     * parsed before onRefresh requests data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = ApiClient.createService(SalonApi.class);
        memberCharacter = SalonMemberCharacter.NORMAL;
        shareHelper = ThirdShareHelper.create(this, this);
        setContentView(R.layout.activity_salon_theme_details);
        unbinder = ButterKnife.bind(this);
        parseIntent(getIntent());
        showHeader();
        setTitleText(getString(R.string.topic_detail_title));
        initViews();
        onRefresh();
    }

    private void initViews() {
        statusBarHeight = getStatusBarHeight(getApplicationContext());
        contentLayout = findViewById(R.id.content_layout);
        // Registers the keyboard-detection listener declared below; it fires on every layout pass
        // of the content view.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        swipeListLayout.setOnRefreshListener(this);
        swipeListLayout.setOnLoadMoreListener(this);
        swipeListLayout.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TopicDetailAdapter(this);
        swipeListLayout.setAdapter(adapter);
        adapter.setOnDiscussClickListener(this);
        Container container = new Container(this, null, null, this);
        // The panel is built once; a later call only reloads it with a new container.
        if (inputPanel == null) {
            inputPanel = new InputPanel(container, findViewById(R.id.content_layout), createInputActions(), false);
            inputPanel.setCustomization(null);
        } else {
            inputPanel.reload(container, null);
        }
        commentShadow = findViewById(R.id.comment_shadow);
        commentShadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 复位回复框信息
                resetInputPanel();
                inputPanel.collapse(true);
            }
        });
        // Runs after commentShadow is assigned, because resetInputPanel hides it; the panel starts
        // with no reply target and the default hint.
        resetInputPanel();
    }

    /**
     * Picks the popup menu by role and is evaluated each time the menu opens. The salon creator or
     * an assistant gets the creator menu for their own topic and the admin menu otherwise. A topic
     * author without those roles gets the creator menu if joined, or a separate un-joined variant
     * if not. Everyone else, including any case with no topic yet, gets the user menu.
     */
    @MenuRes
    private int getMenuResource() {
        int menuId = R.menu.menu_topic_creator;
        if (topic != null) {
            final int uid = UserSessionManager.getInstance().getUid();
            if (topic.getSalon().getCreateUser().getId() == uid
                    || memberCharacter == SalonMemberCharacter.ASSISTANT) {
                if (topic.getCreateUser().getId() == uid) {
                    return menuId;
                } else {
                    return R.menu.menu_topic_admin;
                }
            } else if (topic.getCreateUser().getId() == uid) {
                if (!topic.getSalon().isJoined()) {
                    return R.menu.menu_topic_creator_un_jion;
                }
                return menuId;
            }
        }
        return R.menu.menu_topic_user;
    }

    @Override
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        return false;
    }

    /**
     * Every item is reported as consumed, and items outside the switch do nothing. Edit and follow
     * read topic, which is non-null here because the menu button is installed only by showTopic.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.topic_edit:
                SalonThemeCeateActivity.start(this, topic.getSalon().getId(), topicId);
                break;
            case R.id.topic_share:
                share();
                break;
            case R.id.topic_follow:
                if (topic.isFollowed()) {
                    unfollow();
                } else {
                    follow();
                }
                break;
            case R.id.topic_export:
                ToastUtil.show("");
                break;
            case R.id.topic_del:
                deleteTopic();
                break;
        }
        return true;
    }

    /**
     * Maps the dialog choice to the server's share type, fetches share content for that type, then
     * passes the title, description and url to the share helper for the matching platform. Index 0
     * gives type 2 and WECHAT, index 1 gives type 3 and TIMELINE, and any other index gives type 1
     * and WEIBO.
     */
    private void share() {
        PromptDialogUtils.showSingleChoiceDialog(this, R.string.share, R.array.select_video_share, new PromptDialogUtils.IndexClickListener() {
            @Override
            public void onClick(int index) {
                int shareType = 1; // 1：分享到微博，2：分享到微信好友；3：分享到微信朋友圈
                if (index == 0) {
                    shareType = 2;
                } else if (index == 1) {
                    shareType = 3;
                }
                // Copied to a final local so the anonymous callback can read it.
                final int platform = shareType;
                requestWithHandler(api.getTopicShare(topicId, shareType), new RespCallback<Share>() {
                    @Override
                    public void onStart() {
                        showProgress(true);
                    }

                    @Override
                    public void onStateChanged(State state) {
                        showProgress(false);
                    }

                    @Override
                    public void onSuccess(Share share) {
                        showProgress(false);
                        ThirdShareHelper.ShareTo to;
                        if (platform == 2) {
                            to = ThirdShareHelper.ShareTo.WECHAT;
                        } else if (platform == 3) {
                            to = ThirdShareHelper.ShareTo.TIMELINE;
                        } else {
                            to = ThirdShareHelper.ShareTo.WEIBO;
                        }
                        shareHelper.share(to, null, share.getTitle(), share.getDescription(), share.getUrl());
                    }
                }, new ErrorHandler() {
                    @Override
                    public boolean handle(Throwable throwable) {
                        ToastUtil.show("");
                        return true;
                    }
                });
            }
        });
    }

    @Override
    public void onShareResult(ThirdShareHelper.ShareTo to, int resId, String msg) {
        // Displays the message text the share helper passes back.
        ToastUtil.show(msg);
    }

    /**
     * On success only the local flag changes, which is enough for the popup to show the opposite
     * follow or unfollow title the next time it opens.
     */
    private void follow() {
        requestWithHandler(api.followTopic(topicId),
                new SimpleRespCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        topic.setFollowed(true);
                        ToastUtil.show("");
                    }
                }, new ErrorHandler() {
                    @Override
                    public boolean handle(Throwable throwable) {
                        ToastUtil.show("");
                        return true;
                    }
                });
    }

    /**
     * Unlike follow, the unfollow endpoint also takes the current user's id.
     */
    private void unfollow() {
        int uid = UserSessionManager.getInstance().getUid();
        requestWithHandler(api.unfollowTopic(topicId, uid),
                new SimpleRespCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        topic.setFollowed(false);
                        ToastUtil.show("");
                    }
                }, new ErrorHandler() {
                    @Override
                    public boolean handle(Throwable throwable) {
                        ToastUtil.show("");
                        return true;
                    }
                });
    }

    private void deleteTopic() {
        // Does nothing for topicId 0 or below, the value parseIntent leaves when no id was passed.
        // After confirmation it deletes, and on success shows a dialog whose OK button closes the
        // screen.
        if (topicId > 0) {
            PromptDialogUtils.showOkCancelDialog(this, "", getString(R.string.topic_topic_delete_msg), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showProgress(true);
                    requestWithHandler(api.deleteTopic(topicId), new SimpleRespCallback<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            showProgress(false);
                            PromptDialogUtils.showCustomButtonDialog(SalonThemeDetailsActivity.this, "", getString(R.string.topic_tips_delete_msg), getString(R.string.dialog_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                }
                            });
                        }
                    }, new ErrorHandler() {
                        @Override
                        public boolean handle(Throwable throwable) {
                            showProgress(false);
                            return true;
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onLoadMore() {
        // pageIndex is zero-based, so with pageCount 3, pageIndex 1 can still fetch page 2, while
        // pageIndex 2 means the end. At the end it waits 300 ms before stopping the spinner and
        // showing the no-more toast.
        if (pageIndex < pageCount - 1) {
            loadTopic(pageIndex + 1);
        } else {
            org.xutils.x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The view may have been nulled by unbind if the activity was destroyed during
                    // the delay.
                    if (swipeListLayout == null) {
                        return;
                    }
                    swipeListLayout.stopLoadingMore();
                    ToastUtil.show(getString(R.string.find_surgery_recom_videos_no_more));
                }
            }, 300L);
        }
    }

    /**
     * Resets paging, including the page size that sendDiscuss may have enlarged, and reloads from
     * page 0. It runs from onCreate, from onResume and on pull-to-refresh.
     */
    @Override
    public void onRefresh() {
        pageCount = 1;
        pageIndex = 0;
        discussPageSize = 20;
        loadTopic(pageIndex);
    }

    /**
     * Page 0 also refetches the topic itself; every page then requests discussions with the
     * current page size, so the two requests run independently.
     */
    public void loadTopic(int pageIndex) {
        if (pageIndex == 0) {
            showProgress(true);
            requestWithHandler(api.getTopic(topicId), new SimpleRespCallback<Topic>() {
                        @Override
                        public void onSuccess(Topic topic) {
                            showProgress(false);
                            swipeListLayout.showContent();
                            showTopic(topic);
                            adapter.setTopic(topic);
                        }
                    },
                    new ErrorHandler() {
                        @Override
                        public boolean handle(Throwable throwable) {
                            showProgress(false);
                            // A RespException with code 100801 gets a dialog, whose own text says
                            // the topic was deleted, that closes the screen instead of showing the
                            // error state.
                            if (throwable instanceof RespException) {
                                RespException e = (RespException) throwable;
                                if (e != null && e.getCode() == 100801) {
                                    PromptDialogUtils.showSingleButtonDialog(SalonThemeDetailsActivity.this, "", "该主题已被删除", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            finish();
                                        }
                                    });
                                    return true;
                                }
                            }
                            // Any other failure goes to the list layout's error display.
                            swipeListLayout.handleError(throwable);
                            return true;
                        }
                    });
        }
        loadDiscuss(pageIndex, discussPageSize);
    }

    /**
     * On success it records the page, the total pages and the total count. It replaces the list
     * for page 0, appends otherwise, and re-sends the whole list to the adapter. Because pageIndex
     * is stored only here, a failed load-more leaves it unchanged and the next attempt asks for
     * the same page.
     */
    private void loadDiscuss(final int pageIndex, int itemPerPage) {
        requestWithHandler(api.getTopicDiscusses(topicId, pageIndex, itemPerPage), new SimpleRespCallback<BasePageResp<Discuss>>() {
                    @Override
                    public void onSuccess(BasePageResp<Discuss> data) {
                        swipeListLayout.stopLoadingMore();
                        SalonThemeDetailsActivity.this.pageIndex = pageIndex;
                        pageCount = data.getPage().getTotalPage();
                        adapter.setDiscussCount(data.getPage().getTotalItem());
                        if (pageIndex == 0) {
                            discusses.clear();
                        }
                        if (data.getList() != null) {
                            discusses.addAll(data.getList());
                        }
                        adapter.setDiscusses(discusses);
                    }
                },
                new ErrorHandler() {
                    @Override
                    public boolean handle(Throwable throwable) {
                        // Failures are consumed without any message.
                        return true;
                    }
                });
    }

    /**
     * Stores the topic for later menu and click handling. With a salon, the bottom input area is
     * shown only to joined members, and memberCharacter is taken from the salon before the menu
     * button is installed. The menu is built on each tap, so role and follow state are read fresh.
     * Without a salon, the menu button and the input area are hidden.
     */
    private void showTopic(Topic topic) {
        this.topic = topic;
        fromLayout.setVisibility(View.VISIBLE);
        if (topic.getSalon() != null) {
            fromTitle.setText(getString(R.string.topic_top_label, topic.getSalon().getTitle()));
            if (topic.getSalon().isJoined()) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
            memberCharacter = topic.getSalon().getLocalCharacter();
            setRightButton(View.VISIBLE, R.drawable.icon_theme_more, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopMenu popMenu = new PopMenu(SalonThemeDetailsActivity.this, view);
                    popMenu.inflateMenu(getMenuResource());
                    MenuItem item = popMenu.getMenu().findItem(R.id.topic_follow);
                    if (item != null) {
                        if (SalonThemeDetailsActivity.this.topic.isFollowed()) {
                            item.setTitle(R.string.topic_cancel_follow);
                        } else {
                            item.setTitle(R.string.topic_follow);
                        }
                    }
                    popMenu.setOnMenuItemClickListener(SalonThemeDetailsActivity.this);
                    popMenu.show();
                }
            });
        } else {
            setRightButtonVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            fromTitle.setText(getString(R.string.topic_top_label, ""));
        }
    }

    private void parseIntent(Intent intent) {
        topicId = intent.getIntExtra("extra_topic_id", 0);
    }

    /**
     * Refreshes on every resume, which also picks up changes made in screens opened from here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind nulls the bound views; callbacks that arrive later, such as the delayed load-more
        // runnable, must check for that.
        unbinder.unbind();
        shareHelper.release();
    }


    /**
     * Returns an empty list, so the input panel is built without extra actions.
     */
    protected List<BaseAction> createInputActions() {
        ArrayList<BaseAction> actions = new ArrayList();
        return actions;
    }

    //获取状态栏高度
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // Reads the platform's internal status_bar_height resource id by reflection and
            // converts it to pixels. Any failure is caught and leaves 0, in which case the layout
            // listener treats any nonzero gap as an open keyboard.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Infers the keyboard from how much of the screen height the visible window frame leaves
     * uncovered, and a gap larger than the status bar counts as a keyboard. For example, a 1920 px
     * screen with a 1000 px frame and a 72 px status bar gives a gap of 920, so the keyboard
     * counts as visible and the shadow is shown.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            contentLayout.getWindowVisibleDisplayFrame(r);
            int height = org.xutils.common.util.DensityUtil.getScreenHeight();
            int keyboardHeight = height - (r.bottom - r.top);
            if (keyboardOffset == 0 && keyboardHeight > statusBarHeight) {
                keyboardOffset = keyboardHeight - statusBarHeight;
            }
            // Acts only on transitions; when the keyboard closes, the shadow stays up while the
            // input panel is still expanded.
            if (keyboardVisible) {
                if (keyboardHeight <= statusBarHeight) {
                    keyboardVisible = false;
                    if (!inputPanel.isShow()) {
                        commentShadow.setVisibility(View.GONE);
                    }
                }
            } else {
                if (keyboardHeight > statusBarHeight) {
                    keyboardVisible = true;
                    commentShadow.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the input panel, which initViews always created before this can
        // run.
        inputPanel.onPause();
    }

    /**
     * Returning true tells the panel the message was handled. A negative topicId is swallowed
     * without sending, and an unverified user gets the verification dialog and a false result.
     * Otherwise the text is posted as a discussion, as a reply when replyTarget is set or with
     * replyId 0 if not, and the panel collapses and resets.
     */
    @Override
    public boolean sendMessage(IMMessage message) {
        boolean handled = false;
        if (topicId < 0) {
            handled = true;
        } else if (!UserSessionManager.getInstance().getUserInfo().isVerified()) {
            showVerifyDialog();
        } else {
            String content = message.getContent();
            int replyId = replyTarget != null ? replyTarget.getId() : 0;
            sendDiscuss(replyId, content);
            shouldCollapseInputPanel();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onInputPanelExpand() {
        LogUtils.debug("SalonThemeDetailsActivity", "onInputPanelExpand");
    }

    /**
     * Also clears the reply target, so the next message is top-level again.
     */
    @Override
    public void shouldCollapseInputPanel() {
        inputPanel.collapse(false);
        resetInputPanel();
    }

    @Override
    public boolean isLongClickEnabled() {
        // Long clicks are disabled while the panel is recording.
        return !inputPanel.isRecording();
    }

    /**
     * Returns the panel to top-level comment mode: it hides the shadow and the reply hint, clears
     * replyTarget and the text, and restores the default hint.
     */
    private void resetInputPanel() {
        commentShadow.setVisibility(View.GONE);
        replyTarget = null;
        inputPanel.setReplyHint(null, null, View.GONE);
        inputPanel.setMessageEditTextHint(getString(R.string.salon_topic_detail_input_hit), false);
        inputPanel.setMessageEditText(null);
    }

    /**
     * Acts only when isFromInputPanel is true; it shows the replied-to author's name and content
     * above the input and clears the placeholder hint.
     */
    private void setReplyTarget(boolean isFromInputPanel, Discuss discuss) {
        if (isFromInputPanel) {
            replyTarget = discuss;
            inputPanel.setReplyHint(getString(R.string.video_input_reply_comment, replyTarget.getCreateUser().getName()), replyTarget.getContent(), View.VISIBLE);
            inputPanel.setMessageEditTextHint("", true);
        }
    }

    private void sendDiscuss(int replyId, final String content) {
        CreateDiscuss request = new CreateDiscuss(content, replyId);
        showProgress(true);
        requestWithHandler(api.createTopicDiscuss(topicId, request),
                new SimpleRespCallback<Discuss>() {
                    @Override
                    public void onSuccess(Discuss resp) {
                        showProgress(false);
                        // Refetches page 0 with enough items to cover every page already loaded,
                        // so the list keeps its length. With size 20 and pageIndex 2, the new size
                        // is 60. After this pageIndex is 0, so a second send keeps 60 until
                        // onRefresh restores 20.
                        discussPageSize = discussPageSize * (pageIndex + 1);
                        pageCount = 1;
                        pageIndex = 0;
                        loadDiscuss(pageIndex, discussPageSize);
                    }
                }, new ErrorHandler() {
                    @Override
                    public boolean handle(Throwable throwable) {
                        showProgress(false);
                        // Puts the text back in the input so a failed send does not lose it.
                        inputPanel.setMessageEditText(content);
                        ToastUtil.show("");
                        return true;
                    }
                });
    }

    /**
     * Ignored unless the topic is loaded and the user has joined its salon. Tapping your own
     * discussion offers reply (index 0, after scrolling to it) or delete (index 1). Tapping anyone
     * else's goes straight to reply mode.
     */
    @Override
    public void onDiscussClick(final Discuss discuss, final int position) {
        if (topic != null && topic.getSalon() != null && topic.getSalon().isJoined()) {
            if (discuss.getCreateUser().getId() == UserSessionManager.getInstance().getUid()) {
                PromptDialogUtils.showItemsDialog(this, 0, R.array.select_comment_replay_remove, new PromptDialogUtils.IndexClickListener() {
                    @Override
                    public void onClick(int index) {
                        if (index == 0) {
                            if (swipeListLayout.getRecyclerView() != null) {
                                swipeListLayout.getRecyclerView().getLayoutManager().scrollToPosition(position);
                            }
                            setReplyTarget(true, discuss);
                        } else if (index == 1) {
                            requestWithHandler(api.deleteTopicDiscuss(discuss.getId()),
                                    new SimpleRespCallback<Object>() {
                                        @Override
                                        public void onSuccess(Object o) {
                                            // After deleting, it reloads from page 0 with the
                                            // current page size rather than removing the row
                                            // locally.
                                            pageCount = 1;
                                            pageIndex = 0;
                                            loadDiscuss(pageIndex, discussPageSize);
                                        }
                                    },
                                    new ErrorHandler() {
                                        @Override
                                        public boolean handle(Throwable throwable) {
                                            ToastUtil.show("");
                                            return true;
                                        }
                                    });
                        }
                    }
                });
            } else {
                setReplyTarget(true, discuss);
            }
        }
    }

    /**
     * Bound to fromLayout by the view binding; it opens the salon's screen once a topic is loaded.
     */
    @OnClick(R.id.fromLayout)
    public void jumpToSalon() {
        if (topic != null) {
            SalonDetailActivity.start(this, topic.getSalon());
        }
    }
}
