/*
 * Shows the full, paged result list for one kind of search (users, feeds, hospitals or sections)
 * for a keyword passed in the launching intent. The static start methods store the kind and
 * keyword as extras. onCreate reads them, sets the title, creates only the adapter for that kind,
 * and wires pull-down to reload page 0 and pull-up to request the next page. Each load method
 * calls its SearchApi endpoint with the session token; its callback ends the refresh, adds the
 * results to that kind's list and hands the whole list to the adapter. The shared page field holds
 * the last page applied and is what pull-up adds one to; the other kinds' lists and adapters stay
 * null.
 */
package com.cydelix.sk2.view.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserInfoCache;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.FeedInfo;
import com.cydelix.sk2.entry.HospitalInfo;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.SectionInfo;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.entry.resp.SearchFeedsEntity;
import com.cydelix.sk2.entry.resp.SearchFeedsResp;
import com.cydelix.sk2.entry.resp.SearchHospitalResp;
import com.cydelix.sk2.entry.resp.SearchSectionResp;
import com.cydelix.sk2.entry.resp.SearchUsersResp;
import com.cydelix.sk2.net.FeedApi;
import com.cydelix.sk2.net.HttpManager.HttpCallback;
import com.cydelix.sk2.net.SearchApi;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.activity.homepage.HomePageActivity;
import com.cydelix.sk2.view.activity.video.VideoDetailActivityNew;
import com.cydelix.sk2.view.adapter.DoctorAdapter;
import com.cydelix.sk2.view.adapter.ItemActionListener;
import com.cydelix.sk2.view.adapter.SearchFeedsAdapter2;

import org.xutils.common.util.DensityUtil;

import java.util.LinkedList;
import java.util.List;

public class SearchMoreActivity extends TitleBarActivity {

    /**
     * Also passed as the request tag for every API call made here.
     */
    private static final String TAG = "SearchMoreActivity";
    /**
     * Intent extra keys for the result kind and the search keyword; the start methods write them
     * and onCreate reads them once.
     */
    private static final String EXTRA_MORE_TYPE = "extra_more_type";
    private static final String EXTRA_MORE_KEY = "extra_more_key";
    /**
     * Number of results requested per page, for every kind.
     */
    private static final int PAGE_SIZE = 12;

    /**
     * Result kinds carried in EXTRA_MORE_TYPE that drive every switch in this class; any other
     * value, including the 0 default when the extra is missing, leaves the screen with no adapter
     * and no loading.
     */
    private static final int SEARCH_TAB_USER = 11;
    private static final int SEARCH_TAB_FEED = 12;
    private static final int SEARCH_TAB_HOSPITAL = 13;
    private static final int SEARCH_TAB_SECTION = 14;

    /**
     * Opens this screen listing user results for keyWord; the other three start methods differ
     * only in the kind they store.
     */
    public static void startUserSearch(Context context, String keyWord){
        Intent intent = new Intent(context, SearchMoreActivity.class);
        intent.putExtra(EXTRA_MORE_TYPE, SEARCH_TAB_USER);
        intent.putExtra(EXTRA_MORE_KEY, keyWord);
        context.startActivity(intent);
    }

    public static void startFeedSearch(Context context, String keyWord){
        Intent intent = new Intent(context, SearchMoreActivity.class);
        intent.putExtra(EXTRA_MORE_TYPE, SEARCH_TAB_FEED);
        intent.putExtra(EXTRA_MORE_KEY, keyWord);
        context.startActivity(intent);
    }

    public static void startHospitalSearch(Context context, String keyWord){
        Intent intent = new Intent(context, SearchMoreActivity.class);
        intent.putExtra(EXTRA_MORE_TYPE, SEARCH_TAB_HOSPITAL);
        intent.putExtra(EXTRA_MORE_KEY, keyWord);
        context.startActivity(intent);
    }

    public static void startSectionSearch(Context context, String keyWord){
        Intent intent = new Intent(context, SearchMoreActivity.class);
        intent.putExtra(EXTRA_MORE_TYPE, SEARCH_TAB_SECTION);
        intent.putExtra(EXTRA_MORE_KEY, keyWord);
        context.startActivity(intent);
    }

    private PullToRefreshListView refreshList;
    /**
     * Last page successfully applied; reset to 0 by every first-page load and advanced only by
     * non-empty later pages.
     */
    private int page = 0;

    //用户
    private DoctorAdapter userAdapter;
    /**
     * Accumulated user results, created by the first successful load; the feed, hospital and
     * section lists follow the same pattern.
     */
    private List<UserInfo> users;
    //视频
    private SearchFeedsAdapter2 feedAdapter;
    private List<SearchFeedsEntity> feeds;
    //医院
    private HospitalAdapter hospitalAdapter;
    private List<HospitalInfo> hospitals;
    //科室
    private SectionAdapter sectionAdapter;
    private List<SectionInfo> sections;

    private String keyword;

    /**
     * One of the SEARCH_TAB_* values, fixed for the lifetime of the screen.
     */
    private int searchType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_more);
        showHeader();
        Intent intent = getIntent();
        // A missing type extra yields 0, which matches no case below.
        searchType = intent.getIntExtra(EXTRA_MORE_TYPE, 0);
        keyword = intent.getStringExtra(EXTRA_MORE_KEY);
        // The title is set before the adapter switch, so the early return below cannot skip it.
        updateTitle();
        refreshList = (PullToRefreshListView) findViewById(R.id.search_more_item);
        switch (searchType){
            case SEARCH_TAB_USER:
                // Horizontal padding is 15dp converted to pixels, the same value used for every
                // kind's adapter.
                userAdapter = new DoctorAdapter(this, null, true, DensityUtil.dip2px(15), DensityUtil.dip2px(15));
                userAdapter.showMessageButton =true;
                userAdapter.setListener(new ItemActionListener() {
                    @Override
                    public void onItemAction(int actionId, int position) {
                        // Only the follow action is handled; the position reported by the adapter
                        // indexes users directly.
                        if(actionId == R.id.add_follow){
                            final int followedUid = users.get(position).getUid();
                            followUser(followedUid);
                        }
                    }
                });
                refreshList.setAdapter(userAdapter);
                break;
            case SEARCH_TAB_FEED:
                feedAdapter = new SearchFeedsAdapter2(this,null,DensityUtil.dip2px(15));
                refreshList.setAdapter(feedAdapter);
                break;
            case SEARCH_TAB_HOSPITAL:
                hospitalAdapter = new HospitalAdapter(this,DensityUtil.dip2px(15));
                refreshList.setAdapter(hospitalAdapter);
                break;
            case SEARCH_TAB_SECTION:
                sectionAdapter = new SectionAdapter(this,DensityUtil.dip2px(15));
                refreshList.setAdapter(sectionAdapter);
                break;
            default:
                // unknown search type: leave the list unconfigured
                return;
        }
        // Pull-down always restarts at page 0. Pull-up asks for page + 1, and page only moves when
        // a response arrives, so two quick pull-ups both request the same page.
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                switch (searchType){
                    case SEARCH_TAB_USER:
                        loadUsers(PAGE_SIZE, 0);
                        break;
                    case SEARCH_TAB_FEED:
                        loadFeeds(PAGE_SIZE, 0);
                        break;
                    case SEARCH_TAB_HOSPITAL:
                        loadHospitals(PAGE_SIZE, 0);
                        break;
                    case SEARCH_TAB_SECTION:
                        loadSections(PAGE_SIZE,0);
                        break;
                    default:break;
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                switch (searchType){
                    case SEARCH_TAB_USER:
                        loadUsers(PAGE_SIZE, page + 1);
                        break;
                    case SEARCH_TAB_FEED:
                        loadFeeds(PAGE_SIZE, page + 1);
                        break;
                    case SEARCH_TAB_HOSPITAL:
                        loadHospitals(PAGE_SIZE, page + 1);
                        break;
                    case SEARCH_TAB_SECTION:
                        loadSections(PAGE_SIZE, page + 1);
                        break;
                    default:break;
                }
            }
        });

        refreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Click positions are shifted down by one before indexing the results list, so
                // data row i is expected at list position i + 1.
                int index = position - 1;
                switch (searchType){
                    case SEARCH_TAB_USER:
                        // Compares the clicked user's id with the signed-in user's id from the
                        // session; either way the clicked user's home page is opened.
                        int curUid = UserSessionManager.getInstance().getUserInfo().getUid();
                        UserInfo info = users.get(index);
                        if(curUid != info.getUid()){
                            HomePageActivity.startWithUserId(SearchMoreActivity.this,info.getUid());
                        }else{
                            HomePageActivity.startWithUserId(SearchMoreActivity.this,info.getUid());
                        }
                        break;
                    case SEARCH_TAB_FEED:
                        FeedInfo feedInfo = new FeedInfo();
                        SearchFeedsEntity entity = feeds.get(index);
                        feedInfo.setFid(entity.getId());
                        feedInfo.setVideo(entity.getVideo());
                        feedInfo.setAuthor(entity.getVideo().getCreator());
                        feedInfo.setTime(entity.getVideo().getTime());
                        // The detail screen is opened with only the feed id.
                        VideoDetailActivityNew.start(SearchMoreActivity.this, feedInfo.getFid());
                        break;
                    case SEARCH_TAB_HOSPITAL:
                        HospitalInfo hospitalInfo = hospitals.get(index);
                        // Hospitals and sections share one detail screen. A hospital passes its id
                        // as a string in the third argument and null in the fourth; a section does
                        // the reverse.
                        SearchHospitalSectionDetailActivity.start(SearchMoreActivity.this, hospitalInfo.getHospital_name(), String.valueOf(hospitalInfo.getId()), null);

                        break;
                    case SEARCH_TAB_SECTION:
                        SectionInfo sectionInfo = sections.get(index);
                        SearchHospitalSectionDetailActivity.start(SearchMoreActivity.this,sectionInfo.getName(),null,String.valueOf(sectionInfo.getId()));
                        break;
                    default:break;
                }
            }
        });
        // User and feed lists get their own divider drawables, while hospital and section lists
        // keep the list's existing divider; all four get the 0.5dp height set below.
        switch (searchType){
            case SEARCH_TAB_USER:
                ((ListView) refreshList.getRefreshableView()).setDivider(getResources().getDrawable(R.drawable.search_result_user_item_divider_more));
                break;
            case SEARCH_TAB_FEED:
                ((ListView)refreshList.getRefreshableView()).setDivider(getResources().getDrawable(R.drawable.search_result_video_item_divider_more));
                break;
            default:break;
        }
        ((ListView) refreshList.getRefreshableView()).setDividerHeight(DensityUtil.dip2px(0.5f));
        // The first page loads right away, without waiting for a pull gesture.
        switch (searchType){
            case SEARCH_TAB_USER:
                loadUsers(PAGE_SIZE, 0);
                break;
            case SEARCH_TAB_FEED:
                loadFeeds(PAGE_SIZE, 0);
                break;
            case SEARCH_TAB_HOSPITAL:
                loadHospitals(PAGE_SIZE, 0);
                break;
            case SEARCH_TAB_SECTION:
                loadSections(PAGE_SIZE,0);
                break;
            default:break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Fetches one page of user results; page 0 replaces the list and any other page appends to it.
     * Example: with page at 2, a pull-up requests page 3. A non-empty reply sets page to the page
     * number the response reports, while an empty reply leaves it at 2, so the next pull-up asks
     * for 3 again.
     */
    private void loadUsers(int size, final int page){
        SearchApi.searchUsers(TAG, keyword, size, page,
                UserSessionManager.getInstance().getToken(),
                new HttpCallback() {
                    @Override
                    public void onFailure(String tag, Exception ex) {
                        handleHttpError(tag, ex);
                        // Ends the pull-to-refresh state on the failure path as well as on
                        // success.
                        refreshList.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(String tag, HttpResp resp) {
                        refreshList.onRefreshComplete();
                        // Only code 1 counts as success; any other code is reported through
                        // handleHttpCodeError with the server's message.
                        if (resp.getCode() == 1) {
                            SearchUsersResp usersResp = resp.parseData(SearchUsersResp.class);
                            // Created on the first successful reply and kept for the life of the
                            // screen; later pages are added to this same list.
                            if(users == null){
                                users = new LinkedList<>();
                            }
                            if (page == 0){
                                users.clear();
                                // The outer field must be qualified because the callback's
                                // captured parameter named page shadows it.
                                SearchMoreActivity.this.page = 0;
                            } else{
                                List<UserInfo> usersList = usersResp.getUsers();
                                // The counter advances only when this reply actually carried
                                // users, so an empty page is retried by the next pull-up.
                                if (usersList != null && usersList.size() > 0)
                                    SearchMoreActivity.this.page = usersResp.getPage();
                            }
                            users.addAll(usersResp.getUsers());
                            // The adapter receives the whole accumulated list, not just the new
                            // page.
                            userAdapter.setUsers(users, keyword);
                        }
                        else{
                            handleHttpCodeError(tag, resp.getCode(), resp.getErrmsg());
                        }
                    }
                });
    }

    /**
     * Same flow as loadUsers for feed results: page 0 clears the list and resets the counter,
     * later non-empty pages set the counter from the response, and the full accumulated list goes
     * to feedAdapter.
     */
    private void loadFeeds(int size, final int page){
        SearchApi.searchFeeds(TAG, keyword, size, page,
                UserSessionManager.getInstance().getToken(),
                new HttpCallback() {
                    @Override
                    public void onFailure(String tag, Exception ex) {
                        handleHttpError(tag, ex);
                        refreshList.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(String tag, HttpResp resp) {
                        refreshList.onRefreshComplete();
                        if (resp.getCode() == 1) {
                            SearchFeedsResp feedsResp = resp.parseData(SearchFeedsResp.class);
                            if(feeds == null){
                                feeds = new LinkedList<>();
                            }
                            if (page == 0){
                                feeds.clear();
                                SearchMoreActivity.this.page = 0;
                            } else{
                                List<SearchFeedsEntity> feedsList = feedsResp.getFeeds();
                                if (feedsList != null && feedsList.size() > 0)
                                    SearchMoreActivity.this.page = feedsResp.getPage();
                            }
                            feeds.addAll(feedsResp.getFeeds());
                            feedAdapter.setEntities(feeds, keyword);
                        }
                        else{
                            handleHttpCodeError(tag, resp.getCode(), resp.getErrmsg());
                        }
                    }
                });
    }

    /**
     * Same flow as loadUsers for hospital results. HospitalAdapter.setData copies the list, so
     * rows appended to hospitals here show up only through the setData call at the end.
     */
    private void loadHospitals(int size, final int page){
        SearchApi.searchHospitals(TAG, keyword, size, page,
                UserSessionManager.getInstance().getToken(),
                new HttpCallback() {
                    @Override
                    public void onFailure(String tag, Exception ex) {
                        handleHttpError(tag, ex);
                        refreshList.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(String tag, HttpResp resp) {
                        refreshList.onRefreshComplete();
                        if (resp.getCode() == 1) {
                            SearchHospitalResp hospitalResp = resp.parseData(SearchHospitalResp.class);
                            if(hospitals == null){
                                hospitals = new LinkedList<>();
                            }
                            if (page == 0){
                                hospitals.clear();
                                SearchMoreActivity.this.page = 0;
                            } else{
                                List<HospitalInfo> hospitalList = hospitalResp.getHospitals();
                                if (hospitalList != null && hospitalList.size() > 0)
                                    SearchMoreActivity.this.page = hospitalResp.getPage();
                            }
                            hospitals.addAll(hospitalResp.getHospitals());
                            hospitalAdapter.setData(hospitals, keyword);
                        }
                        else{
                            handleHttpCodeError(tag, resp.getCode(), resp.getErrmsg());
                        }
                    }
                });
    }

    /**
     * Same flow as loadUsers for section results; SectionAdapter.setData also copies the full list
     * each time.
     */
    private void loadSections(int size, final int page){
        SearchApi.searchSections(TAG, keyword, size, page,
                UserSessionManager.getInstance().getToken(),
                new HttpCallback() {
                    @Override
                    public void onFailure(String tag, Exception ex) {
                        handleHttpError(tag, ex);
                        refreshList.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(String tag, HttpResp resp) {
                        refreshList.onRefreshComplete();
                        if (resp.getCode() == 1) {
                            SearchSectionResp sectionResp = resp.parseData(SearchSectionResp.class);
                            if(sections == null){
                                sections = new LinkedList<>();
                            }
                            if (page == 0){
                                sections.clear();
                                SearchMoreActivity.this.page = 0;
                            } else{
                                List<SectionInfo> sectionList = sectionResp.getSections();
                                if (sectionList != null && sectionList.size() > 0)
                                    SearchMoreActivity.this.page = sectionResp.getPage();
                            }
                            sections.addAll(sectionResp.getSections());
                            sectionAdapter.setData(sections, keyword);
                        }
                        else{
                            handleHttpCodeError(tag, resp.getCode(), resp.getErrmsg());
                        }
                    }
                });
    }

    private void followUser(final int followUid){
        // A progress indicator covers the request, and both callbacks hide it before anything
        // else.
        showProgress(true);
        FeedApi.followUser(TAG, followUid, UserSessionManager.getInstance().getToken(), new HttpCallback() {
            @Override
            public void onFailure(String tag, Exception ex) {
                showProgress(false);
                handleHttpError(tag, ex);
            }

            @Override
            public void onSuccess(String tag, HttpResp resp) {
                showProgress(false);
                if (resp.getCode() == 1) {
                    // On success the follow is recorded in the shared user cache and committed,
                    // then the user rows are redrawn so each is bound again.
                    UserInfoCache.getInstance().edit().addFollow(followUid).commit();
                    userAdapter.notifyDataSetChanged();
                }
                else{
                    handleHttpCodeError(tag, resp.getCode(), resp.getErrmsg());
                }
            }
        });
    }

    /**
     * Fills the title from a per-kind string resource formatted with the keyword; an unknown kind
     * leaves the title unchanged.
     */
    private void updateTitle(){
        switch (searchType){
            case SEARCH_TAB_USER:
                setTitleText(getString(R.string.search_more_user,keyword));
                break;
            case SEARCH_TAB_FEED:
                setTitleText(getString(R.string.search_more_feed, keyword));
                break;
            case SEARCH_TAB_HOSPITAL:
                setTitleText(getString(R.string.search_more_hospital, keyword));
                break;
            case SEARCH_TAB_SECTION:
                setTitleText(getString(R.string.search_more_section, keyword));
                break;
            default:break;
        }
    }
}
