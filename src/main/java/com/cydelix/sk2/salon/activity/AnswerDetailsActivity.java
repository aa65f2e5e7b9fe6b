/*
 * Shows one answer with its paged comment thread. It serves two kinds of question, chosen by
 * questionType: 0 goes through answerApi and 1 through salonApi, and any other value skips every
 * request. Ids arrive through start() extras or a deep link. onRefresh then calls loadAnswer,
 * which fetches the answer for showAnswer (header and title-bar buttons) and passes pages of
 * comments through loadComments into the shared discusses list that feeds the adapter. Comments
 * are typed in the chat-style InputPanel and reach sendMessage, then sendComment, then a reload. A
 * global layout listener detects the soft keyboard and toggles a dimming shadow over the list.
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
import com.cydelix.sk2.data.remote.api.QuestionApi;
import com.cydelix.sk2.data.remote.api.SalonApi;
import com.cydelix.sk2.data.remote.data.BasePageResp;
import com.cydelix.sk2.data.remote.data.BaseResp;
import com.cydelix.sk2.data.remote.data.modul.Answer;
import com.cydelix.sk2.data.remote.data.modul.Discuss;
import com.cydelix.sk2.data.remote.data.modul.Share;
import com.cydelix.sk2.data.remote.data.request.CreateDiscuss;
import com.cydelix.sk2.salon.adapter.AnswerDetailAdapter;
import com.cydelix.sk2.salon.constant.SalonMemberCharacter;
import com.cydelix.sk2.ui.widget.PopMenu;
import com.cydelix.sk2.ui.widget.SwipeListLayout;
import com.cydelix.sk2.util.IntParser;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.util.ThirdShareHelper;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.component.ToastUtil;

import retrofit2.Call;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for the title-bar pop menu, pull-to-refresh and load-more, the input
 * panel's ModuleProxy callbacks, comment taps from the adapter and share results.
 */
public class AnswerDetailsActivity extends TitleBarActivity implements
        PopupMenu.OnMenuItemClickListener,
        com.aspsine.swipetoloadlayout.OnLoadMoreListener,
        com.aspsine.swipetoloadlayout.OnRefreshListener,
        ModuleProxy,
        AnswerDetailAdapter.OnDiscussActionListener,
        ThirdShareHelper.ShareListener {

    /**
     * Created in onCreate with this activity as both context and result listener, and released in
     * onDestroy.
     */
    private ThirdShareHelper shareHelper;
    private String title;
    /**
     * Both ids default to 0 when the launching intent lacks them or a deep link does not have
     * exactly six path segments.
     */
    private int answerId, questionId;
    /**
     * Only 0 and 1 select an API; every request builder below leaves its call null for other
     * values and returns without doing anything.
     */
    private int questionType;
    /**
     * The extra keys written here are the ones parseIntent reads back when the intent carries no
     * data URI.
     */
    public static void start(Context context, String title, int questionId, int answerId, int questionType) {
        Intent args = new Intent(context, AnswerDetailsActivity.class);
        args.putExtra("extra_title", title);
        args.putExtra("extra_answer_id", answerId);
        args.putExtra("extra_question_id", questionId);
        args.putExtra("extra_question_type", questionType);
        context.startActivity(args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareHelper = ThirdShareHelper.create(this, this);
        setContentView(R.layout.activity_salon_theme_details);
        unbinder = ButterKnife.bind(this);

        // The ids and type must be parsed before initViews and onRefresh, because every request
        // below reads them.
        parseIntent(getIntent());// 解析外部入口

        showHeader();
        setTitleText(title);
        initViews();
        // Runs only after initViews, because loadAnswer's callbacks use swipeListLayout and
        // adapter.
        onRefresh();
    }

    private void initViews() {
        // Kept as the baseline for keyboard detection: a height gap no larger than the status bar
        // counts as "no keyboard". It is 0 if the reflective lookup fails.
        statusBarHeight = getStatusBarHeight(getApplicationContext());
        contentLayout = findViewById(R.id.content_layout);
        // The listener fires on every layout pass of the content view, so keyboard changes are
        // noticed without an explicit keyboard callback.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        swipeListLayout.setOnRefreshListener(this);
        swipeListLayout.setOnLoadMoreListener(this);
        swipeListLayout.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AnswerDetailAdapter(this);
        swipeListLayout.setAdapter(adapter);
        adapter.setListener(this);

        // This activity implements ModuleProxy and is handed to the Container, and sendMessage and
        // shouldCollapseInputPanel below are its ModuleProxy methods.
        Container container = new Container(this, null, null, this);
        // A panel that already exists is reloaded with the new container rather than rebuilt.
        if (inputPanel == null) {
            inputPanel = new InputPanel(container, findViewById(R.id.content_layout), getActions(), false);
            // getActions returns an empty list, so the panel is built with no extra action items.
            inputPanel.setCustomization(null); // 不设置自定义按钮item
        } else {
            inputPanel.reload(container, null);
        }

        commentShadow = findViewById(R.id.comment_shadow);
        // Tapping the shadow drops any reply target and collapses the panel, so tapping outside
        // cancels a reply.
        commentShadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetInputPanel();
                inputPanel.collapse(true);
            }
        });

        // Must come after commentShadow is assigned, since resetInputPanel hides it. It also
        // starts the panel in plain-comment mode.
        resetInputPanel();
    }

    @MenuRes
    private int getCreatorMenuRes() {
        @MenuRes int menu = R.menu.menu_answer_user;
        if (answer != null) {
            int uid = UserSessionManager.getInstance().getUid();
            if (answer.getQuestion().getSalon().getCreateUser().getId() == uid
                    || memberCharacter == SalonMemberCharacter.ASSISTANT) {// 创建者或助理
                if (answer.getCreator().getId() == uid) {// 回答者为创建者
                    menu = R.menu.menu_topic_creator;
                } else {
                    menu = R.menu.menu_answer_admin;
                }
            } else if (answer.getCreator().getId() == uid) {// 回答者为创建者
                menu = answer.getQuestion().getSalon().isJoined() ? R.menu.menu_topic_creator : R.menu.menu_topic_creator_un_jion;
            } else {
                menu = R.menu.menu_answer_user;
            }
        }
        return menu;
    }

    @MenuRes
    private int getFeedMenuRes() {
        @MenuRes int menu = R.menu.menu_feed_q_user;
        if (answer != null) {
            int uid = UserSessionManager.getInstance().getUid();
            if (answer.getCreator().getId() == uid) {// 回答者为创建者
                menu = R.menu.menu_feed_q_create;
            }
        }
        return menu;
    }

    @Override
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Handles items from whichever menu getCreatorMenuRes or getFeedMenuRes inflated.
        // Returning true marks every click as consumed, including unknown ids.
        switch (item.getItemId()) {
            case R.id.topic_share:
                share();
                break;
            case R.id.topic_edit:
                // Opens the editor with the same ids and type. The editor is not awaited for a
                // result; onResume's refresh picks up any changes on return.
                AnswerCeateActivity.start(this, answerId, questionId, questionType);
                break;
            case R.id.topic_export:
                ToastUtil.show("");
                break;
            case R.id.topic_del:
                deleteAnswer();
            default:
                break;
        }
        return true;
    }

    private void share() {
        // Asks for a share target, fetches share text and a URL from the server for that target,
        // and then hands them to ThirdShareHelper.
        PromptDialogUtils.showSingleChoiceDialog(this, R.string.share, R.array.select_video_share, new PromptDialogUtils.IndexClickListener() {
            @Override
            public void onClick(int index) {
                // Maps the dialog index to a kind code: index 0 gives 2, index 1 gives 3, and any
                // other index keeps 1. The same code is sent to the server and later picks the
                // share destination.
                int kind = 1;
                if (index == 0) {
                    kind = 2;
                } else if (index == 1) {
                    kind = 3;
                }
                //0是回答，1是讨论组，2是微信，3是朋友圈
                Call<BaseResp<Share>> call = null;
                // The share request uses questionId, not answerId, so the server returns share
                // data for the question.
                switch (questionType) {
                    case 0://回答
                        call = answerApi.getQuestionShare(questionId, kind);
                        break;
                    case 1://讨论组
                        call = salonApi.getShare(questionId, kind);
                        break;
                }
                if (call == null) {
                    return;
                }
                // The anonymous callback needs a final copy because kind is reassigned above.
                final int shareKind = kind;
                requestWithHandler(call, new RespCallback<Share>() {
                    @Override
                    public void onStart() {
                        showProgress(true);
                    }

                    @Override
                    public void onStateChanged(State state) {
                        showProgress(false);
                    }

                    @Override
                    public void onSuccess(Share resp) {
                        showProgress(false);
                        // Reverses the kind mapping: 2 goes to WECHAT, 3 to TIMELINE, and anything
                        // else falls back to WEIBO.
                        ThirdShareHelper.ShareTo shareTo = ThirdShareHelper.ShareTo.WEIBO;
                        if (shareKind == 2) {
                            shareTo = ThirdShareHelper.ShareTo.WECHAT;
                        } else if (shareKind == 3) {
                            shareTo = ThirdShareHelper.ShareTo.TIMELINE;
                        }
                        shareHelper.share(shareTo, null, resp.getTitle(), resp.getDescription(), resp.getUrl());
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
    public void onShareResult(ThirdShareHelper.ShareTo shareTo, int code, String dec) {
        ToastUtil.show(dec);
    }

    private void deleteAnswer() {

        // Deletion is offered only when questionId is positive. For other ids the menu item does
        // nothing.
        if (questionId > 0) {
            PromptDialogUtils.showOkCancelDialog(this, "", getString(R.string.answer_delete_msg),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Call<BaseResp<Object>> call = null;
                            switch (questionType) {
                                case 0://回答
                                    call = answerApi.deleteAnswer(questionId, answerId);
                                    break;
                                case 1://讨论组
                                    call = salonApi.deleteAnswer(questionId, answerId);
                                    break;
                            }
                            if (call == null) {
                                return;
                            }
                            showProgress(true);

                            requestWithHandler(call,
                                    new SimpleRespCallback<Object>() {
                                        @Override
                                        public void onSuccess(Object resp) {
                                            showProgress(false);
                                            // The screen closes only after the user acknowledges
                                            // the confirmation, since the answer it shows no
                                            // longer exists.
                                            PromptDialogUtils.showCustomButtonDialog(AnswerDetailsActivity.this, "", getString(R.string.topic_tips_delete_msg),
                                                    getString(R.string.dialog_ok),
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            AnswerDetailsActivity.this.finish();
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

    private boolean keyboardShown;
    /**
     * Estimates the keyboard height as the screen height minus the visible window frame. For
     * example, with a 1920 px screen and a 72 px status bar, no keyboard gives a 1848 px frame and
     * a gap of 72 (hidden). An 800 px keyboard gives a 1048 px frame and a gap of 872 (shown).
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            contentLayout.getWindowVisibleDisplayFrame(rect);

            int h = org.xutils.common.util.DensityUtil.getScreenHeight() - (rect.bottom - rect.top);

            // Latched once: the first gap larger than the status bar, minus the status bar, is
            // stored and never updated.
            if (keyboardHeight == 0 && h > statusBarHeight) {
                keyboardHeight = h - statusBarHeight;
            }

            // Acts only on transitions, so repeated layout passes with the keyboard in the same
            // state leave the shadow alone.
            if (keyboardShown) {
                if (h <= statusBarHeight) {
                    keyboardShown = false;
                    // When the keyboard hides but the input panel is still expanded, the shadow
                    // stays so that tapping outside can still collapse the panel.
                    if (!inputPanel.isShow()) {
                        commentShadow.setVisibility(View.GONE);
                    }
                }
            } else {
                if (h > statusBarHeight) {
                    keyboardShown = true;
                    commentShadow.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private int keyboardHeight;
    private int statusBarHeight;
    private View contentLayout;
    private View commentShadow;
    /**
     * Page 0 also refetches the answer itself. Every page, including 0, then loads comments using
     * the current commentPageSize.
     */
    public void loadAnswer(final int pageIndex) {
        if (pageIndex == 0) {
           Call call = null;
           switch (questionType) {
               case 0://回答
                   call = answerApi.getAnswer(questionId, answerId);
                   break;
               case 1://讨论组
                   call = salonApi.getAnswer(questionId, answerId);
                   break;
           }
           if (call == null) {
               return;
           }
            showProgress(true);

            requestWithHandler(call, new SimpleRespCallback<Answer>() {
                @Override
                public void onSuccess(Answer resp) {
                    showProgress(false);
                    swipeListLayout.showContent();
                    showAnswer(resp);
                    adapter.setAnswer(resp);
                }
            }, new ErrorHandler() {
                @Override
                public boolean handle(Throwable throwable) {
                    showProgress(false);
                    // A RespException with code 100801 gets a single-button dialog, whose text
                    // says the answer was deleted, and the activity finishes when the button is
                    // pressed.
                    if (throwable instanceof RespException) {
                        RespException resp = (RespException) throwable;
                        if (resp != null && resp.getCode() == 100801) {
                            PromptDialogUtils.showSingleButtonDialog(AnswerDetailsActivity.this, "", "该答案已被删除", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AnswerDetailsActivity.this.finish();
                                }
                            });
                            return true;
                        }
                    }
                    // Any other failure is passed to the list layout to show its error state.
                    swipeListLayout.handleError(throwable);
                    return true;
                }
            });
        }

        // Comments are requested in parallel with the answer rather than after it, so the two
        // callbacks may complete in either order.
        loadComments(pageIndex, commentPageSize);
    }

    /**
     * Fetches one page of comments. Because the discusses list accumulates across pages, loading
     * page 0 replaces the thread and higher pages append to it.
     */
    private void loadComments(final int pageIndex, final int pageSize) {
        Call call = null;
        switch (questionType) {
            case 0://回答
                call = answerApi.getAnswerDiscusses(answerId, pageIndex, pageSize);
                break;
            case 1://讨论组
                call = salonApi.listDiscusses(answerId, pageIndex, pageSize);
                break;
        }
        if (call == null) {
            return;
        }
        requestWithHandler(call, new SimpleRespCallback<BasePageResp<Discuss>>() {
            @Override
            public void onSuccess(BasePageResp<Discuss> resp) {
                    swipeListLayout.stopLoadingMore();
                        // pageIndex advances only when a page arrives, so a failed load-more
                        // leaves it unchanged and the next attempt requests the same page.
                        AnswerDetailsActivity.this.pageIndex = pageIndex;
                        pageCount = resp.getPage().getTotalPage();
                        adapter.setDiscussCount(resp.getPage().getTotalItem());
                        // Page 0 means refresh, so earlier pages are dropped before the new items
                        // are added. A null list adds nothing but still updates the page count and
                        // total.
                        if (pageIndex == 0) {
                            discusses.clear();
                        }
                        if (resp.getList() != null) {
                            discusses.addAll(resp.getList());
                        }
                        // The same list instance is passed every time.
                        adapter.setDiscusses(discusses);
            }
        }, new ErrorHandler() {
            @Override
            public boolean handle(Throwable throwable) {
                return true;
            }
        });
    }

    /**
     * 展示答案,包括问题、回答者和点赞
     * @param resp 答案信息
     */
    private void showAnswer(Answer resp) {
        // Stored even when null, which disables the menus, likes, comment taps and the header jump
        // until a later load succeeds.
        this.answer = resp;
        if (resp != null) {
            fromLayout.setVisibility(View.VISIBLE);
            // For type 1 an anonymous question shows a fixed placeholder instead of the asker's
            // name. The comment bar and a like button are always shown.
            if (questionType == 1) {//来至讨论组
                String who = resp.getQuestion().getCreator().getName() + "";
                if (resp.getQuestion().isAnonymous()) {
                    who = "匿名用户的提问";
                }
                fromTitle.setText(getString(R.string.topic_top_label, who));
                bottomLayout.setVisibility(View.VISIBLE);
                setRightButton(View.VISIBLE, R.drawable.icon_theme_more, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PopMenu popMenu = new PopMenu(AnswerDetailsActivity.this, view);
                        popMenu.inflateMenu(getFeedMenuRes());
                        popMenu.setOnMenuItemClickListener(AnswerDetailsActivity.this);
                        popMenu.show();
                    }
                });
                // Reads answer, which was just set to resp on the line above.
                setSecondRightButton(View.VISIBLE, answer.isLiked() ? R.drawable.like_checked : R.drawable.like_normal, likeClickListener);
            } else if (questionType == 0) {//回答

                // For type 0 the header shows the question title, and the comment bar appears only
                // for members who have joined the salon.
                secondRightButton.setVisibility(View.GONE);
                fromTitle.setText(getString(R.string.topic_top_label, resp.getQuestion().getTitle()));
                if (resp.getQuestion().getSalon().isJoined()) {
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomLayout.setVisibility(View.GONE);
                }
                // Cached here so that getCreatorMenuRes can check for the assistant role without
                // the answer object.
                memberCharacter = resp.getQuestion().getSalon().getLocalCharacter();
                setRightButton(View.VISIBLE, R.drawable.icon_theme_more, new View.OnClickListener() {// 添加更多按钮
                    @Override
                    public void onClick(View view) {
                        PopMenu popMenu = new PopMenu(AnswerDetailsActivity.this, view);
                        popMenu.inflateMenu(getCreatorMenuRes());
                        popMenu.setOnMenuItemClickListener(AnswerDetailsActivity.this);
                        popMenu.show();
                    }
                });
            } else {
                // For an unknown type the header stays visible but empty, and all actions are
                // hidden.
                setRightButtonVisibility(View.GONE);
                secondRightButton.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                fromTitle.setText(getString(R.string.topic_top_label, ""));
            }

        }
    }

    /**
     * 点赞事件
     */
    private View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            toggleLike();
        }
    };
    /**
     * Likes are supported only for type 1. For type 0 the call stays null and nothing happens.
     */
    private void toggleLike() {
        if (answer != null) {
            Call call = null;
            switch (questionType) {
                case 1://讨论组
                    Map<String, Object> body = new HashMap<String, Object>();
                    // Sends the inverse of the current local state, so tapping toggles: liked
                    // becomes {"like": false} and vice versa.
                    body.put("like", !answer.isLiked());
                    call = salonApi.likeAnswer(questionId, answerId, body);
                    break;
            }
            if (call == null) {
                return;
            }

            requestWithHandler(call, new SimpleRespCallback<Answer>() {
                @Override
                public void onSuccess(Answer resp) {
                    // The server's reply, not the requested value, decides the final state and
                    // count. Failures are swallowed, so the icon keeps its previous state.
                    answer.setLiked(resp.isLiked());
                    answer.setLikeCount(resp.getLikeCount());
                    int res = answer.isLiked() ? R.drawable.like_checked : R.drawable.like_normal;
                    secondRightButton.setImageResource(res);
                }
            }, new ErrorHandler() {
                @Override
                public boolean handle(Throwable throwable) {
                    return true;
                }
            });
        }
    }
    @OnClick(R.id.fromLayout)
    public void jumpToSalon() {
        if (answer != null) {
            switch (questionType) {
                case 0://回答
                    QuestionDetailsActivity.startWithType(this, answer.getQuestion().getSalon().getId(), answer.getQuestion().getId(), 0);
                    break;
                case 1://讨论组
                    QuestionDetailsActivity.startWithType(this, answer.getQuestion().getFeed().getId(), answer.getQuestion().getId(), 1);
                    break;
            }

        }
    }

    /**
     * Bound by ButterKnife in onCreate and unbound in onDestroy.
     */
    @BindView(R.id.bottomLayout)
    View bottomLayout;
    @BindView(R.id.fromTitle)
    TextView fromTitle;
    @BindView(R.id.fromLayout)
    RelativeLayout fromLayout;
    @BindView(R.id.swipe_list_root)
    SwipeListLayout swipeListLayout;

    /**
     * pageIndex is the last comment page successfully loaded. pageCount is the server's total page
     * count, starting at 1 so that load-more is refused until the first page arrives.
     */
    private int pageIndex = 0, pageCount = 1;// 页导航
    /**
     * Can grow beyond 20 after sendComment. onRefresh resets it to 20.
     */
    private int commentPageSize = 20;
    /**
     * Owned here, filled only by loadComments, and shared with the adapter by reference.
     */
    private final List<Discuss> discusses = new ArrayList<>();

    private AnswerDetailAdapter adapter;
    private Unbinder unbinder;
    private Answer answer;

    /**
     * Each field name pairs with the other API interface. The switches use answerApi for type 0
     * and salonApi for type 1.
     */
    private SalonApi answerApi = ApiClient.createService(SalonApi.class);
    private QuestionApi salonApi = ApiClient.createService(QuestionApi.class);
    private SalonMemberCharacter memberCharacter = SalonMemberCharacter.NORMAL;

    // 加载更多
    @Override
    public void onLoadMore() {
        // With totalPage 3 and pageIndex 0 or 1, the next page is requested. At pageIndex 2 no
        // request is made.
        if (pageIndex < pageCount - 1) {
            loadAnswer(pageIndex + 1);
        } else {
            // The short delay lets the load-more animation start before it is stopped, and then
            // shows the "no more" toast.
            org.xutils.x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The bound view may already be cleared by unbind if the activity was
                    // destroyed during the delay.
                    if (swipeListLayout == null) {
                        return;
                    }
                    swipeListLayout.stopLoadingMore();
                    ToastUtil.show(getString(R.string.find_surgery_recom_videos_no_more));
                }
            }, 300);
        }
    }

    // 刷新
    @Override
    public void onRefresh() {
        // Restores the default page size, undoing any enlargement made by sendComment.
        pageCount = 1;
        pageIndex = 0;
        commentPageSize = 20;
        loadAnswer(pageIndex);
    }

    /**
     * Without a data URI the extras from start() are used. With one, the title comes from a string
     * resource and the ids are read from the path.
     */
    private void parseIntent(Intent intent) {
        if (intent.getData() == null) {
            title = intent.getStringExtra("extra_title");
            answerId = intent.getIntExtra("extra_answer_id", 0);
            questionId = intent.getIntExtra("extra_question_id", 0);
            questionType = intent.getIntExtra("extra_question_type", 0);
        } else {
            title = getString(R.string.answer_detail_title);
            List<String> paths = intent.getData().getPathSegments();
            // Only a six-segment path is accepted. Segment 1 equal to "feeds" selects type 1 and
            // anything else type 0. Segments 3 and 5 are the question and answer ids. Other
            // lengths leave the ids at 0.
            if (paths.size() == 6) {
                if (paths.get(1).equals("feeds")) {
                    questionType = 1;
                } else {
                    questionType = 0;
                }
                questionId = IntParser.parseIntSafe(paths.get(3));
                answerId = IntParser.parseIntSafe(paths.get(5));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Also runs right after onCreate, and again on every return, for example from the answer
        // editor.
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding clears the ButterKnife view fields, which the delayed load-more runnable
        // checks for null.
        unbinder.unbind();
        shareHelper.release();
    }

    /**
     * Subclasses may override this to add input panel actions. By default the panel gets none.
     */
    protected List<BaseAction> getActions(){
        List<BaseAction> actions = new ArrayList<>();
        return actions;
    }

    /**
     * Looks up the platform's internal status_bar_height dimension by reflection. Any exception is
     * printed and yields 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object dimenObject = clazz.newInstance();
            Field field = clazz.getField("status_bar_height");
            int temp = Integer.parseInt(field.get(dimenObject).toString());
            result = context.getResources().getDimensionPixelSize(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the lifecycle event to the input panel, which initViews created.
        inputPanel.onPause();

    }

    @Override
    public boolean sendMessage(IMMessage msg) {
        boolean won = false;
        do {
            if (questionId < 0) {
                won = true;
                break;
            }
            if (!UserSessionManager.getInstance().getUserInfo().isVerified()) {
                showVerifyDialog();
                break;
            }
            // A comment is a reply when replyDiscuss was set by a tap on a comment. Otherwise id 0
            // is sent as the parent.
            String content = msg.getContent();

            // 发送留言
            sendComment(replyDiscuss == null ? 0 : replyDiscuss.getId(), content);
            shouldCollapseInputPanel();
            won = true;
        } while (false);

        return won;
    }

    @Override
    public void onInputPanelExpand() {
        LogUtils.debug("AnswerDetailsActivity", "onInputPanelExpand");
    }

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
     * The comment being replied to. It is set by setReplyTarget and cleared by resetInputPanel.
     */
    private Discuss replyDiscuss;
    protected InputPanel inputPanel;

    @Override
    public void onDiscussClick(final Discuss discuss, final int position) {

        do {
            if (answer != null
                    && (questionType != 0 || answer.getQuestion().getSalon().isJoined())// ==0 回答，
                    ) {
                // ==0 回答
                if (discuss.getCreateUser().getId() == UserSessionManager.getInstance().getUid()) {// 如果是评论者
                    // The author of the comment chooses between reply (index 0) and delete (index
                    // 1).
                    PromptDialogUtils.showItemsDialog(this, 0, R.array.select_comment_replay_remove, new PromptDialogUtils.IndexClickListener() {
                        @Override
                        public void onClick(int index) {
                            if (index == 0) {// 评论
                                if (swipeListLayout.getRecyclerView() != null) {
                                    // Scrolls to the tapped comment so it stays visible while the
                                    // keyboard and panel open.
                                    swipeListLayout.getRecyclerView().getLayoutManager().scrollToPosition(position);
                                }
                                setReplyTarget(true, discuss);
                            } else if (index == 1) {// 删除
                                Call<BaseResp<Object>> call = null;
                                switch (questionType) {
                                    case 0: {
                                        call = answerApi.deleteAnswerDiscuss(answerId, discuss.getId());
                                        break;
                                    }
                                    case 1: {
                                        call = salonApi.deleteDiscuss(answerId, discuss.getId());
                                        break;
                                    }
                                }
                                if (call != null) {
                                    requestWithHandler(call, new SimpleRespCallback<Object>() {
                                        @Override
                                        public void onSuccess(Object resp) {
                                            // After a delete the thread reloads from page 0 with
                                            // the current page size, so items after the deleted
                                            // one shift into place.
                                            pageCount = 1;
                                            pageIndex = 0;
                                            loadComments(pageIndex, commentPageSize);
                                        }
                                    }, new ErrorHandler() {
                                        @Override
                                        public boolean handle(Throwable throwable) {
                                            ToastUtil.show("");
                                            return true;
                                        }
                                    });
                                }
                            }
                        }
                    });
                } else {
                    // Comments written by others can only be replied to.
                    setReplyTarget(true, discuss);
                }
            }
        } while (false);
    }

    /**
     * Returns the panel to plain-comment mode: no shadow, no reply target or quote, the default
     * hint and empty text.
     */
    private void resetInputPanel() {
        commentShadow.setVisibility(View.GONE);
        replyDiscuss = null;
        inputPanel.setReplyHint(null, null, View.GONE);
        inputPanel.setMessageEditTextHint(getString(R.string.salon_topic_detail_input_hit), false);
        inputPanel.setMessageEditText(null);
    }

    /**
     * Passing show as false leaves the current target unchanged. Otherwise the panel shows the
     * author's name and the quoted content, and its own hint is blanked.
     */
    private void setReplyTarget(boolean show, Discuss discuss) {
        do {
            if (!show) {
                break;
            }
            replyDiscuss = discuss;
            inputPanel.setReplyHint(getString(R.string.video_input_reply_comment, replyDiscuss.getCreateUser().getName()), replyDiscuss.getContent(), View.VISIBLE);
            inputPanel.setMessageEditTextHint("", true);

        } while (false);
    }

    /**
     * Posts a new comment, or a reply when discussId is nonzero, and then reloads every page seen
     * so far in one request.
     */
    private void sendComment(int discussId, final String body) {
        CreateDiscuss createDiscuss = new CreateDiscuss(body, discussId);
        Call call = null;
        switch (questionType) {
            case 0: {
                call = answerApi.createAnswerDiscuss(answerId, createDiscuss);
                break;
            }
            case 1: {
                call = salonApi.createDiscuss(answerId, createDiscuss);
                break;
            }
        }
        if (call != null) {
            showProgress(true);
            requestWithHandler(call, new SimpleRespCallback<Discuss>() {
                @Override
                public void onSuccess(Discuss resp) {
                    showProgress(false);
                    // Folds all loaded pages into page 0. For example, after pages 0 to 2 at size
                    // 20, the size becomes 60 and one request returns the 60 newest-visible items
                    // including the new comment.
                    commentPageSize = (pageIndex + 1) * commentPageSize;
                    pageCount = 1;
                    pageIndex = 0;
                    loadComments(pageIndex, commentPageSize);
                }
            }, new ErrorHandler() {
                @Override
                public boolean handle(Throwable throwable) {
                    showProgress(false);
                    // The typed text is put back into the panel so a failed send can be retried
                    // without retyping.
                    inputPanel.setMessageEditText(body);
                    ToastUtil.show("");
                    return true;
                }
            });
        }
    }

}
