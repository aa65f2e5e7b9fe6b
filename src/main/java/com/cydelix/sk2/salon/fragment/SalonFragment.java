/*
 * Builds the salon home tab: a pull-to-refresh list made of a header, three salon sections, a
 * classic-topic section and a footer. loadData fires four requests in parallel through Single.zip,
 * merges the results into HomeData on the main thread and passes them to showSalons, which
 * rebuilds the DelegateAdapter from the sections that came back non-empty. Views are bound in
 * onCreateView, and the list is set up and first loaded in onActivityCreated. Subscriptions are
 * disposed before the views are unbound, and requests and the event bus registration are released
 * in onDetach.
 */
package com.cydelix.sk2.salon.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.api.SalonApi;
import com.cydelix.sk2.data.remote.observer.BaseObserver;
import com.cydelix.sk2.data.remote.observer.function.RespUnwrapper;
import com.cydelix.sk2.data.remote.data.BasePageResp;
import com.cydelix.sk2.data.remote.data.modul.Salon;
import com.cydelix.sk2.data.remote.data.modul.Topic;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.salon.activity.SalonCreateActivity;
import com.cydelix.sk2.salon.activity.SalonSearchActivity;
import com.cydelix.sk2.salon.adapter.FeedBottomAdapter;
import com.cydelix.sk2.salon.adapter.SalonHeaderAdapter;
import com.cydelix.sk2.salon.adapter.SalonListAdapter;
import com.cydelix.sk2.salon.adapter.SalonListTopicAdapter;
import com.cydelix.sk2.salon.constant.SalonGroup;
import com.cydelix.sk2.salon.constant.SearchSource;
import com.cydelix.sk2.salon.constant.TopicGroup;
import com.cydelix.sk2.ui.widget.SwipeListLayout;
import com.cydelix.sk2.util.EventBusHolder;
import com.cydelix.sk2.view.component.popup.GuidePopup;
import com.cydelix.sk2.view.fragment.main.MainBaseFragment;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.Collections;
import java.util.List;

public class SalonFragment extends MainBaseFragment implements View.OnClickListener,
        OnRefreshListener,
        OnLoadMoreListener {

    /**
     * Set by ButterKnife.bind in onCreateView and used in onDestroyView; the bound view fields are
     * only valid between those two calls.
     */
    private Unbinder unbinder;

    @BindView(R.id.search_bar)
    View search_bar;

    //create button
    @BindView(R.id.create_salon)
    View createSalonBtn;

    /**
     * Holds the list and its content and error states; loadData switches it to content on success
     * and passes failures to it.
     */
    @BindView(R.id.swipe_list_root)
    SwipeListLayout swipeListLayout;

    @BindView(R.id.empty_create_salon)
    Button emptyCreateBtn;

    /**
     * The list's only adapter; on each load, showSalons clears it and re-adds the section adapters
     * below in a fixed order.
     */
    private DelegateAdapter listAdapter;
    private VirtualLayoutManager layoutManager;

    /**
     * The section adapters are created once in setupList and reused on every refresh, so only
     * their data is replaced.
     */
    private SalonHeaderAdapter headerAdapter;
    private SalonListAdapter latestAdapter;
    private SalonListAdapter hotAdapter;
    private SalonListAdapter recommendAdapter;
    private SalonListTopicAdapter topicAdapter;
    private FeedBottomAdapter footerAdapter;

    /**
     * Set from outside through setPendingGuide, then consumed and reset the first time the tab
     * becomes visible, so each setting shows the guide at most once.
     */
    private boolean pendingGuide = false;
    /**
     * Set by fetchTopics whenever it maps a topic response; showSalons appends the footer only
     * when this is true.
     */
    private boolean hasClassicTopics;


    public static SalonFragment newInstance() {
        SalonFragment fragment = new SalonFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_salon_main, container, false);
        // Keeps the Unbinder so onDestroyView can clear the bound fields and click listeners.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Paired with the unregister call in onDetach.
        EventBusHolder.getInstance().getBus().register(this);

        // The list must be set up before onRefresh, because showSalons adds the adapters created
        // in setupList.
        setupList();
        onRefresh();
    }

    @Override
    public int getLauncherIcon() {
        return R.drawable.tab_salon_normal;
    }

    @Override
    public int getNavIcon() {
        return R.drawable.tab_salon_selected;
    }

    @Override
    public int getTitleResId() {
        return R.string.salon_tab_text;
    }

    /**
     * Creates the layout manager, the DelegateAdapter and every section adapter, so it must run
     * before any load result arrives.
     */
    private void setupList() {
        swipeListLayout.setOnRefreshListener(this);
        layoutManager = new VirtualLayoutManager(getContext());
        swipeListLayout.setLayoutManager(layoutManager);
        listAdapter = new DelegateAdapter(layoutManager, true);
        swipeListLayout.setAdapter(listAdapter);

        headerAdapter = new SalonHeaderAdapter(getActivity());
        recommendAdapter = new SalonListAdapter(getActivity());
        latestAdapter = new SalonListAdapter(getActivity());
        hotAdapter = new SalonListAdapter(getActivity(), true);
        // The string passed here is the heading of the topic section.
        topicAdapter = new SalonListTopicAdapter(getActivity(), "经典案例分享");
        footerAdapter = new FeedBottomAdapter(getActivity());
    }

    @OnClick({R.id.search_bar, R.id.create_salon, R.id.empty_create_salon})
    @Override
    public void onClick(View view) {
        // The create button and the create button of the empty state open the same creation
        // screen, and the search bar opens search with the topic and salon sources in that order.
        switch (view.getId()) {
            case R.id.search_bar:
                SalonSearchActivity.start(getActivity(), null, new String[]{SearchSource.TOPIC.value, SearchSource.SALON.value});
                break;

            case R.id.empty_create_salon:
            case R.id.create_salon:
                SalonCreateActivity.start(getActivity());
                break;
        }
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Null data leaves the current list untouched. Each section is added only if its list is
     * non-null and non-empty, in the order header, recommended, latest, hot, topics, footer. For
     * example, with recommended empty, latest holding 3, hot empty and topics holding 5, the list
     * becomes header, latest, topics, then the footer if hasClassicTopics is set.
     */
    private void showSalons(HomeData homeData) {

        if (homeData != null) {
            // Clearing first stops sections from piling up on each refresh, since the same adapter
            // instances are added again.
            listAdapter.clear();
            listAdapter.addAdapter(headerAdapter);

            boolean hasSalons = false;

            if (homeData.getRecommendSalons() != null && homeData.getRecommendSalons().size() > 0) {
                recommendAdapter.setSalons("推荐沙龙", homeData.getRecommendSalons());
                listAdapter.addAdapter(recommendAdapter);
                hasSalons = true;
            }


            if (homeData.getLatestSalons() != null && homeData.getLatestSalons().size() > 0) {
                latestAdapter.setSalons("最近更新", homeData.getLatestSalons());
                listAdapter.addAdapter(latestAdapter);
                hasSalons = true;
            }

            if (homeData.getHotSalons() != null && homeData.getHotSalons().size() > 0) {
                hotAdapter.setSalons("热点沙龙", homeData.getHotSalons());
                listAdapter.addAdapter(hotAdapter);
                hasSalons = true;
            }

            if (homeData.getClassicTopics() != null && homeData.getClassicTopics().size() > 0) {
                topicAdapter.setTopics(homeData.getClassicTopics(), true);
                listAdapter.addAdapter(topicAdapter);
                hasSalons = true;
            }

            // The footer depends only on the flag, not on whether the topic section was added
            // above.
            if (hasClassicTopics) {
                listAdapter.addAdapter(footerAdapter);
            }

            // When no section has data, the header and footer are removed as well, leaving the
            // list empty.
            if (!hasSalons) {
                listAdapter.clear();
            }

            // A full notify is needed because whole adapters were swapped without any per-item
            // notifications.
            listAdapter.notifyDataSetChanged();
        }
    }

    public void setPendingGuide(boolean set) {
        pendingGuide = set;
    }

    /**
     * Resets the flag before showing the popup, so later visibility changes don't show it again;
     * the popup is anchored to the create button.
     */
    private void showCreateGuide() {
        if (pendingGuide) {
            pendingGuide = false;
            GuidePopup popup = new GuidePopup(getActivity());
            View guideView = LayoutInflater.from(getActivity()).inflate(R.layout.guide_content_tex, null);
            TextView textView = (TextView)guideView.findViewById(R.id.contentText);
            textView.setText(getString(R.string.guid_salon_create_text));
            popup.setContentView(guideView);
            popup.showAt(createSalonBtn);
        }
    }

    /**
     * The guide waits until the tab is actually shown to the user, not merely created.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            showCreateGuide();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing before unbinding keeps a late result from reaching onData after the view
        // fields have been set to null.
        disposables.dispose();
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cancels the HttpManager requests tagged with this class name, while the Rx requests are
        // cancelled through the disposables.
        HttpManager.getInstance().cancelRequests("SalonFragment");
        EventBusHolder.getInstance().getBus().unregister(this);
    }


    @Override
    public void onRefresh() {
        // Every refresh reloads all four sections from page 0.
        loadData();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Created when the fragment instance is constructed, before any lifecycle call.
     */
    private SalonApi salonService = ApiClient.createService(SalonApi.class);
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * The subscription is added to disposables so onDestroyView can cancel it, and errors are
     * passed to swipeListLayout.handleError, whose result is returned to BaseObserver.
     */
    public void loadData() {
        disposables.add(combineHomeData()
                .subscribeWith(new BaseObserver<HomeData>(getActivity()) {
                    @Override
                    public void onData(HomeData data) {
                        // Switches the layout to its content state and stops any loading-more
                        // indicator before the data is drawn.
                        swipeListLayout.showContent();
                        swipeListLayout.stopLoadingMore();

                        showSalons(data);
                    }

                    @Override
                    public boolean handleError(Throwable t) {
                        return swipeListLayout.handleError(t);
                    }
                }));
    }

    /**
     * Single.zip waits for all four requests and emits once; if any one of them fails, the whole
     * load fails and onData is not called. The result is delivered on the main thread, so
     * showSalons can touch views.
     */
    private Single<HomeData> combineHomeData() {
        return Single.zip(fetchSalons(SalonGroup.RECOMMEND),
                fetchSalons(SalonGroup.LATEST),
                fetchSalons(SalonGroup.HOT),
                fetchTopics(TopicGroup.CLASSIC),
                new io.reactivex.functions.Function4<List<Salon>, List<Salon>, List<Salon>, List<Topic>, HomeData>() {
                    @Override
                    public HomeData apply(List<Salon> recSalons, List<Salon> latestSalons, List<Salon> hotSalons, List<Topic> classicTopics) throws Exception {
                        HomeData homeData = new HomeData(recSalons, latestSalons, hotSalons, classicTopics);
                        return homeData;
                    }
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Requests page 0 with 20 salons for the group's path on the io scheduler and unwraps the
     * response; a null page or null list becomes an empty list, so zip always receives a list.
     */
    private Single<List<Salon>> fetchSalons(SalonGroup group) {
        return salonService.observeSalonsByGroup(group.path, 0, 20)
                .map(new RespUnwrapper())
                .flatMap(new io.reactivex.functions.Function() {
                    @Override
                    public Object apply(Object resp) throws Exception {
                        return toSalons((BasePageResp) resp);
                    }

                    public SingleSource<? extends List<Salon>> toSalons(BasePageResp<Salon> salonBasePageResp) throws Exception {
                        if (salonBasePageResp != null && salonBasePageResp.getList() != null) {
                            return Single.just(salonBasePageResp.getList());

                        } else {
                            return Single.just(Collections.<Salon>emptyList());
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Works like fetchSalons but requests 50 topics, and sets hasClassicTopics in both branches.
     */
    private Single<List<Topic>> fetchTopics(TopicGroup group) {
        return salonService.observeTopicsByGroup(group.name, 0, 50)
                .map(new RespUnwrapper())
                .flatMap(new io.reactivex.functions.Function() {
                    @Override
                    public Object apply(Object resp) throws Exception {
                        return toTopics((BasePageResp) resp);
                    }

                    public SingleSource<? extends List<Topic>> toTopics(BasePageResp<Topic> topicBasePageResp) throws Exception {
                        if (topicBasePageResp != null && topicBasePageResp.getList() != null) {
                            hasClassicTopics = true;
                            return Single.just(topicBasePageResp.getList());

                        } else {
                            hasClassicTopics = true;
                            return Single.just(Collections.<Topic>emptyList());
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Holds the four zipped lists; as built by combineHomeData each list is non-null, though any
     * of them may be empty.
     */
    private static class HomeData {
        private List<Salon> recommendSalons;
        private List<Salon> latestSalons;
        private List<Salon> hotSalons;
        private List<Topic> classicTopics;

        public HomeData(List<Salon> recommendSalons, List<Salon> latestSalons, List<Salon> hotSalons, List<Topic> classicTopics) {
            this.recommendSalons = recommendSalons;
            this.latestSalons = latestSalons;
            this.hotSalons = hotSalons;
            this.classicTopics = classicTopics;
        }

        public List<Salon> getRecommendSalons() {
            return recommendSalons;
        }

        public List<Salon> getLatestSalons() {
            return latestSalons;
        }

        public List<Salon> getHotSalons() {
            return hotSalons;
        }

        public List<Topic> getClassicTopics() {
            return classicTopics;
        }
    }
}
