/*
 * Shows one question and its paged answers for either a salon topic (type 0) or a feed question
 * (type 1), picking SalonApi or QuestionApi calls by questionType. onCreate reads the ids from
 * extras or a deep-link path and binds the views; onRefresh then resets paging, and
 * loadQuestion(0) fetches the question together with the first page of answers. onLoadMore asks
 * for the next page while currentPage is below pageCount - 1. The loaded question drives the
 * header text, the add-answer button and which popup menu the right button opens, and the menu
 * items dispatch to edit, delete, share and follow requests. Answers build up in one list that is
 * cleared on page 0 and handed whole to the adapter after each page.
 */
package com.cydelix.sk2.salon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.MenuRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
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
import com.cydelix.sk2.data.remote.data.modul.Question;
import com.cydelix.sk2.data.remote.data.modul.Share;
import com.cydelix.sk2.salon.adapter.QuestionDetailAdapter2;
import com.cydelix.sk2.salon.constant.SalonMemberCharacter;
import com.cydelix.sk2.ui.widget.PopMenu;
import com.cydelix.sk2.ui.widget.SwipeListLayout;
import com.cydelix.sk2.util.IntParser;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.util.ThirdShareHelper;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.activity.video.VideoDetailActivityNew;
import com.cydelix.sk2.view.component.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

public class QuestionDetailsActivity extends TitleBarActivity implements
        PopupMenu.OnMenuItemClickListener, OnRefreshListener, OnLoadMoreListener, QuestionDetailAdapter2.OnAnswerActionListener, ThirdShareHelper.ShareListener {
    /**
     * The salon or feed id that owns the question; it is sent with questionId to fetch, delete and
     * edit the question.
     */
    private int parentId;
    private int questionId;
    /**
     * 0 picks SalonApi calls and 1 picks QuestionApi calls; for any other value every switch
     * leaves its call null, so no request is sent.
     */
    private int questionType;
    /**
     * Null until the first question load succeeds; bindQuestion sets it, and the menus, the follow
     * toggle and jumpToSalon read it.
     */
    private Question question;

    @BindView(R.id.swipe_list_root)
    SwipeListLayout swipeListLayout;
    @BindView(R.id.fromLayout)
    RelativeLayout fromLayout;
    @BindView(R.id.fromTitle)
    TextView fromTitle;

    @BindView(R.id.addAnswer)
    LinearLayout addAnswer;
    private QuestionDetailAdapter2 adapter;
    private Unbinder unbinder;
    /**
     * currentPage is the last loaded page, counted from 0, and pageCount is the number of
     * pages; onRefresh resets both.
     */
    private int pageCount = 1;
    private int currentPage = 0;
    /**
     * Shared across pages: page 0 clears it and later pages append to it.
     */
    private final List<Answer> answers = new ArrayList<>();
    private SalonApi topicApi = ApiClient.createService(SalonApi.class);
    private QuestionApi feedApi = ApiClient.createService(QuestionApi.class);
    /**
     * Starts as NORMAL and is replaced from the salon in bindQuestion for type 0; getTopicMenu
     * reads it to decide admin rights.
     */
    private SalonMemberCharacter memberCharacter = SalonMemberCharacter.NORMAL;
    private ThirdShareHelper shareHelper;

    /**
     * The extra keys must match the ones parseIntent reads.
     */
    public static void startWithType(Context context, int parentId, int questionId, int type) {
        Intent intent = new Intent(context, QuestionDetailsActivity.class);
        intent.putExtra("extra_parent_id", parentId);
        intent.putExtra("extra_question_id", questionId);
        intent.putExtra("extra_question_type", type);
        context.startActivity(intent);
    }

    /**
     * Puts no type extra, so parseIntent falls back to 0 and the question is treated as a salon
     * topic.
     */
    public static void start(Context context, int parentId, int questionId) {
        Intent intent = new Intent(context, QuestionDetailsActivity.class);
        intent.putExtra("extra_parent_id", parentId);
        intent.putExtra("extra_question_id", questionId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before anything else and released in onDestroy.
        shareHelper = ThirdShareHelper.create(this, this);
        setContentView(R.layout.activity_salon_question_details);
        unbinder = ButterKnife.bind(this);

        // Must run before onRefresh, since every request reads parentId, questionId and
        // questionType.
        parseIntent(getIntent());
        showHeader();
        setTitleText(getString(R.string.question_detail_title));
        initList();
        onRefresh();
    }

    private void initList() {
        swipeListLayout.setOnRefreshListener(this);
        swipeListLayout.setOnLoadMoreListener(this);
        swipeListLayout.setLayoutManager(new LinearLayoutManager(this));
        adapter = new QuestionDetailAdapter2(this);
        swipeListLayout.setAdapter(adapter);
        adapter.setListener(this);
    }

    @MenuRes
    private int getTopicMenu() {
        int menu = R.menu.menu_topic_creator;
        if (question != null) {
            int uid = UserSessionManager.getInstance().getUid();
            if (question.getSalon().getCreateUser().getId() == uid || memberCharacter == SalonMemberCharacter.ASSISTANT) {
                if (question.getCreator().getId() == uid) {
                    menu = R.menu.menu_topic_creator;
                } else {
                    menu = R.menu.menu_topic_admin;
                }
            } else {
                if (question.getCreator().getId() == uid) {
                    menu = question.getSalon().isJoined() ? R.menu.menu_topic_creator : R.menu.menu_topic_creator_un_jion;
                } else {
                    menu = R.menu.menu_topic_user;
                }
            }
        } else {
            menu = R.menu.menu_topic_user;
        }
        return menu;
    }

    @MenuRes
    private int getFeedMenu() {
        if (question != null) {
            int uid = UserSessionManager.getInstance().getUid();
            if (question.getCreator().getId() == uid) {
                return R.menu.menu_feed_q_create;
            } else {
                return R.menu.menu_feed_q_user;
            }
        } else {
            return R.menu.menu_feed_q_user;
        }
    }

    @Override
    public boolean isTouchOutsideEditText(View view, MotionEvent event) {
        // Returns false for every touch.
        return false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.topic_edit:
                // Editing reopens the creation screen with the same ids and type.
                QuestionCeateActivity.startWithType(this, parentId, questionId, questionType);
                break;
            case R.id.topic_del:
                deleteQuestion();
                break;
            case R.id.topic_export:
                // Export sends no request and only shows a failure toast.
                ToastUtil.show("主题导出失败");
                break;
            case R.id.topic_share:
                showShareDialog();
                break;
            case R.id.topic_follow:
                // question is non-null here, because the menu is only offered after bindQuestion
                // has stored it.
                if (question.isFollowed()) {
                    unfollowTopic();
                } else {
                    followTopic();
                }
                break;
        }
        return true;
    }

    private void showShareDialog() {
        PromptDialogUtils.showSingleChoiceDialog(this, R.string.share, R.array.select_video_share, new PromptDialogUtils.IndexClickListener() {
            @Override
            public void onClick(int shareType) {
                // Turns the dialog index into the server's share type: index 0 gives 2, index 1
                // gives 3, and any other index keeps 1. onSuccess maps them back, so picking index
                // 1 asks for type 3 and shares to TIMELINE, while index 2 asks for type 1 and
                // shares to WEIBO.
                int type = 1;
                if (shareType == 0) {
                    type = 2;
                } else if (shareType == 1) {
                    type = 3;
                }
                Call<BaseResp<Share>> call = null;
                switch (questionType) {
                    case 0:
                        call = topicApi.getQuestionShare(questionId, type);
                        break;
                    case 1:
                        call = feedApi.getShare(questionId, type);
                        break;
                }

                if (call != null) {
                    // type is reassigned above, so the inner callback gets an effectively final
                    // copy.
                    int finalType = type;
                    requestWithHandler(call, new RespCallback<Share>() {
                        @Override
                        public void onStart() {
                            showProgress(true);
                        }

                        @Override
                        public void onStateChanged(State state) {
                            // Hides the spinner on any state change, whatever the outcome.
                            showProgress(false);
                        }

                        @Override
                        public void onSuccess(Share share) {
                            showProgress(false);
                            ThirdShareHelper.ShareTo shareTo = ThirdShareHelper.ShareTo.WEIBO;
                            if (finalType == 2) {
                                shareTo = ThirdShareHelper.ShareTo.WECHAT;
                            } else if (finalType == 3) {
                                shareTo = ThirdShareHelper.ShareTo.TIMELINE;
                            }
                            // Passes null as the second argument and uses the title, description
                            // and URL the server returned.
                            shareHelper.share(shareTo, null, share.getTitle(), share.getDescription(), share.getUrl());
                        }
                    }, new ErrorHandler() {
                        @Override
                        public boolean handle(Throwable throwable) {
                            ToastUtil.show("分享失败");
                            return true;
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onShareResult(ThirdShareHelper.ShareTo shareTo, int i, String s) {
        ToastUtil.show(s);
    }

    private void followTopic() {
        // Goes through SalonApi whatever questionType is.
        requestWithHandler(topicApi.followQuestion(questionId), new SimpleRespCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // Only the local flag changes, which makes the next popup show the cancel-follow
                // title.
                question.setFollowed(true);
                ToastUtil.show("关注成功");
            }
        }, new ErrorHandler() {
            @Override
            public boolean handle(Throwable throwable) {
                ToastUtil.show("关注失败");
                return true;
            }
        });
    }

    private void unfollowTopic() {
        int uid = UserSessionManager.getInstance().getUid();
        // Unlike follow, unfollow also sends the current user's uid.
        requestWithHandler(topicApi.unfollowQuestion(questionId, uid), new SimpleRespCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                question.setFollowed(false);
                ToastUtil.show("取消关注成功");
            }
        }, new ErrorHandler() {
            @Override
            public boolean handle(Throwable throwable) {
                ToastUtil.show("取消关注失败");
                return true;
            }
        });
    }

    private void deleteQuestion() {
        // A zero id, which is the default when the extra is missing, shows no dialog.
        if (questionId > 0) {
            PromptDialogUtils.showOkCancelDialog(this, "", getString(R.string.question_delete_msg), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Call<BaseResp<Object>> call = null;
                    switch (questionType) {
                        case 0:
                            call = topicApi.deleteQuestion(parentId, questionId);
                            break;
                        case 1:
                            call = feedApi.deleteQuestion(parentId, questionId);
                            break;
                    }

                    if (call != null) {
                        // Progress is shown only once a request is actually made.
                        showProgress(true);
                        requestWithHandler(call, new SimpleRespCallback<Object>() {
                            @Override
                            public void onSuccess(Object data) {
                                showProgress(false);
                                // The screen closes only after the user confirms the success
                                // dialog.
                                PromptDialogUtils.showCustomButtonDialog(QuestionDetailsActivity.this, "", getString(R.string.topic_tips_delete_msg), getString(R.string.dialog_ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        finish();
                                    }
                                });
                            }
                        }, new ErrorHandler() {
                            @Override
                            public boolean handle(Throwable throwable) {
                                // Failures hide the spinner and are consumed without a message.
                                showProgress(false);
                                return true;
                            }
                        });
                    }
                }
            });
        }
    }

    public void loadQuestion(int page) {
        // Only page 0 refetches the question itself. The answers request below is sent at the same
        // moment, not after the question arrives.
        if (page == 0) {
            Call<BaseResp<Question>> call = null;
            switch (questionType) {
                case 0:
                    call = topicApi.getQuestion(parentId, questionId);
                    break;
                case 1:
                    call = feedApi.getQuestion(parentId, questionId);
                    break;
            }

            if (call != null) {
                showProgress(true);
                requestWithHandler(call, new SimpleRespCallback<Question>() {
                    @Override
                    public void onSuccess(Question question) {
                        showProgress(false);
                        swipeListLayout.showContent();
                        bindQuestion(question);
                        adapter.setQuestion(question);
                    }
                }, new ErrorHandler() {
                    @Override
                    public boolean handle(Throwable throwable) {
                        showProgress(false);
                        if (throwable instanceof RespException) {
                            RespException ex = (RespException) throwable;
                            // This server code means the question is gone: a dialog tells the
                            // user, and closes the screen when confirmed. Any other failure goes
                            // to the list's error view.
                            if (ex != null && ex.getCode() == 100801) {
                                PromptDialogUtils.showSingleButtonDialog(QuestionDetailsActivity.this,
                                        "", "该问题已被删除", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                finish();
                                            }
                                        });
                                return true;
                            }
                        }
                        swipeListLayout.handleError(throwable);
                        return true;
                    }
                });
            }
        }
        // Every page asks for 20 answers.
        loadAnswers(page, 20);
    }

    private void loadAnswers(final int page, int size) {
        Call<BaseResp<BasePageResp<Answer>>> call = null;
        switch (questionType) {
            case 0:
                call = topicApi.getQuestionAnswers(questionId, page, size, 0);
                break;
            case 1:
                call = feedApi.listAnswers(questionId, page, size, 0);
                break;
        }
        if (call != null) {
            requestWithHandler(call, new SimpleRespCallback<BasePageResp<Answer>>() {
                @Override
                public void onSuccess(BasePageResp<Answer> resp) {
                    // Ends the load-more spinner on success, whichever page this was.
                    swipeListLayout.stopLoadingMore();
                    // currentPage moves only on success, so after a failure the next onLoadMore
                    // asks for the same page again.
                    currentPage = page;
                    // The server's total page count sets the paging limit. For example, with
                    // totalPage 3 pages 0 to 2 can be loaded, and a load-more at currentPage 2
                    // shows the no-more message.
                    pageCount = resp.getPage().getTotalPage();
                    adapter.setAnswerCount(resp.getPage().getTotalItem());
                    // On a refresh the first page replaces earlier answers instead of appending to
                    // them.
                    if (page == 0) {
                        answers.clear();
                    }
                    if (resp.getList() != null) {
                        answers.addAll(resp.getList());
                    }
                    // The whole accumulated list is handed to the adapter each time.
                    adapter.setAnswers(answers);
                }
            }, new ErrorHandler() {
                @Override
                public boolean handle(Throwable throwable) {
                    return true;
                }
            });
        }
    }

    private void bindQuestion(Question question) {
        // Stored first, so the menu click handlers below read this latest question when they run.
        this.question = question;
        if (question != null) {
            fromLayout.setVisibility(View.VISIBLE);
            // Feed questions: the header names the feed, the title names the creator unless the
            // question is anonymous, and anyone may answer.
            if (questionType == 1) {
                fromTitle.setText(getString(R.string.topic_top_label, question.getFeed().getTitle()));
                if (!question.isAnonymous()) {
                    setTitleText(question.getCreator().getName() + "医生的提问");
                } else {
                    setTitleText("匿名用户的提问");
                }
                addAnswer.setVisibility(View.VISIBLE);
                // A new PopMenu is built on each tap, so the follow title reflects the follow
                // state at that moment.
                setRightButton(View.VISIBLE, R.drawable.icon_theme_more, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PopMenu pop = new PopMenu(QuestionDetailsActivity.this, view);
                        pop.inflateMenu(getFeedMenu());
                        MenuItem item = pop.getMenu().findItem(R.id.topic_follow);
                        if (item != null) {
                            if (QuestionDetailsActivity.this.question.isFollowed()) {
                                item.setTitle(R.string.topic_cancel_follow);
                            } else {
                                item.setTitle(R.string.topic_follow);
                            }
                        }
                        pop.setOnMenuItemClickListener(QuestionDetailsActivity.this);
                        pop.show();
                    }
                });
            } else if (questionType == 0) {
                // Salon questions: only members who have joined the salon see the add-answer
                // button.
                fromTitle.setText(getString(R.string.topic_top_label, question.getSalon().getTitle()));
                if (question.getSalon().isJoined()) {
                    addAnswer.setVisibility(View.VISIBLE);
                } else {
                    addAnswer.setVisibility(View.GONE);
                }
                // Set here, before any tap on the right button can run getTopicMenu.
                memberCharacter = question.getSalon().getLocalCharacter();
                setRightButton(View.VISIBLE, R.drawable.icon_theme_more, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PopMenu pop = new PopMenu(QuestionDetailsActivity.this, view);
                        pop.inflateMenu(getTopicMenu());
                        MenuItem item = pop.getMenu().findItem(R.id.topic_follow);
                        if (item != null) {
                            if (QuestionDetailsActivity.this.question.isFollowed()) {
                                item.setTitle(R.string.topic_cancel_follow);
                            } else {
                                item.setTitle(R.string.topic_follow);
                            }
                        }
                        pop.setOnMenuItemClickListener(QuestionDetailsActivity.this);
                        pop.show();
                    }
                });
            } else {
                // Any other type hides the right button and the add-answer button and shows the
                // label with an empty name.
                setRightButtonVisibility(View.GONE);
                addAnswer.setVisibility(View.GONE);
                fromTitle.setText(getString(R.string.topic_top_label, ""));
            }
        }
    }

    @OnClick(R.id.fromLayout)
    public void jumpToSalon() {
        // Does nothing until the question has loaded; type 0 opens the salon and type 1 opens the
        // feed's video.
        if (question != null) {
            switch (questionType) {
                case 0:
                    SalonDetailActivity.start(this, question.getSalon());
                    break;
                case 1:
                    VideoDetailActivityNew.start(this, question.getFeed().getId());
                    break;
            }
        }
    }

    @Override
    public void onLoadMore() {
        // For example, with pageCount 3 and currentPage 1 this loads page 2. From page 2 it posts
        // the no-more toast instead.
        if (currentPage < pageCount - 1) {
            loadQuestion(currentPage + 1);
        } else {
            org.xutils.x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // unbind in onDestroy nulls this field, so the delayed task returns early if
                    // the screen has already been destroyed.
                    if (swipeListLayout == null) {
                        return;
                    }
                    swipeListLayout.stopLoadingMore();
                    ToastUtil.show(getString(R.string.find_surgery_recom_videos_no_more));
                }
            }, 300L);
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging and restarts at page 0, which reloads the question and replaces the answer
        // list.
        pageCount = 1;
        currentPage = 0;
        loadQuestion(currentPage);
    }

    private void parseIntent(Intent intent) {
        // Extras are used only when the intent carries no data URI.
        if (intent.getData() == null) {
            parentId = intent.getIntExtra("extra_parent_id", 0);
            questionType = intent.getIntExtra("extra_question_type", 0);
            questionId = intent.getIntExtra("extra_question_id", 0);
        } else {
            // Deep link: segment 1 is "feeds" for feed questions, segment 2 the parent id, segment 4 the question id
            List<String> paths = intent.getData().getPathSegments();
            // Only a path with exactly five segments is parsed; otherwise the ids keep their
            // current values. For example, /a/feeds/12/b/34 gives type 1, parentId 12 and
            // questionId 34.
            if (paths.size() == 5) {
                if (paths.get(1).equals("feeds")) {
                    questionType = 1;
                } else {
                    questionType = 0;
                }
                parentId = IntParser.parseIntSafe(paths.get(2));
                questionId = IntParser.parseIntSafe(paths.get(4));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads whenever the screen returns, for instance after an answer or edit screen; on
        // first launch this runs right after the refresh in onCreate.
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the bound view fields and removes their click listeners.
        unbinder.unbind();
        shareHelper.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @OnClick(R.id.addAnswer)
    protected void addAnswer() {
        // Unverified users get the verification dialog instead of the answer editor.
        if (!UserSessionManager.getInstance().getUserInfo().isVerified()) {
            showVerifyDialog();
        } else {
            if (questionId >= 0) {
                AnswerCeateActivity.start(this, 0, questionId, questionType);
            }
        }
    }

    @Override
    public void onCommentClick(Answer answer, int index) {
        String title = answer.getCreator().getName() + "医生的解答";
        AnswerDetailsActivity.start(this, answer.isAnonymous() ? "匿名用户的解答" : title, question.getId(), answer.getId(), questionType);
    }

    @Override
    public void onLikeClick(final Answer answer, final int index) {
        if (answer != null) {
            Call<BaseResp<Answer>> call = null;
            switch (questionType) {
                case 1:
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("like", !answer.isLiked());
                    call = feedApi.likeAnswer(questionId, answer.getId(), map);
                    break;
            }

            if (call != null) {
                requestWithHandler(call, new SimpleRespCallback<Answer>() {
                    @Override
                    public void onSuccess(Answer result) {
                        answer.setLiked(result.isLiked());
                        answer.setLikeCount(result.getLikeCount());
                        adapter.notifyItemChanged(index);
                    }
                }, new ErrorHandler() {
                    @Override
                    public boolean handle(Throwable throwable) {
                        return true;
                    }
                });
            }
        }
    }
}
