/*
 * Shows a paged, pull-to-refresh list of either users or videos for one section and hospital. The
 * list type comes from the code that startUserMore (11) or startVideoMore (12) puts in the launch
 * intent. onCreate reads the extras and wires the adapter, divider and listeners for that type,
 * then requests page 0; pull-down reloads page 0 and pull-up asks for page + 1. Each response
 * callback appends to a lazily created list, hands the whole list to the adapter and updates the
 * page field. The list fields, page and the adapters are therefore shared between the load
 * callbacks, the click handlers and followUser.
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
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.entry.param.FeedRecmdUsersParams;
import com.cydelix.sk2.entry.param.FeedRecmdVideosParams;
import com.cydelix.sk2.entry.resp.FeedRecmdUsersResp;
import com.cydelix.sk2.entry.resp.FeedRecmdVideosResp;
import com.cydelix.sk2.entry.resp.SearchFeedsEntity;
import com.cydelix.sk2.net.FeedApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.activity.homepage.HomePageActivity;
import com.cydelix.sk2.view.activity.video.VideoDetailActivityNew;
import com.cydelix.sk2.view.adapter.DoctorAdapter;
import com.cydelix.sk2.view.adapter.ItemActionListener;
import com.cydelix.sk2.view.adapter.SearchFeedsAdapter2;

import org.xutils.common.util.DensityUtil;

import java.util.LinkedList;
import java.util.List;

public class SearchHSMoreActivity extends TitleBarActivity {
    /**
     * Passed as the first argument of loadUsers and loadVideos, which send it as the last field of
     * the request parameters.
     */
    private static final int PAGE_SIZE = 12;

    /**
     * Intent extra keys shared by the two start methods and parseParams; changing a key on one
     * side only would leave the matching field null or 0.
     */
    private static final String EXTRA_MORE_TYPE = "extra_more_type";
    private static final String EXTRA_MORE_TITLE = "extra_more_title";
    private static final String EXTRA_MORE_SECTION = "extra_more_section";
    private static final String EXTRA_MORE_HOSPITAL = "extra_more_hospital";
    /**
     * Index of the last page merged into the list. Pull-up requests page + 1, and the callbacks
     * reset it to 0 on a first-page load or raise it to the server's page number when a later page
     * brings items.
     */
    private int page = 0;
    private PullToRefreshListView listView;
    /**
     * 11 for users, 12 for videos; 0 when the extra is absent, in which case onCreate stops before
     * wiring listeners or loading anything.
     */
    private int moreType;
    private String title;
    private String section;
    private String hospital;

    /**
     * Created on the first successful users response and reused afterwards; the click and follow
     * handlers read it to turn a row position into a UserInfo.
     */
    private List<UserInfo> users;
    private DoctorAdapter userAdapter;
    /**
     * Created on the first successful videos response; the item click handler maps positions into
     * it.
     */
    private List<SearchFeedsEntity> videos;
    private SearchFeedsAdapter2 videoAdapter;

    /**
     * Opens the screen in users mode (type 11); section and hospital are sent as filters on every
     * request.
     */
    public static void startUserMore(Context context, String title, String section, String hospital) {
        Intent intent = new Intent(context, SearchHSMoreActivity.class);
        intent.putExtra(EXTRA_MORE_TYPE, 11);
        intent.putExtra(EXTRA_MORE_TITLE, title);
        intent.putExtra(EXTRA_MORE_SECTION, section);
        intent.putExtra(EXTRA_MORE_HOSPITAL, hospital);
        context.startActivity(intent);
    }

    /**
     * Same as startUserMore but with type 12, so the screen loads videos instead.
     */
    public static void startVideoMore(Context context, String title, String section, String hospital) {
        Intent intent = new Intent(context, SearchHSMoreActivity.class);
        intent.putExtra(EXTRA_MORE_TYPE, 12);
        intent.putExtra(EXTRA_MORE_TITLE, title);
        intent.putExtra(EXTRA_MORE_SECTION, section);
        intent.putExtra(EXTRA_MORE_HOSPITAL, hospital);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_more);

        showHeader();

        // Must run before setTitleText and the type switch, since both read the fields it fills
        // from the intent.
        parseParams();

        setTitleText(this.title);

        // the ListView and its adapter
        listView = (PullToRefreshListView) findViewById(R.id.search_more_item);

        // 11: more users, 12: more videos
        switch (moreType) {
            case 11:
                // Starts with null data; rows appear only once loadUsers calls setUsers.
                userAdapter = new DoctorAdapter(this, null, true, DensityUtil.dip2px(15f), DensityUtil.dip2px(15f));
                userAdapter.setListener(new ItemActionListener() {
                    @Override
                    public void onItemAction(int action, int position) {
                        // Only the follow button is handled. The position indexes users directly,
                        // which matches the rows because setUsers is only ever given that same
                        // list.
                        if (action == R.id.add_follow) {
                            int uid = users.get(position).getUid();
                            followUser(uid);
                        }
                    }
                });
                listView.setAdapter(userAdapter);
                break;
            case 12:
                videoAdapter = new SearchFeedsAdapter2(this, null, DensityUtil.dip2px(15f));
                listView.setAdapter(videoAdapter);
                break;
            // Unknown type: the screen stays with an empty list and no refresh, click or load
            // handling.
            default:
                return;
        }

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                switch (moreType) {
                    case 11:
                        // Pull-down restarts from page 0, and the reply clears the accumulated
                        // list before adding the new items.
                        loadUsers(PAGE_SIZE, 0);
                        break;
                    case 12:
                        loadVideos(PAGE_SIZE, 0);
                        break;
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                switch (moreType) {
                    case 11:
                        // Pull-up asks for the page after the last one merged. page only moves
                        // when a response arrives, so pulling again before a reply sends the same
                        // number twice.
                        loadUsers(PAGE_SIZE, page + 1);
                        break;
                    case 12:
                        loadVideos(PAGE_SIZE, page + 1);
                        break;
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                switch (moreType) {
                    case 11:
                        UserInfo userInfo = UserSessionManager.getInstance().getUserInfo();
                        // Click positions run one ahead of the list index because the
                        // pull-to-refresh list puts a row before the items, hence i - 1.
                        UserInfo item = users.get(i - 1);
                        // Both branches open the tapped user's home page by uid.
                        if (userInfo.getUid() == item.getUid()) {
                            // start the home page
                            HomePageActivity.startWithUserId(SearchHSMoreActivity.this, item.getUid());
                        } else {
                            HomePageActivity.startWithUserId(SearchHSMoreActivity.this, item.getUid());
                        }
                        break;
                    case 12:
                        FeedInfo feedInfo = new FeedInfo();
                        // Same one-row offset as the users case; only the entry's id is handed to
                        // the video detail screen.
                        SearchFeedsEntity entity = videos.get(i - 1);
                        feedInfo.setFid(entity.getId());
                        feedInfo.setVideo(entity.getVideo());
                        feedInfo.setAuthor(entity.getVideo().getCreator());
                        feedInfo.setTime(entity.getVideo().getTime());
                        VideoDetailActivityNew.start(SearchHSMoreActivity.this, feedInfo.getFid());
                        break;
                }
            }
        });

        // Each type gets its own divider drawable; the 0.5dp height set below applies to both.
        switch (moreType) {
            case 11:
                ((ListView)listView.getRefreshableView()).setDivider(getResources().getDrawable(R.drawable.search_result_user_item_divider_more));
                break;
            case 12:
                ((ListView)listView.getRefreshableView()).setDivider(getResources().getDrawable(R.drawable.search_result_video_item_divider_more));
                break;
        }
        ((ListView)listView.getRefreshableView()).setDividerHeight(DensityUtil.dip2px(0.5F));

        // Initial load of page 0, issued after the adapters and listeners exist so the first
        // response has an adapter to fill.
        switch (moreType) {
            case 11:
                loadUsers(PAGE_SIZE, 0);
                break;
            case 12:
                loadVideos(PAGE_SIZE, 0);
                break;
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

    private void parseParams() {
        Intent intent = getIntent();
        this.moreType = intent.getIntExtra(EXTRA_MORE_TYPE, 0);
        this.title = intent.getStringExtra(EXTRA_MORE_TITLE);
        this.section = intent.getStringExtra(EXTRA_MORE_SECTION);
        this.hospital = intent.getStringExtra(EXTRA_MORE_HOSPITAL);
    }

    /**
     * Requests one page of users for section and hospital. The first parameter, PAGE_SIZE at every
     * call site, is sent as the last request field. Both callbacks end the refresh animation, so
     * the pull indicator stops on success and on failure.
     */
    private void loadUsers(int type, final int page) {
        FeedApi.searchDetailUsers("SearchHSMoreActivity", new FeedRecmdUsersParams(String.valueOf(page), section, hospital, String.valueOf(type)), UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {
            @Override
            public void onFailure(String url, Exception e) {
                handleHttpError(url, e);
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(String url, HttpResp response) {
                listView.onRefreshComplete();

                // Code 1 is treated as success; any other code goes to handleHttpCodeError and
                // leaves the list and page untouched.
                if (response.getCode() == 1) {
                    FeedRecmdUsersResp resp = response.parseData(FeedRecmdUsersResp.class);
                    if (resp != null) {
                        if (users == null) {
                            users = new LinkedList<>();
                        }

                        // Example: after page 0 loads, page is 0 and pull-up sends 1. A reply with
                        // items and page 1 sets page to 1. If page 2 then comes back empty, page
                        // stays 1 and the next pull-up asks for 2 again.
                        if (page == 0) { // first page
                            users.clear();
                            SearchHSMoreActivity.this.page = 0;
                        } else { // more page
                            List<UserInfo> list = resp.getList();
                            if (list != null && list.size() > 0) {
                                SearchHSMoreActivity.this.page = resp.getPage();
                            }
                        }

                        // The full accumulated list is pushed to the adapter each time, not just
                        // the newly loaded page.
                        users.addAll(resp.getList());
                        userAdapter.setUsers(users);
                    }
                } else {
                    handleHttpCodeError(url, response.getCode(), response.getErrmsg());
                }
            }
        });
    }

    /**
     * Mirrors loadUsers for videos, with the same page handling, the same list reset on page 0 and
     * the same full-list push to videoAdapter.
     */
    private void loadVideos(int type, final int page) {
        FeedApi.getRecommendVideos("SearchHSMoreActivity", new FeedRecmdVideosParams(String.valueOf(page), section, hospital, String.valueOf(type)), UserSessionManager.getInstance().getToken(), false, new HttpManager.HttpCallback() {
            @Override
            public void onFailure(String url, Exception e) {
                handleHttpError(url, e);
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(String url, HttpResp response) {
                listView.onRefreshComplete();

                if (response.getCode() == 1) {
                    FeedRecmdVideosResp resp = response.parseData(FeedRecmdVideosResp.class);
                    if (resp != null) {
                        if (videos == null) {
                            videos = new LinkedList<>();
                        }

                        if (page == 0) {
                            videos.clear();
                            SearchHSMoreActivity.this.page = 0;
                        } else { // more page
                            List<SearchFeedsEntity> list = resp.getList();
                            if (list != null && list.size() > 0) {
                                SearchHSMoreActivity.this.page = resp.getPage();
                            }
                        }

                        videos.addAll(resp.getList());
                        videoAdapter.setEntities(videos);
                    }
                } else {
                    handleHttpCodeError(url, response.getCode(), response.getErrmsg());
                }
            }
        });
    }

    /**
     * Follows uid while a progress indicator is shown, and both callbacks hide it again. On code 1
     * the uid is recorded with addFollow and committed to UserInfoCache before the rows are
     * redrawn.
     */
    private void followUser(final int uid) {
        showProgress(true);
        FeedApi.followUser("SearchHSMoreActivity", uid, UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(String url, HttpResp response) {
                showProgress(false);
                if (response.getCode() == 1) {
                    UserInfoCache cache = UserInfoCache.getInstance();
                    cache.edit().addFollow(uid).commit();
                    userAdapter.notifyDataSetChanged();
                } else {
                    handleHttpCodeError(url, response.getCode(), response.getErrmsg());
                }
            }

            @Override
            public void onFailure(String url, Exception e) {
                showProgress(false);
                handleHttpError(url, e);
            }
        });
    }
}
