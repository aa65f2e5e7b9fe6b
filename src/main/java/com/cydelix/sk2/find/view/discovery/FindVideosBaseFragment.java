/*
 * Shows a video list with a category filter popup and a sort popup above a paged feed list. On
 * first display it fills the sort menu from getOrderInfos(), fetches the category sections for
 * getSectionType(), and picks a starting category, optionally from getParentId and getChildId. It
 * then loads page 0 of the feeds. Menu clicks, pull-to-refresh and load-more all end in loadFeeds,
 * using the shared categoryId, categoryLevel and orderIndex fields. pageNo tracks paging and
 * hasFilterData tells refresh whether the filters must be fetched again. An adapter observer calls
 * updateEmptyState after each data change, which swaps between the list and the empty view.
 */
package com.cydelix.sk2.find.view.discovery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.FeedInfo;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.param.BaseParam;
import com.cydelix.sk2.entry.resp.FeedRecmdVideosResp;
import com.cydelix.sk2.entry.resp.SearchFeedsEntity;
import com.cydelix.sk2.find.adapter.SearchFeedAdapter;
import com.cydelix.sk2.find.model.FilterInfo;
import com.cydelix.sk2.find.model.OrderInfo;
import com.cydelix.sk2.find.model.resp.FindFilterResp;
import com.cydelix.sk2.net.DiscoverApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.view.activity.video.VideoDetailActivityNew;
import com.cydelix.sk2.view.fragment.main.MainBaseFragment;
import com.cydelix.sk2.view.widget.CustomSwipeToLoadLayout;
import com.cydelix.sk2.view.widget.PopupTopMenu;
import com.cydelix.sk2.view.widget.PopupTopTwoColumMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class FindVideosBaseFragment extends MainBaseFragment implements OnRefreshListener, OnLoadMoreListener, SearchFeedAdapter.OnFeedClickListener, PopupTopMenu.OnMenuItemClickListener, PopupTopTwoColumMenu.OnMenuItemClickListener {

    /**
     * Serves as both the log tag and the request tag; onDetach cancels every call sent with it.
     */
    private static final String TAG = "ZhuanYeFragment";

    private CustomSwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private SearchFeedAdapter feedAdapter;
    private PopupTopTwoColumMenu filterMenu;
    private View blurView;
    private View emptyView;
    private PopupTopMenu orderMenu;
    /**
     * Holds the last page appended to the list. Fresh loads reset it to 0, and it advances only
     * when a later page comes back non-empty. Load-more requests pageNo + 1.
     */
    private int pageNo = 0;

    /**
     * A copy of getOrderInfos(). orderIndex indexes both this list and the order menu's items.
     */
    private List<OrderInfo> orders = new ArrayList<>();
    /**
     * categoryId and categoryLevel must both be positive, or loadFeeds skips the request and only
     * clears the loading state.
     */
    private int categoryId = 0;
    private int categoryLevel;
    private int orderIndex = 0;
    /**
     * Becomes true only after a successful filter fetch yields at least one non-empty section.
     * onRefresh uses it to choose between refetching the filters and refetching the feeds.
     */
    private boolean hasFilterData = false;

    /**
     * Holds the whole sorted filter response, including sections with no items that the menu does
     * not show. getFilterIndex maps menu positions back into this array.
     */
    private FindFilterResp[] filters;

    /**
     * Re-checks the empty state on a full change, an insert or a removal in the feed adapter.
     */
    private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    /**
     * Defaults to 0, meaning no section is preselected. A subclass returns a positive id to
     * preselect the section whose item type id matches.
     */
    public int getParentId() {
        return 0;
    }

    public int getChildId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter_videos, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        filterMenu = (PopupTopTwoColumMenu) findView(R.id.filter);
        orderMenu = (PopupTopMenu) findView(R.id.order);
        // Both menus stay unclickable until their data arrives. loadOrders enables the order menu,
        // and a successful filter fetch enables the filter menu.
        orderMenu.setClickable(false);
        filterMenu.setClickable(false);
        orderMenu.setOnMenuItemClickListener(this);
        filterMenu.setOnMenuItemClickListener(this);
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        feedAdapter = new SearchFeedAdapter();
        feedAdapter.setClickListener(this);
        feedAdapter.registerAdapterDataObserver(adapterObserver);

        recyclerView.setAdapter(feedAdapter);
        swipeLayout = (CustomSwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
        swipeLayout.setTargetView(recyclerView);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        progressBar = (ProgressBar) findView(R.id.find_progressbar);
        emptyView = findView(R.id.emptyBg);
        blurView = findView(R.id.background_blur);
        // A tap on the dimmed background closes both popups. The touch is consumed so the list
        // underneath does not react to it.
        blurView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                filterMenu.dismissPopup();
                orderMenu.dismissPopup();
                return true;
            }
        });
        // The first load passes true, which shows the progress bar and fetches orders, then
        // filters, then page 0 of feeds.
        reloadVideos(categoryId, categoryLevel, orderIndex, true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        feedAdapter.unregisterAdapterDataObserver(adapterObserver);
        HttpManager.getInstance().cancelCallsWithTag(TAG);
        // Clears the chosen category and sort order, so a re-attached fragment starts from the
        // filter response's default choice.
        categoryId = 0;
        orderIndex = 0;
    }

    @Override
    public boolean shouldShowLoading() {
        // Closes the filter popup. The order popup is closed only if the filter popup's
        // dismissPopup() returned false, because || stops at the first true. The method returns
        // whether either call returned true.
        return filterMenu.dismissPopup() || orderMenu.dismissPopup();
    }

    /**
     * This is the order menu's callback; position indexes orders. The list is reloaded from page 0
     * with the progress bar shown.
     */
    @Override
    public void onClick(View view, int position) {
        orderIndex = position;
        loadVideos(0, categoryId, categoryLevel, orderIndex, true);
    }

    /**
     * The menu reports a position among the non-empty sections only, so getFilterIndex converts it
     * into an index into filters. An out-of-range position maps to filters.length and is rejected
     * by the length check. A negative itemIndex means the whole section was chosen, so its item
     * type id and level become the category.
     */
    @Override
    public void onClick(View view, int sectionIndex, int itemIndex) {
        if (filters != null) {
            sectionIndex = getFilterIndex(sectionIndex);
        }
        if (filters == null || filters.length <= sectionIndex) {
            return;
        }

        String title;
        if (itemIndex < 0) {
            categoryId = filters[sectionIndex].getItem_type_id();
            categoryLevel = filters[sectionIndex].getLevel();
            title = filters[sectionIndex].getSection_name();
        } else {
            FilterInfo info = filters[sectionIndex].getSection_items().get(itemIndex);
            categoryId = info.getId();
            categoryLevel = info.getLevel();
            title = info.getName();
        }

        loadVideos(0, categoryId, categoryLevel, orderIndex, true);
    }

    /**
     * Opening one popup closes the other. The blur view is shown while a popup opens and hidden
     * only once neither popup is showing.
     */
    @Override
    public void onPopupStateChanged(int id, boolean show) {
        if (show) {
            blurView.setVisibility(View.VISIBLE);
            if (id == filterMenu.getId()) {
                if (orderMenu.isPopupShowing()) {
                    orderMenu.dismissPopup();
                }
            } else if (id == orderMenu.getId()) {
                if (filterMenu.isShown()) {
                    filterMenu.dismissPopup();
                }
            }
        } else {
            if (!filterMenu.isPopupShowing() && !orderMenu.isPopupShowing()) {
                blurView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Passing false means no progress bar. The call refetches the filters if none were ever
     * obtained, and otherwise refetches page 0 of the feeds.
     */
    @Override
    public void onRefresh() {
        reloadVideos(categoryId, categoryLevel, orderIndex, false);
    }

    @Override
    public void onLoadMore() {
        // Requests the page after the last appended one. pageNo itself changes only in the success
        // callback, so a failed or empty page is requested again next time.
        loadVideos(pageNo + 1, categoryId, categoryLevel, orderIndex, false);
    }

    @Override
    public void onFeedClick(View child, SearchFeedsEntity feedsEntity, int position) {
        // A null entity is ignored. Its video must be non-null, because the creator and time are
        // read from it, but only the feed id is passed to the detail screen.
        if (feedsEntity != null) {
            FeedInfo mFeedInfo = new FeedInfo();
            mFeedInfo.setFid(feedsEntity.getId());
            mFeedInfo.setVideo(feedsEntity.getVideo());
            mFeedInfo.setAuthor(feedsEntity.getVideo().getCreator());
            mFeedInfo.setTime(feedsEntity.getVideo().getTime());
            VideoDetailActivityNew.start(getActivity(), mFeedInfo.getFid());
        }
    }

    /**
     * Each item's position defines a sort-menu position, and its type is sent as order_type. A
     * null or empty list leaves orders empty and the order menu unclickable.
     */
    public abstract List<OrderInfo> getOrderInfos();

    /**
     * Sent with the category request to choose which set of filter sections the server returns.
     */
    public abstract int getSectionType();

    /**
     * Copies the subclass's options, labels the menu with their names, and selects the first
     * entry. orderIndex is reset to 0 so it matches the menu's selection.
     */
    private void loadOrders() {
        List<OrderInfo> orderInfos = getOrderInfos();
        if (orderInfos != null && orderInfos.size() > 0) {
            orders.clear();
            orders.addAll(orderInfos);
            List<String> orderStr = new ArrayList<>(orders.size());
            Iterator<OrderInfo> iterator = orders.iterator();
            while (iterator.hasNext()) {
                orderStr.add(iterator.next().getName());
            }
            orderMenu.setItems(orderStr, 0);
            orderIndex = 0;
            orderMenu.setClickable(true);
        }
    }

    /**
     * loadVideos decides whether page 0 of feeds is fetched right after the starting category is
     * picked. On failure hasFilterData is set to false, so the next refresh tries the filters
     * again.
     */
    private void loadFilters(final boolean loadVideos) {
        DiscoverApi.getCategoryBasicData(TAG, getSectionType(), UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {
            @Override
            public void onFailure(String url, Exception e) {
                reportHostError(url, e);
                hasFilterData = false;
                progressBar.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false);
                updateEmptyState();
            }

            @Override
            public void onSuccess(String url, HttpResp resp) {
                progressBar.setVisibility(View.GONE);
                int code = resp.getCode();
                if (code == 1) {
                    filters = resp.parseData(FindFilterResp[].class);
                    // Sorts ascending by item type id; for example, ids 5, 2 and 9 become 2, 5 and
                    // 9. The menu sections and getFilterIndex both read this sorted array, so they
                    // stay aligned.
                    Arrays.sort(filters, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareByItemTypeId((FindFilterResp) o1, (FindFilterResp) o2);
                        }

                        public int compareByItemTypeId(FindFilterResp o1, FindFilterResp o2) {
                            return o1.getItem_type_id() - o2.getItem_type_id();
                        }
                    });
                    List<PopupTopTwoColumMenu.Section> sections = new ArrayList<>();
                    for (FindFilterResp section : filters) {
                        // Sections without items are left out of the menu, which is why menu
                        // positions need getFilterIndex to map back into filters.
                        if (section.getSection_items() != null && section.getSection_items().size() > 0) {
                            sections.add(new PopupTopTwoColumMenu.Section(section.getLevel(), section.getItem_type_id(), section.getSection_name(), section.getSection_items()));
                        }
                    }

                    // Preselect the section matching the parent id and, inside it, the item matching the child id
                    int sectionIndex = 0;
                    // -1 means the whole section is selected. Example: with parentId 7 matching
                    // the third shown section and childId 0, sectionIndex becomes 2, itemIndex
                    // stays -1, and the category becomes that section's item type id. With no
                    // parent id or no match, the first shown section is used.
                    int itemIndex = -1;
                    if (getParentId() > 0) {
                        for (int i = 0; i < sections.size(); i++) {
                            PopupTopTwoColumMenu.Section section = sections.get(i);
                            if (section.getItemTypeId() == getParentId()) {
                                List<FilterInfo> list = section.getItems();
                                sectionIndex = i;
                                if (list != null && section.getItems().size() > 0 && getChildId() > 0) {
                                    for (int j = 0; j < list.size(); j++) {
                                        if (list.get(j).getId() == getChildId()) {
                                            itemIndex = j;
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }

                    filterMenu.setSections(sections, sectionIndex, itemIndex);
                    // Cleared before the new choice is made, so that when no usable section exists
                    // the previous category does not persist.
                    categoryId = 0;
                    filterMenu.setClickable(true);
                    if (sections.size() > 0) {
                        hasFilterData = true;
                        if (itemIndex > -1) {
                            FilterInfo section = sections.get(sectionIndex).getItems().get(itemIndex);
                            categoryId = section.getId();
                            categoryLevel = section.getLevel();
                        } else {
                            PopupTopTwoColumMenu.Section section = sections.get(sectionIndex);
                            categoryId = section.getItemTypeId();
                            categoryLevel = section.getLevel();
                        }
                        if (loadVideos) {
                            loadFeeds(0, categoryId, categoryLevel, orderIndex);
                        }
                    } else {
                        hasFilterData = false;
                    }
                } else {
                    // The progress bar was already hidden above. Here the spinner stops, the
                    // server's code and message are reported, and the empty view is re-evaluated.
                    hasFilterData = false;
                    swipeLayout.setRefreshing(false);
                    reportHostError(url, code, resp.getErrmsg());
                    updateEmptyState();
                }
            }
        });
    }

    /**
     * A non-positive id or level ends every loading indicator without sending a request; this
     * happens, for example, before any category has been chosen. orderType indexes orders, and
     * each page holds 20 items.
     */
    private void loadFeeds(final int pn, int categoryId, int categoryLevel, int orderType) {
        if (categoryId <= 0 || categoryLevel <= 0) {
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
            progressBar.setVisibility(View.GONE);
            updateEmptyState();
            return;
        }
        DiscoverApi.getVideoList(TAG, BaseParam.create()
                        .addParam("category_level", categoryLevel)
                        .addParam("category_id", categoryId)
                        .addParam("order_type", orders.get(orderType).getType())
                        .addParam("pageNo", pn)
                        .addParam("count", 20)
                , UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {
                    @Override
                    public void onFailure(String url, Exception e) {
                        swipeLayout.setRefreshing(false);
                        swipeLayout.setLoadingMore(false);
                        progressBar.setVisibility(View.GONE);
                        reportHostError(url, e);
                        updateEmptyState();
                    }

                    @Override
                    public void onSuccess(String url, HttpResp resp) {
                        swipeLayout.setRefreshing(false);
                        swipeLayout.setLoadingMore(false);
                        progressBar.setVisibility(View.GONE);
                        int code = resp.getCode();
                        if (code != 1) {
                            reportHostError(url, code, resp.getErrmsg());
                            updateEmptyState();
                        } else {
                            FeedRecmdVideosResp data = resp.parseData(FeedRecmdVideosResp.class);
                            if (data != null) {
                                // Page 0, as reported by the server, replaces the whole list. This
                                // branch does not touch pageNo; callers reset it before fresh
                                // loads.
                                if (data.getPage() == 0) {
                                    feedAdapter.setFeeds(data.getList());
                                    feedAdapter.notifyDataSetChanged();
                                } else {
                                    List<SearchFeedsEntity> list = data.getList();
                                    if (list != null && list.size() > 0) {
                                        feedAdapter.addFeeds(list);
                                        // The insert range starts where the old items ended. With
                                        // 20 items shown and 20 added, getItemCount() is 40, so
                                        // the range starts at 20 and covers 20 items.
                                        feedAdapter.notifyItemRangeInserted(feedAdapter.getItemCount() - list.size(), list.size());
                                        pageNo++;
                                    } else {
                                        // An empty later page only shows the no-more toast. pageNo
                                        // stays put, so the next load-more asks for the same page.
                                        Toast.makeText(getActivity(), R.string.find_surgery_recom_videos_no_more, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * Walks filters counting only sections that have items and returns the index where the count
     * reaches shownIndex. Example: for filters [A empty, B, C], shownIndex 1 skips A, passes B and
     * returns 2 for C. An index past the end returns filters.length.
     */
    private int getFilterIndex(int shownIndex) {
        for (int i = 0; i < filters.length; i++) {
            List<FilterInfo> items = filters[i].getSection_items();
            if (items != null && items.size() > 0 && shownIndex-- == 0) {
                return i;
            }
        }
        return filters.length;
    }

    private void updateEmptyState() {
        // The adapter and the empty view are null before onActivityCreated, so early calls do
        // nothing.
        if (feedAdapter == null || emptyView == null) {
            return;
        }
        if (feedAdapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // The empty view is hidden at once, but the list reappears only after a 300 ms delay.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }, 300);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * With true, it shows the progress bar, hides the list, and reloads orders and then filters;
     * the filter callback fetches the feeds. With false, it refetches the filters if none were
     * ever obtained, and otherwise fetches page 0 with the given arguments. pageNo is reset
     * synchronously, before any response arrives.
     */
    private void reloadVideos(int categoryId, int categoryLevel, int orderType, boolean loadVideos) {
        if (loadVideos) {
            Log.d(TAG, "load videos first, show progressbar");
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            loadOrders();
            loadFilters(loadVideos);
        }
        if (!loadVideos && !hasFilterData)
            loadFilters(true);

        if (!loadVideos && hasFilterData)
            loadFeeds(0, categoryId, categoryLevel, orderType);
        pageNo = 0;
    }

    /**
     * The pageNo parameter shadows the field and is what gets requested. A fresh load (true) also
     * shows the progress bar, hides the list and resets the field to 0.
     */
    private void loadVideos(int pageNo, int category, int level, int orderType, boolean loadVideos) {
        if (loadVideos) {
            Log.d(TAG, "load videos first, show progressbar");
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            this.pageNo = 0;
        }
        loadFeeds(pageNo, category, level, orderType);
    }
}
