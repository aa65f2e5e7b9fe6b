/*
 * Builds the discovery tab: one combined request fills a vlayout RecyclerView with a stack of
 * sub-adapters for banners, sections, a wanted-diseases block, free feeds and ranked feed groups.
 * onActivityCreated wires the views and sends the first load. Becoming visible, resuming and
 * pull-to-refresh each send the same request again, and every successful response rebuilds the
 * whole adapter list from scratch. Load-more is disabled, so refresh is the only gesture that
 * reloads, and both the success and the error path stop the spinner.
 */
package com.cydelix.sk2.find.view.discovery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.SimpleRespCallback;
import com.cydelix.sk2.data.remote.ErrorHandler;
import com.cydelix.sk2.data.remote.api.HomeApi;
import com.cydelix.sk2.entry.v2.EFindResp;
import com.cydelix.sk2.entry.v2.EFindeFeedGroup;
import com.cydelix.sk2.find.adapter.BannerAdapter;
import com.cydelix.sk2.find.adapter.DiseaseAdapter;
import com.cydelix.sk2.find.adapter.FeedGroupAdapter;
import com.cydelix.sk2.find.adapter.SectionAdapter;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.ui.item.BaseItem;
import com.cydelix.sk2.ui.item.model.ItemBanner;
import com.cydelix.sk2.ui.item.model.ItemFeed;
import com.cydelix.sk2.ui.item.model.ItemTitle;
import com.cydelix.sk2.ui.item.widget.ItemDelegateAdapter;
import com.cydelix.sk2.util.EventBusHolder;
import com.cydelix.sk2.view.activity.main.FollowActivity;
import com.cydelix.sk2.view.fragment.main.MainBaseFragment;

import com.cydelix.sk2.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 发现
 */
public class FindFragment extends MainBaseFragment implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Stays null until onCreateView runs. loadFind checks it, so a request triggered before the
     * view exists is skipped.
     */
    private View rootView = null;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private RelativeLayout searchBar;

    private HomeApi dataService = ApiClient.createService(HomeApi.class);
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    /**
     * Holds the sub-adapters handed to delegateAdapter; their order in this list is their order on
     * screen.
     */
    private List<DelegateAdapter.Adapter> cells;
    private int section;


    @Override
    public int getLauncherIcon() {
        return R.drawable.tab_discovery_n;
    }

    @Override
    public int getNavIcon() {
        return R.drawable.tab_discovery_s;
    }

    @Override
    public int getTitleResId() {
        return R.string.discovery_tab_text;
    }

    public static FindFragment newInstance() {
        return new FindFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_find, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getUserInfo() is dereferenced directly, so a logged-in session must exist before this
        // fragment's activity is created.
        section = UserSessionManager.getInstance().getUserInfo().getSection();
        // Views and adapters must be set up before the first request, because its callback uses
        // swipeLayout and delegateAdapter.
        initViews();
        loadFind();
    }

    private void initViews() {
        searchBar = (RelativeLayout) findView(R.id.search_bar);
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FollowActivity.start(getContext());
            }
        });
        recyclerView = (RecyclerView) findView(R.id.swipe_target);
        swipeLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
        // The load-more gesture is turned off, so the registered load-more listener is never fed
        // by the layout.
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        layoutManager = new VirtualLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        delegateAdapter = new DelegateAdapter(layoutManager, false);
        recyclerView.setAdapter(delegateAdapter);
        // Created empty here; bindFind clears and refills it on every successful response.
        cells = new LinkedList<>();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Showing the tab can fire both this and onResume, and each sends its own request. If the
        // hint arrives before onCreateView, loadFind does nothing because rootView is still null.
        if (isVisibleToUser) {
            loadFind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        HttpManager.getInstance().cancelCallsWithTag("FindFragment2");
        EventBusHolder.getInstance().getBus().unregister(this);
    }

    @Override
    public void onRefresh() {
        loadFind();
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Each call sends a fresh request, and each response that arrives rebuilds the list on its
     * own, so overlapping responses simply replace one another in arrival order.
     */
    private void loadFind() {
        if (rootView != null) {
            sendRequest(dataService.getFindCombination(), new SimpleRespCallback<EFindResp>() {
                @Override
                public void onSuccess(EFindResp resp) {
                    Logger.log("onResponse ");
                    stopRefreshing();
                    bindFind(resp);
                }
            }, new ErrorHandler() {
                @Override
                public boolean handle(Throwable e) {
                    // Failure also stops the spinners, so a failed pull-to-refresh does not leave
                    // the indicator running.
                    stopRefreshing();
                    return true;
                }
            });
        }
    }

    /**
     * Adds cells in display order. Banners appear only when non-empty, and sections are always
     * added even if the list is null or empty. A title plus disease grid follows when wanted
     * diseases exist, then free feeds in style 2 when they have data, then one adapter per ranked
     * group. A null response leaves the current content untouched.
     */
    private void bindFind(EFindResp resp) {

        if (resp != null) {
            // Both the adapter and the list are cleared so that sub-adapters from the previous
            // response do not stay behind next to the new ones.
            delegateAdapter.clear();
            cells.clear();
            List<ItemBanner> banner = resp.getBanner();
            if (banner != null && banner.size() > 0) {
                BannerAdapter adapter = new BannerAdapter(getContext(), 0f);
                adapter.setBanners(banner);
                cells.add(adapter);
            }

            SectionAdapter sectionAdapter = new SectionAdapter(getContext());
            sectionAdapter.setSections(resp.getSections());
            cells.add(sectionAdapter);

            if (resp.getWant_diseases() != null && resp.getWant_diseases().size() > 0) {
                LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
                // Adds a half-dp gap below the title row, converted to pixels for the device's
                // screen density.
                layoutHelper.setMarginBottom(org.xutils.common.util.DensityUtil.dip2px(0.5f));
                ItemDelegateAdapter titleAdapter = new ItemDelegateAdapter(layoutHelper);
                List<BaseItem> baseItems = new ArrayList<>(1);
                baseItems.add(new ItemTitle("你想找的"));
                titleAdapter.setItems(baseItems);
                cells.add(titleAdapter);

                DiseaseAdapter diseaseAdapter = new DiseaseAdapter(getContext());
                diseaseAdapter.setDiseases(resp.getWant_diseases());
                cells.add(diseaseAdapter);
            }

            EFindeFeedGroup freeFeedGroup = resp.getFree_feeds();
            if (freeFeedGroup != null && freeFeedGroup.getData() != null && freeFeedGroup.getData().size() > 0) {
                FeedGroupAdapter adapter = new FeedGroupAdapter(getContext());
                adapter.setFeedGroup(resp.getFree_feeds());
                // Only the free-feed group gets style 2; the ranked groups keep the adapter's
                // default style.
                adapter.setFeedStyle(2);
                cells.add(adapter);
            }
            List<EFindeFeedGroup> data = resp.getRanked_feeds();
            if (data != null && data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    EFindeFeedGroup entity = data.get(i);
                    // Numbers the feeds inside each ranked group from zero. A group with three
                    // feeds gets 0, 1 and 2, and the next group starts at 0 again; free feeds are
                    // not numbered.
                    numberFeeds(entity);
                    FeedGroupAdapter feedGroupAdapter = new FeedGroupAdapter(getContext());
                    feedGroupAdapter.setFeedGroup(entity);
                    cells.add(feedGroupAdapter);
                }

            }
            // The rebuilt list replaces the delegate's adapters, and the full notify redraws every
            // row.
            delegateAdapter.setAdapters(cells);
            delegateAdapter.notifyDataSetChanged();
        }
    }

    private void stopRefreshing() {
        // Clears both the refresh and the load-more indicator, whichever one was active.
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);

    }

    /**
     * A null group or null feed list is skipped. Otherwise each feed's serial number is
     * overwritten with its position in the group.
     */
    private void numberFeeds(EFindeFeedGroup group) {
        if (group == null || group.getData() == null) {
            return;
        }
        List<ItemFeed> feeds = group.getData();
        for (int index = 0; index < feeds.size(); index++) {
            feeds.get(index).setSerial_number(index);
        }
    }
}
