/*
 * Shows a paged home feed in a swipe list, plus header entries for search, posting, live video and
 * following. The list's rows come from a VirtualLayoutManager and a DelegateAdapter that holds one
 * sub-adapter per feed section. onActivityCreated wires the views and calls onRefresh, which
 * resets paging and calls loadPage; each response goes to renderHome, which clears the section
 * list on page 0 and otherwise appends to it, then hands the whole list to the DelegateAdapter.
 * currentPage and totalPages are shared by renderHome and onLoadMore, which uses them to decide
 * whether to fetch another page. A global layout listener starts a chain of guide popups once the
 * post button is fully visible, and onResume rechecks whether the live entry should show.
 */
package com.cydelix.sk2.view.fragment.main;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.cydelix.sk2.R;
import com.cydelix.sk2.ad.AdManager;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.ErrorHandler;
import com.cydelix.sk2.data.remote.SimpleRespCallback;
import com.cydelix.sk2.data.remote.api.HomeApi;
import com.cydelix.sk2.data.remote.api.LiveApi;
import com.cydelix.sk2.data.remote.data.request.Ad;
import com.cydelix.sk2.entry.v2.EFindeFeedGroup;
import com.cydelix.sk2.entry.v2.EHomeV1Resp;
import com.cydelix.sk2.entry.v2.ELiveEnable;
import com.cydelix.sk2.find.adapter.BannerAdapter;
import com.cydelix.sk2.find.adapter.BottomAdapter;
import com.cydelix.sk2.find.adapter.FeedGroupAdapter;
import com.cydelix.sk2.find.adapter.FeedPageAdapter;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.ui.item.model.ItemBanner;
import com.cydelix.sk2.ui.item.model.ItemFeed;
import com.cydelix.sk2.ui.widget.BlockDialog;
import com.cydelix.sk2.ui.widget.SwipeListLayout;
import com.cydelix.sk2.util.EventBusHolder;
import com.cydelix.sk2.view.MainActivity;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.activity.main.FollowActivity;
import com.cydelix.sk2.view.activity.video.VideoLiveActivity;
import com.cydelix.sk2.view.component.ToastUtil;
import com.cydelix.sk2.view.component.popup.GuidePopup;

import org.xutils.x;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements the click, pull-to-refresh and load-more callbacks itself; initViews gives this to
 * swipeList as both swipe listeners.
 */
public class HomeFragment extends MainBaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private View rootView = null;
    private SwipeListLayout swipeList;
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter adapter;
    /**
     * Ordered list of section adapters; renderHome appends to it and passes the whole list to the
     * DelegateAdapter, so sections from earlier pages stay on screen when later pages arrive.
     */
    private List<DelegateAdapter.Adapter> delegates;
    /**
     * Zero-based index of the last page rendered, taken from the response; onRefresh resets it to
     * 0 and onLoadMore requests currentPage + 1.
     */
    private int currentPage = 0;
    /**
     * Page count from the last response; it starts at 1, so a fresh screen counts as a single page
     * until the server reports more.
     */
    private int totalPages = 1;

    // 首次进入时显示发手术视频按钮的指示
    private View surgeryButton;
    private View liveTextView;
    private View searchBar;
    private List<ItemFeed> feeds = new ArrayList<>();

    /**
     * Runs on every layout pass until the post button is fully visible, then removes itself, so
     * the guide check can pass at most once per registration.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (surgeryButton != null && isFullyVisible(surgeryButton)) {
                // Picks the removal method by API level: JELLY_BEAN and later use
                // removeOnGlobalLayoutListener, older versions the earlier-named
                // removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                // Guides show only when MainActivity reports a new version, and the version code
                // is saved before the first popup opens.
                if (((MainActivity) getActivity()).hasNewVersion()) {
                    ((MainActivity) getActivity()).saveVersionCode();
                    showSurgeryGuide();
                }
            }
        }
    };

    /**
     * Service proxies built by ApiClient for each fragment instance; liveApi serves
     * checkLiveEnable and homeApi serves loadPage.
     */
    private LiveApi liveApi = ApiClient.createService(LiveApi.class);
    private HomeApi homeApi = ApiClient.createService(HomeApi.class);

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    public HomeFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home2, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters here: initViews must run before onRefresh, because the request callbacks
        // use swipeList and renderHome uses adapter and delegates, all of which initViews sets.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // Registered with the event bus here and unregistered in onDetach.
        EventBusHolder.getInstance().getBus().register(this);

        initViews();

        onRefresh();
    }

    @Override
    public int getLauncherIcon() {
        return R.drawable.tab_video_normal;
    }

    @Override
    public int getNavIcon() {
        return R.drawable.tab_video_selected;
    }

    @Override
    public int getTitleResId() {
        return R.string.home_tab_text;
    }

    /**
     * 查找子控件
     */
    private void initViews() {
        surgeryButton = rootView.findViewById(R.id.post_surgery);
        liveTextView = rootView.findViewById(R.id.liveText);

        searchBar = rootView.findViewById(R.id.search_bar);
        noFollowTipLayout = (LinearLayout) rootView.findViewById(R.id.noFollowTip);
        toFollowText = (TextView) rootView.findViewById(R.id.toFollow);

        swipeList = (SwipeListLayout) rootView.findViewById(R.id.swipe_list_root);
        // Both swipe gestures route back into this fragment's onRefresh and onLoadMore.
        swipeList.setOnRefreshListener(this);
        swipeList.setOnLoadMoreListener(this);

        layoutManager = new VirtualLayoutManager(getContext());
        swipeList.setLayoutManager(layoutManager);
        adapter = new DelegateAdapter(layoutManager, false);

        swipeList.setAdapter(adapter);
        // Insertion order in this list sets the on-screen order of the sections.
        delegates = new LinkedList<>();

        searchBar.setOnClickListener(this);
        surgeryButton.setOnClickListener(this);
        liveTextView.setOnClickListener(this);
        toFollowText.setOnClickListener(this);
    }

    /**
     * Verified users get a BlockDialog built from a ReservationVideoDialogProvider; everyone else
     * is sent to the host activity's verify dialog, which is skipped when the fragment has no
     * activity.
     */
    private void showSurgeryDialog() {
        if (UserSessionManager.getInstance().getUserInfo().isVerified()) {
            new BlockDialog(getContext(), new ReservationVideoDialogProvider(getContext())).show();
        } else {
            TitleBarActivity activity = (TitleBarActivity) getActivity();
            if (activity != null) {
                activity.showVerifyDialog();
            }
        }
    }

    private LinearLayout noFollowTipLayout;
    private TextView toFollowText;

    @Override
    public void onClick(View v) {
        // Dispatches by view id and ignores ids not listed; toFollow switches MainActivity to its
        // page at index 1.
        switch (v.getId()) {
            case R.id.search_bar:
                FollowActivity.start(getActivity());
                break;

            case R.id.post_surgery:
                showSurgeryDialog();
                break;

            case R.id.liveText:
                VideoLiveActivity.start(getActivity());
                break;

            case R.id.toFollow:
                ((MainActivity)getActivity()).selectPage(1);
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the live entry's visibility follows the server setting each
        // time the tab comes back.
        checkLiveEnable();
    }


    /**
     * Requests one page of 20 items and does nothing before onCreateView has set rootView. On
     * success it shows the content, stops the load-more spinner and renders the response; on error
     * it hands the throwable to swipeList and returns true.
     */
    public void loadPage(int pageToLoad) {
        if (rootView != null) {
            sendRequest(homeApi.getHomeV1(pageToLoad, 20, false), new SimpleRespCallback<EHomeV1Resp>() {
                @Override
                public void onSuccess(EHomeV1Resp resp) {
                    swipeList.showContent();
                    swipeList.stopLoadingMore();
                    renderHome(resp);
                }
            }, new ErrorHandler() {
                @Override
                public boolean handle(Throwable error) {
                    swipeList.handleError(error);
                    return true;
                }
            });
        }
    }

    /**
     * Builds section adapters from one page of the response in a fixed order: banner, daily new,
     * recommended, weekly hot, and a footer on the last page. A null response leaves the list
     * unchanged.
     */
    private void renderHome(EHomeV1Resp resp) {
        if (resp != null) {
            currentPage = resp.getCurrent_page();
            totalPages = resp.getAll_page();

            // Page 0 means a fresh load, so both the DelegateAdapter and the section list are
            // emptied; later pages are appended after what is already there.
            if (currentPage == 0) {
                adapter.clear();
                delegates.clear();
            }

            // 页头Banner
            List<ItemBanner> banner = resp.getBanner();
            if (banner != null && banner.size() > 0) {
                BannerAdapter bannerAdapter = new BannerAdapter(getContext(), 0f);
                bannerAdapter.setBanners(banner);
                delegates.add(bannerAdapter);

                for (ItemBanner item : banner) {
                    // Each banner item is reported to AdManager every time a page that contains it
                    // is rendered.
                    AdManager.getInstance().reportShow(Ad.banner(item.getId()));
                }
            }

            // 最新热点
            int dailyHeight;
            // dailyHeight becomes the top spacing of the recommended section: 10 when a daily
            // section comes before it, otherwise 0.
            EFindeFeedGroup dailyNew = resp.getDaily_new();
            if (dailyNew != null && dailyNew.getData() != null && dailyNew.getData().size() > 0) {
                FeedPageAdapter dailyAdapter = new FeedPageAdapter(getContext(), 0f);
                dailyAdapter.setFeedGroup(dailyNew);
                delegates.add(dailyAdapter);

                dailyHeight = 10;  // 留出分割空白间距
            } else {
                dailyHeight = 0;
            }

            // 推荐视频
            FeedGroupAdapter recommendAdapter = null;
            EFindeFeedGroup recommened = resp.getRecommend_feeds();
            if (recommened != null && recommened.getData() != null && recommened.getData().size() > 0) {
                recommendAdapter = new FeedGroupAdapter(getContext(), dailyHeight);
                // The rule is set to a fixed item style before the group is handed to the adapter.
                recommened.setRule("item_recommend_feed");
                recommendAdapter.setFeedGroup(recommened);
                recommendAdapter.applyLargeFeedStyle();

                delegates.add(recommendAdapter);
            }

            // 每周热点
            FeedGroupAdapter weeklyHotAdapter = null;
            EFindeFeedGroup weeklyHot = resp.getWeekly_hot();
            if (weeklyHot != null && weeklyHot.getData() != null && weeklyHot.getData().size() > 0) {
                int innerSpace = recommendAdapter != null ? 10 : 0; // 有推荐视频时留出间隔
                // Only page 0 shows the weekly-hot title, so appended pages continue the list
                // without repeating the header.
                if (currentPage != 0) {
                    weeklyHotAdapter = new FeedGroupAdapter(getContext(), innerSpace);
                    weeklyHotAdapter.setShowTitle(false);
                } else {
                    weeklyHotAdapter = new FeedGroupAdapter(getContext(), innerSpace);
                    weeklyHotAdapter.setShowTitle(true);
                }

                // Turns off the show-more control on the group before it is bound.
                resp.getWeekly_hot().setShowMore(false);
                weeklyHotAdapter.setFeedGroup(weeklyHot);
                weeklyHotAdapter.applyLargeFeedStyle();
                delegates.add(weeklyHotAdapter);
            }

            // footer
            if (currentPage == totalPages - 1) {
                BottomAdapter bottomAdapter = new BottomAdapter(getContext());
                delegates.add(bottomAdapter);
                swipeList.setLoadMoreEnabled(false);
            } else {
                swipeList.setLoadMoreEnabled(true);
                swipeList.setOnLoadMoreListener(this);
            }

            // setAdapters receives the full list, including sections from earlier pages, and
            // notifyDataSetChanged redraws all of it.
            adapter.setAdapters(delegates);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels pending HTTP requests under this tag and drops the event bus registration made
        // in onActivityCreated.
        HttpManager.getInstance().cancelTag("HomeFragment2");
        EventBusHolder.getInstance().getBus().unregister(this);
    }

    private void checkLiveEnable() {
        // Only onSuccess is handled here. The live entry shows when the response is non-null and
        // flags live as enabled, and is hidden otherwise.
        sendRequestSilently(liveApi.getLiveEnable(), new SimpleRespCallback<ELiveEnable>() {
            @Override
            public void onSuccess(ELiveEnable response) {
                if (response != null && response.isLive_enable()) {
                    liveTextView.setVisibility(View.VISIBLE);
                } else {
                    liveTextView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reads the part of v that is visible in its own coordinates and counts v as fully visible
     * when that part starts at top 0. For example, a view scrolled 40 px up gives top 40 and
     * returns false.
     */
    public static boolean isFullyVisible(View v) {
        Rect r = new Rect();
        v.getLocalVisibleRect(r);
        return r.top == 0;
    }

    /**
     * This starts a chain: dismissing the surgery guide shows the search guide, and dismissing
     * that calls showFindGuide on the activity.
     */
    public void showSurgeryGuide() {
        // Uses the same guide layout as showSearchGuide; only the text and the anchor view differ.
        GuidePopup guidPopup = new GuidePopup(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.guide_content_tex, null);
        ((TextView) view.findViewById(R.id.contentText)).setText(getString(R.string.guid_surgery_text));
        guidPopup.setContentView(view);
        guidPopup.showAt(surgeryButton);
        guidPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showSearchGuide();
            }
        });
    }

    /**
     * Second step of the chain, anchored at the search bar; on dismissal getActivity() is cast to
     * MainActivity to call showFindGuide, so the host must be a MainActivity.
     */
    public void showSearchGuide() {
        GuidePopup guidPopup = new GuidePopup(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.guide_content_tex, null);
        ((TextView) view.findViewById(R.id.contentText)).setText(getString(R.string.guid_search_text));
        guidPopup.setContentView(view);
        guidPopup.showAt(searchBar);

        guidPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((MainActivity) getActivity()).showFindGuide();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Paging is reset before page 0 is loaded, so renderHome clears the old sections;
        // onActivityCreated also calls this once for the first load.
        currentPage = 0;
        totalPages = 1;
        loadPage(currentPage);
    }

    @Override
    public void onLoadMore() {
        // Example: with totalPages 3 and currentPage 1, page 2 is requested. currentPage is
        // updated from the response once it arrives.
        if (currentPage < totalPages - 1) {
            loadPage(currentPage + 1);
        } else {
            // At the last page no request is sent; after 300 ms the load-more indicator is stopped
            // and a no-more toast is shown.
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 直接结束loadmore
                    swipeList.stopLoadingMore();
                    ToastUtil.show(getString(R.string.find_surgery_recom_videos_no_more));
                }
            }, 300L);
        }
    }

}
