/*
 * A paged list of a salon's questions shown as a tab. onRefresh resets the paging counters and
 * fetches page 0, and onLoadMore asks loadPage for the next page until the server-reported page
 * count runs out. Each successful response appends to the questions list, which is pushed to the
 * adapter in full. Deletion goes through a confirmation dialog, then a server call, then removal
 * of the row. The swipe layout and adapter are wired in onActivityCreated, and salonId must be
 * positive before any request is sent.
 */
package com.cydelix.sk2.salon.fragment.tab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.ErrorHandler;
import com.cydelix.sk2.data.remote.SimpleRespCallback;
import com.cydelix.sk2.data.remote.api.SalonApi;
import com.cydelix.sk2.data.remote.data.BasePageResp;
import com.cydelix.sk2.data.remote.data.modul.Question;
import com.cydelix.sk2.salon.activity.QuestionCeateActivity;
import com.cydelix.sk2.salon.adapter.QuestionPartyListAdaper;
import com.cydelix.sk2.ui.widget.StickyLayout;
import com.cydelix.sk2.ui.widget.SwipeListLayout;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.component.ToastUtil;
import com.cydelix.sk2.view.fragment.main.MainBaseFragment;

import com.cydelix.sk2.util.Logger;
import org.xutils.x;

import java.util.ArrayList;

public class QuestionTabFragment extends MainBaseFragment implements OnRefreshListener, OnLoadMoreListener, QuestionPartyListAdaper.OnDeleteListener, StickyLayout.OnGiveUpTouchEventListener {

    /**
     * Zero-based index of the last page received, copied from the server response after each
     * successful load.
     */
    private int currentPage = 0;
    /**
     * Page count reported by the server. Starting at 1 means the first loadPage(0) passes its
     * guard, since 0 >= 1 is false.
     */
    private int totalPage = 1;

    @BindView(R.id.post_topic_btn)
    Button postTopicBtn;
    @BindView(R.id.swipe_list_root)
    SwipeListLayout swipeList;
    Unbinder unbinder;
    private QuestionPartyListAdaper adapter;
    private int salonId;

    private SalonApi apiService = ApiClient.createService(SalonApi.class);

    /**
     * The full accumulated list across loaded pages. It is cleared only when page 0 arrives, so a
     * refresh replaces the list and later pages extend it.
     */
    private ArrayList<Question> questions = new ArrayList<>();


    /**
     * Each new id triggers a reload. If the view is not bound yet, loadPage returns early and
     * onActivityCreated performs the first load instead.
     */
    public void setSalonId(int salonId) {
        this.salonId = salonId;
        onRefresh();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.salon_detail_topic_tab, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The empty-state icon and hint are set here, before any data arrives, so an empty first
        // page shows them.
        swipeList.setEmptyIcon(R.drawable.list_no_answer);
        swipeList.setEmptyHint(R.string.salon_question_no_any);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        swipeList.setOnRefreshListener(this);
        swipeList.setOnLoadMoreListener(this);
        swipeList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new QuestionPartyListAdaper(getContext());
        adapter.setListener(this);
        adapter.setShowMore(true);
        swipeList.setAdapter(adapter);
        postTopicBtn.setText("我来提问");
        // This is the first load once listeners and adapter exist. Earlier calls, from setSalonId,
        // return early because swipeList is still null.
        onRefresh();
    }

    @Override
    public void onLeave() {
        super.onLeave();
    }

    @OnClick(R.id.post_topic_btn)
    protected void postTopic() {
        QuestionCeateActivity.start(getContext(), salonId, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears swipeList and postTopicBtn, which is why loadPage and setPostButtonVisible
        // null-check them after the view is gone.
        unbinder.unbind();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logging only. Loading on visibility is handled by onResume, not here.
        if (isVisibleToUser && !isResumed()) {
            Logger.debug("On setUserVisibleHint on %s Fragment Visible", getClass().getSimpleName());
        } else if (!isVisibleToUser) {
            Logger.debug("On setUserVisibleHint on %s Fragment Invisble", getClass().getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 0 on every resume while this tab is the visible one, so returning from
        // the question-creation screen shows the new entry.
        if (getUserVisibleHint()) {
            Logger.debug("On Resume on %s Fragment Visible", getClass().getSimpleName());
            onRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void setPostButtonVisible(boolean isVisible) {
        // The button is null before onCreateView and after onDestroyView, so calls made then are
        // silently ignored.
        if (postTopicBtn != null) {
            if (isVisible) {
                postTopicBtn.setVisibility(View.VISIBLE);
            } else {
                postTopicBtn.setVisibility(View.GONE);
            }
        }
    }

    private void loadPage(final int page) {
        // No request is sent without a positive salonId, and none once the view is unbound.
        if (salonId <= 0 || swipeList == null) return;
        // When every reported page is already loaded, only the load-more spinner is stopped and a
        // "no more" toast is shown. The 300 ms delay lets the spinner finish appearing before it
        // is stopped.
        if (currentPage >= totalPage) {
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (swipeList == null) {
                        return;
                    }
                    swipeList.stopLoadingMore();
                    ToastUtil.show(getString(R.string.find_surgery_recom_videos_no_more));
                }
            }, 300L);
        } else {
            // Requests a page of 20 questions. Page is zero-based, matching onLoadMore, which asks
            // for currentPage + 1.
            sendRequest(apiService.getSalonQuestions(salonId, page, 20), new SimpleRespCallback<BasePageResp<Question>>() {
                @Override
                public void onSuccess(BasePageResp<Question> resp) {
                    swipeList.showContent();
                    swipeList.stopLoadingMore();
                    // Page 0 means a refresh, so old rows are discarded before the fresh ones are
                    // appended.
                    if (page == 0) {
                        questions.clear();
                    }
                    if (resp.getList() != null && resp.getList().size() > 0) {
                        questions.addAll(resp.getList());
                    }
                    // The counters come from the response, not from the requested page. For
                    // example, page 1 of 3 sets currentPage=1 and totalPage=3.
                    currentPage = resp.getPage().getPage();
                    totalPage = resp.getPage().getTotalPage();
                    // The adapter is handed the whole list each time and redrawn completely, not
                    // just the appended range.
                    adapter.replaceQuestions(questions);
                    adapter.notifyDataSetChanged();
                }
            }, new ErrorHandler() {
                @Override
                public boolean handle(Throwable ex) {
                    // Lets the swipe layout show its error state and stop its indicators.
                    // Returning true ends handling here.
                    swipeList.handleError(ex);
                    return true;
                }
            });
        }
    }

    @Override
    public void onLoadMore() {
        // With zero-based pages, the last page is totalPage - 1. For example, totalPage=3 and
        // currentPage=1 loads page 2, while currentPage=2 falls through to the "no more" toast.
        if (currentPage < totalPage - 1) {
            loadPage(currentPage + 1);
        } else {
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (swipeList == null) {
                        return;
                    }
                    swipeList.stopLoadingMore();
                    ToastUtil.show(getString(R.string.find_surgery_recom_videos_no_more));
                }
            }, 300L);
        }
    }

    @Override
    public void onRefresh() {
        // Resetting both counters guarantees loadPage's guard passes and page 0 is requested, even
        // after the previous list was exhausted.
        totalPage = 1;
        currentPage = 0;
        loadPage(currentPage);
    }

    @Override
    public void onDelete(final Question question, final int position) {
        if (question == null) {
            return;
        }
        PromptDialogUtils.showOkCancelDialog(getActivity(), "", getString(R.string.question_delete_msg), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host's loading indicator stays up until the delete call succeeds or fails;
                // both paths turn it off.
                setHostLoading(true);
                // Delete is sent with both the salon id and the question id.
                sendRequest(apiService.deleteQuestion(salonId, question.getId()), new SimpleRespCallback<Object>() {
                    @Override
                    public void onSuccess(Object resp) {
                        setHostLoading(false);
                        // Removes by the position captured when the dialog opened, then animates
                        // just that row instead of redrawing the list.
                        questions.remove(position);
                        adapter.replaceQuestions(questions);
                        adapter.notifyItemRemoved(position);
                    }
                }, new ErrorHandler() {
                    @Override
                    public boolean handle(Throwable ex) {
                        setHostLoading(false);
                        return true;
                    }
                });
            }
        });
    }

    // Hand the touch to the sticky layout only while the list is at its top (or empty).
    @Override
    public boolean onGiveUpTouchEvent(MotionEvent e) {
        LinearLayoutManager manager = swipeList.getRecyclerView().getLayoutManager() instanceof LinearLayoutManager ? (LinearLayoutManager) swipeList.getRecyclerView().getLayoutManager() : null;
        boolean canTouch = false;
        if (manager == null) {
            canTouch = true;
        } else {
            int firstShowPos = manager.findFirstCompletelyVisibleItemPosition();
            // NO_POSITION is returned when no row is fully visible, and 0 means the top row is
            // fully shown. Any larger index (say 3, after scrolling) returns false, so the list
            // keeps the touch.
            canTouch = firstShowPos == 0 || firstShowPos == RecyclerView.NO_POSITION;
        }
        return canTouch;
    }
}
