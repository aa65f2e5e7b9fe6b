/*
 * Shows the questions of one feed, given by the fid extra, in a swipe-to-refresh RecyclerView,
 * with a pinned header above the list that shows the first visible row. loadPage fetches a page
 * into VideoQaAdapter and then rebinds the pinned header. onRefresh restarts from page 0, and
 * onLoadMore asks for the page after the last one loaded. A scroll listener keeps mCurrentPosition
 * and the header's vertical offset in step with the list. Delete and share requests come from both
 * the pinned header and the adapter rows through the QuestionMenuListener callbacks; these call
 * the question API and reload from page 0 after a successful delete.
 */
package com.cydelix.sk2.view.activity.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.ErrorHandler;
import com.cydelix.sk2.data.remote.RespCallback;
import com.cydelix.sk2.data.remote.SimpleRespCallback;
import com.cydelix.sk2.data.remote.api.QuestionApi;
import com.cydelix.sk2.data.remote.data.BasePageResp;
import com.cydelix.sk2.data.remote.data.BaseResp;
import com.cydelix.sk2.data.remote.data.modul.Question;
import com.cydelix.sk2.data.remote.data.modul.Share;
import com.cydelix.sk2.salon.activity.QuestionCeateActivity;
import com.cydelix.sk2.util.EventBusHolder;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.util.ThirdShareHelper;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.activity.video.adapter.VideoQaAdapter;
import com.cydelix.sk2.view.component.ToastUtil;
import com.cydelix.sk2.view.widget.CircleImageView;
import com.cydelix.sk2.view.widget.RecyclerViewEmptySupport;
import com.cydelix.sk2.view.widget.RefreshHeaderView;

import org.xutils.common.util.DensityUtil;

public class VideoQasActivity extends TitleBarActivity implements OnRefreshListener,
        OnLoadMoreListener, ThirdShareHelper.ShareListener, VideoQaAdapter.QuestionMenuListener {
    private Unbinder mUnbinder;
    private String mTitle;
    /**
     * Feed id from the launch extra, or -1 when it is absent; it is used for listing, publishing
     * and the adapter.
     */
    private int mFid;
    /**
     * Index of the last page loaded, taken from the server's response; page 0 replaces the list.
     */
    private int mPage = 0;
    /**
     * Page count from the last response; it is reset to 1 on every refresh.
     */
    private int mTotalPage = 1;
    /**
     * Starts as 60dp converted to pixels and is replaced by the header's measured height at each
     * scroll-state change; the push-up offset is computed from it.
     */
    private int mStickyHeight = DensityUtil.dip2px(60.0F);
    /**
     * Adapter position shown in the pinned header; it can become -1 when the layout manager has no
     * visible item.
     */
    private int mCurrentPosition = 0;
    private QuestionApi mApi;
    private ThirdShareHelper mShareHelper;

    @BindView(R.id.stickyView)
    protected VideoQaItemHeaderView mStickyHeaderView;
    @BindView(R.id.avatar)
    public
    CircleImageView mAvatar;
    @BindView(R.id.name)
    public
    TextView mName;
    @BindView(R.id.time)
    public
    TextView mTime;
    @BindView(R.id.answerView)
    public
    TextView answerView;
    @BindView(R.id.selection)
    public
    TextView selection;
    @BindView(R.id.swipe_refresh_header)
    public
    RefreshHeaderView swipeHeader;

    private VideoQaAdapter mAdapter;
    private RecyclerViewEmptySupport mRecyclerView;
    private SwipeToLoadLayout mSwipeLayout;
    private RelativeLayout mEmptyView;

    /**
     * The extra keys must match the ones read in onCreate.
     */
    public static void start(Context context, int fid, String title) {
        Intent intent = new Intent(context, VideoQasActivity.class);
        intent.putExtra("extra_fid", fid);
        intent.putExtra("extra_title", title);
        context.startActivity(intent);
    }

    /**
     * The service is created at construction, so mApi exists before onCreate issues the first
     * request.
     */
    public VideoQasActivity() {
        mApi = ApiClient.createService(QuestionApi.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFid = getIntent().getIntExtra("extra_fid", -1);
        mTitle = getIntent().getStringExtra("extra_title");
        // This activity is the share listener, so share results arrive in onShareResult.
        mShareHelper = ThirdShareHelper.create(VideoQasActivity.this, VideoQasActivity.this);

        setContentView(R.layout.activity_qas);
        // The order matters: views must be bound before bindListeners uses mStickyHeaderView and
        // swipeHeader. initViews must set the adapter, list and swipe layout before bindListeners
        // and onRefresh touch them.
        mUnbinder = ButterKnife.bind(this);
        showHeader();
        setTitleText(mTitle);
        initViews();
        bindListeners();
        onRefresh();
        // Registered with the event bus after the first request and unregistered in onDestroy.
        EventBusHolder.getInstance().getBus().register(this);
    }

    @Override
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        return false;
    }

    private void initViews() {
        setRightText(View.VISIBLE, R.string.video_qa_publish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The publish button opens the question creator for this feed with 0 as the
                // question id.
                QuestionCeateActivity.startWithType(VideoQasActivity.this, mFid, 0, 1);
            }
        });
        setRightTextEnabled(true);

        mAdapter = new VideoQaAdapter(this, mFid);
        mRecyclerView = (RecyclerViewEmptySupport)findViewById(R.id.swipe_target);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
        mSwipeLayout = (SwipeToLoadLayout)findViewById(R.id.swipeToLoadLayout);
        mEmptyView = (RelativeLayout)findViewById(R.id.emptyBg);
    }

    private void bindListeners() {
        mStickyHeaderView.setListener(this);
        mAdapter.setListener(this);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadMoreListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The actual header height replaces the initial 60dp estimate once the header has
                // been laid out.
                mStickyHeight = mStickyHeaderView.getHeight();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView
                        .getLayoutManager();
                // The next item pushes the sticky header up once it reaches the header's bottom
                View view = layoutManager.findViewByPosition(mCurrentPosition + 1);
                if (view != null) {
                    mStickyHeaderView.setVisibility(View.VISIBLE);
                    // Example: with a 120 px header and the next row's top at 40, setY(-80) lifts
                    // the header so its bottom meets that row; with the top at 150 the header
                    // stays at 0.
                    if (view.getTop() <= mStickyHeight) {
                        mStickyHeaderView.setY(-(mStickyHeight - view.getTop()));
                    } else {
                        mStickyHeaderView.setY(0);
                    }
                }

                // When the first visible row changes, for example from 0 to 1 after scrolling past
                // the first question, the offset is reset and the header is rebound to the new
                // row's question.
                if (mCurrentPosition != layoutManager.findFirstVisibleItemPosition()) {
                    mCurrentPosition = layoutManager.findFirstVisibleItemPosition();
                    mStickyHeaderView.setY(0);
                    updateStickyHeader();
                }
            }
        });
        // The pinned header hides while a pull-to-refresh is triggered and reappears when the
        // refresh header resets.
        swipeHeader.setOnSwipeTrigger(new RefreshHeaderView.OnSwipeTrigger() {
            @Override
            public void onTrigger() {
                mStickyHeaderView.setVisibility(View.GONE);
            }

            @Override
            public void onReset() {
                mStickyHeaderView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Binds the question at mCurrentPosition into the pinned header, or hides the header when that
     * position is outside the adapter's list, which includes -1.
     */
    private void updateStickyHeader() {
        if (mAdapter != null) {
            // A video without questions has no row to pin.
            if (mCurrentPosition < 0 || mCurrentPosition >= mAdapter.getQuestions().size()) {
                mStickyHeaderView.setVisibility(View.GONE);
                return;
            }
            Question question = (Question) mAdapter.getQuestions().get(mCurrentPosition);
            mStickyHeaderView.bindData(question, mCurrentPosition);
        }
    }

    private void loadPage(int page) {
        // Both loading indicators are stopped on success and on error, whichever gesture started
        // the request.
        requestWithHandler(mApi.listQuestions(mFid, page, 20),
                new SimpleRespCallback<BasePageResp<Question>>() {
                    @Override
                    public void onSuccess(BasePageResp<Question> resp) {
                        hideLoading();
                        // The page number comes from the response, not from the requested
                        // argument.
                        mPage = resp.getPage().getPage();
                        mTotalPage = resp.getPage().getTotalPage();
                        if (mPage == 0) {
                            mAdapter.setQuestions(resp.getList());
                        } else {
                            mAdapter.addQuestions(resp.getList());
                        }
                        // If the server reports a page past the last one, mPage is pulled back:
                        // with 3 total pages, a reported page 5 becomes 2.
                        if (mPage >= (mTotalPage - 1)) {
                            mPage = mTotalPage - 1;
                        }
                        // The empty view is attached only after a successful response, so it is
                        // not set before any data has arrived.
                        mRecyclerView.setEmptyView(mEmptyView);
                        // After the list changes, the first visible row is read again and the
                        // pinned header is rebound to it.
                        mCurrentPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        updateStickyHeader();
                    }
                }, new ErrorHandler() {
                    @Override
                    public boolean handle(Throwable ex) {
                        hideLoading();
                        ToastUtil.show("");
                        return true;
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mRecyclerView is set by initViews during onCreate, so page 0 reloads on every resume,
        // including the first one right after onCreate's own refresh.
        if (mRecyclerView != null) {
            onRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        loadPage(mPage + 1);
    }

    @Override
    public void onRefresh() {
        // Paging and the pinned row are reset before page 0 is requested, so the header rebinds to
        // the first row.
        mTotalPage = 1;
        mPage = 0;
        mCurrentPosition = 0;
        loadPage(mPage);
    }

    private void hideLoading() {
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setLoadingMore(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind may run only once, because a second call throws in the generated binding.
        mUnbinder.unbind();
        EventBusHolder.getInstance().getBus().unregister(this);
    }

    @Override
    public void onDelete(Question question, int position) {
        confirmDelete(question, position);
    }

    @Override
    public void onShare(Question question, int position) {
        showShareDialog(question.getId());
    }

    private void confirmDelete(final Question question, final int position) {
        PromptDialogUtils.showOkCancelDialog(VideoQasActivity.this, "",
                getString(R.string.question_delete_msg), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete call uses the question's own feed id rather than mFid.
                        retrofit2.Call<BaseResp<Object>> call2 = mApi.deleteQuestion(question
                                .getFeed().getId(), question.getId());
                        showProgress(true);
                        requestWithHandler(call2, new SimpleRespCallback<Object>() {
                            @Override
                            public void onSuccess(Object resp) {
                                showProgress(false);
                                ToastUtil.show("");
                                // A successful delete reloads from page 0, which replaces the list
                                // and resets the pinned header.
                                onRefresh();
                            }
                        }, new ErrorHandler() {
                            @Override
                            public boolean handle(Throwable ex) {
                                showProgress(false);
                                ToastUtil.show("");
                                return true;
                            }
                        });
                    }
                });
    }

    private void showShareDialog(final int questionId) {
        PromptDialogUtils.showSingleChoiceDialog(this, R.string.share, R.array.select_video_share,
                new PromptDialogUtils.IndexClickListener() {
                    @Override
                    public void onClick(final int which) {
                        // Server share types: 2 WeChat, 3 WeChat timeline, 1 Weibo
                        int shareType;
                        // Dialog index 0 maps to type 2, index 1 to type 3, and any other index to
                        // type 1.
                        if (which == 0) {
                            shareType = 2;
                        } else if (which == 1) {
                            shareType = 3;
                        } else {
                            shareType = 1;
                        }
                        // shareType is assigned in several branches, so it is not effectively
                        // final; the inner callback captures this final copy instead.
                        final int selectedType = shareType;
                        requestWithHandler(mApi.getShare(questionId, selectedType),
                                new RespCallback<Share>() {
                                    @Override
                                    public void onStart() {
                                        // Progress is shown when the request starts and hidden on
                                        // state changes and on success.
                                        showProgress(true);
                                    }

                                    @Override
                                    public void onStateChanged(State state) {
                                        showProgress(false);
                                    }

                                    @Override
                                    public void onSuccess(Share resp) {
                                        showProgress(false);
                                        ThirdShareHelper.ShareTo shareTo;
                                        // The requested type is mapped back to a ShareTo target;
                                        // any value other than 2 or 3 goes to WEIBO.
                                        if (selectedType == 2) {
                                            shareTo = ThirdShareHelper.ShareTo.WECHAT;
                                        } else if (selectedType == 3) {
                                            shareTo = ThirdShareHelper.ShareTo.TIMELINE;
                                        } else {
                                            shareTo = ThirdShareHelper.ShareTo.WEIBO;
                                        }
                                        mShareHelper.share(shareTo, null, resp.getTitle(), resp
                                                        .getDescription(),
                                                resp.getUrl());
                                    }
                                }, new ErrorHandler() {
                                    @Override
                                    public boolean handle(Throwable ex) {
                                        ToastUtil.show("");
                                        return true;
                                    }
                                });
                    }
                });
    }

    @Override
    public void onShareResult(ThirdShareHelper.ShareTo shareTo, int resultCode, String message) {
        ToastUtil.show(message);
    }
}
