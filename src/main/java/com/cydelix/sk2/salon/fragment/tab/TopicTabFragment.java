/*
 * A paged list of a salon's topics shown as a tab, with the same paging and delete flow as the
 * question tab. onRefresh resets the counters and fetches page 0, and onLoadMore fetches the next
 * zero-based page until the server's page count is reached. Results accumulate in the topics list,
 * which is passed whole to the adapter after each response. Deleting a topic goes through a
 * confirmation dialog, then a server call, then removal of the row. No request is sent until
 * salonId is positive and the view is bound.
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
import com.cydelix.sk2.data.remote.data.modul.Topic;
import com.cydelix.sk2.salon.activity.SalonThemeCeateActivity;
import com.cydelix.sk2.salon.adapter.ThemePartyListAdaper;
import com.cydelix.sk2.ui.widget.StickyLayout;
import com.cydelix.sk2.ui.widget.SwipeListLayout;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.component.ToastUtil;
import com.cydelix.sk2.view.fragment.main.MainBaseFragment;

import com.cydelix.sk2.util.Logger;
import org.xutils.x;

import java.util.ArrayList;

public class TopicTabFragment extends MainBaseFragment implements OnRefreshListener, OnLoadMoreListener, ThemePartyListAdaper.OnTopicActionListener, StickyLayout.OnGiveUpTouchEventListener {

    /**
     * Zero-based index of the last page received, taken from the server response.
     */
    private int currentPage = 0;
    /**
     * Server-reported page count. Starting at 1 lets the first request for page 0 through the
     * guard in loadPage.
     */
    private int totalPage = 1;

    @BindView(R.id.post_topic_btn)
    Button postTopicBtn;
    @BindView(R.id.swipe_list_root)
    SwipeListLayout swipeList;
    Unbinder unbinder;
    private ThemePartyListAdaper adapter;
    private int salonId;

    private SalonApi apiService = ApiClient.createService(SalonApi.class);

    /**
     * Rows from every loaded page, cleared only when page 0 arrives.
     */
    private ArrayList<Topic> topics = new ArrayList<>();


    /**
     * A new id reloads from page 0. Before the view exists, loadPage returns early and
     * onActivityCreated does the first load.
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
        // No empty-state icon or hint is set for this tab, unlike the question tab.
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        swipeList.setOnRefreshListener(this);
        swipeList.setOnLoadMoreListener(this);
        swipeList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ThemePartyListAdaper(getContext());
        adapter.setListener(this);
        adapter.setShowMore(true);
        swipeList.setAdapter(adapter);
        // The first effective load, since swipeList and the adapter are only ready from here on.
        onRefresh();
    }

    @Override
    public void onLeave() {
        super.onLeave();
    }

    @OnClick(R.id.post_topic_btn)
    protected void postTopic() {
        SalonThemeCeateActivity.start(getContext(), salonId, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views, which the null checks in loadPage, the delayed runnables and
        // setPostButtonVisible depend on.
        unbinder.unbind();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isResumed()) {
            Logger.debug("On setUserVisibleHint on %s Fragment Visible", getClass().getSimpleName());
        } else if (!isVisibleToUser) {
            Logger.debug("On setUserVisibleHint on %s Fragment Invisble", getClass().getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume while visible, so a topic created in the creation screen appears
        // on return.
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
        // The button is null outside the view's lifetime, and the call does nothing then.
        if (postTopicBtn != null) {
            if (isVisible) {
                postTopicBtn.setVisibility(View.VISIBLE);
            } else {
                postTopicBtn.setVisibility(View.GONE);
            }
        }
    }

    private void loadPage(final int page) {
        if (salonId <= 0 || swipeList == null) return;
        // If all reported pages are loaded, only the spinner is stopped and a "no more" toast is
        // shown after 300 ms.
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
            // The argument order here is page, size 20, then salon id.
            sendRequest(apiService.getSalonTopics(page, 20, salonId), new SimpleRespCallback<BasePageResp<Topic>>() {
                @Override
                public void onSuccess(BasePageResp<Topic> resp) {
                    swipeList.showContent();
                    swipeList.stopLoadingMore();
                    // A response for page 0 replaces the list. Later pages append to it.
                    if (page == 0) {
                        topics.clear();
                    }
                    if (resp.getList() != null && resp.getList().size() > 0) {
                        topics.addAll(resp.getList());
                    }
                    // For example, receiving page 2 of 3 sets currentPage=2 and totalPage=3, after
                    // which onLoadMore reports no more.
                    currentPage = resp.getPage().getPage();
                    totalPage = resp.getPage().getTotalPage();
                    adapter.setTopics(topics);
                    adapter.notifyDataSetChanged();
                }
            }, new ErrorHandler() {
                @Override
                public boolean handle(Throwable ex) {
                    // The swipe layout shows the error and stops its indicators. The fragment
                    // keeps its current list and counters.
                    swipeList.handleError(ex);
                    return true;
                }
            });
        }
    }

    @Override
    public void onLoadMore() {
        // The last zero-based page is totalPage - 1. For example, totalPage=1 after the first load
        // means onLoadMore only shows the toast.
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
        // Forces page 0 to be requested, even if the previous list had reached its last page.
        totalPage = 1;
        currentPage = 0;
        loadPage(currentPage);
    }

    @Override
    public void onDeleteTopic(final Topic topic, final int position) {
        if (topic == null) {
            return;
        }
        PromptDialogUtils.showOkCancelDialog(getActivity(), "", getString(R.string.topic_topic_delete_msg), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host loading indicator is turned off on both the success path and the error
                // path.
                setHostLoading(true);
                // Delete is sent with only the topic id.
                sendRequest(apiService.deleteTopic(topic.getId()), new SimpleRespCallback<Object>() {
                    @Override
                    public void onSuccess(Object resp) {
                        setHostLoading(false);
                        // Uses the position captured when the dialog opened, then animates only
                        // that row's removal.
                        topics.remove(position);
                        adapter.setTopics(topics);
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
            // 0 means the first row is fully shown. NO_POSITION covers an empty list or no fully
            // visible row. Any other index keeps the touch in the list.
            canTouch = firstShowPos == 0 || firstShowPos == RecyclerView.NO_POSITION;
        }
        return canTouch;
    }
}
