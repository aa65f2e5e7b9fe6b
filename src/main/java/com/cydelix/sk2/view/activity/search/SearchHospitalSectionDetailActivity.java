/*
 * Shows a one-page preview of the users and videos tied to a hospital section, each in its own
 * section, with buttons that open SearchHSMoreActivity for the full paged list. onCreate reads the
 * title and the two ids from the intent, wires adapters and click handlers, then fires both
 * requests, which return independently. Each callback hides its section, shows it again only when
 * it got items, and calls updateVisibility. That method switches between the result view and the
 * empty view depending on whether either list holds anything. The signed-in user is removed from
 * the user results before display.
 */
package com.cydelix.sk2.view.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.cydelix.sk2.R;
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
import com.cydelix.sk2.view.adapter.SearchFeedsAdapter2;

import java.util.ArrayList;
import java.util.List;

public class SearchHospitalSectionDetailActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Intent extra keys written by start and read back in onCreate.
     */
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_HOSPITAL_ID = "extra_hospital_id";
    private static final String EXTRA_SECTION_ID = "extra_section_id";

    private Button userMoreButton;
    private Button videoMoreButton;

    private View emptyView;
    /**
     * resultView and emptyView are toggled as a pair by showResults and showEmpty; userSection and
     * videoSection are hidden or shown by each response.
     */
    private View resultView;
    private View userSection;
    private View videoSection;
    private ListView userList;
    private ListView videoList;

    private DoctorAdapter userAdapter;
    /**
     * Null until the matching response arrives; updateVisibility reads both lists to choose
     * between results and the empty view.
     */
    private List<UserInfo> users;
    private SearchFeedsAdapter2 videoAdapter;
    private List<SearchFeedsEntity> videos;

    private String title;
    private String hospitalId;
    private String sectionId;

    /**
     * The title may carry <em> highlight tags; onCreate strips them before showing or forwarding
     * it.
     */
    public static void start(Context context, String title, String hospitalId, String sectionId) {
        Intent intent = new Intent(context, SearchHospitalSectionDetailActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_HOSPITAL_ID, hospitalId);
        intent.putExtra(EXTRA_SECTION_ID, sectionId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_hospital_section_detail);

        Intent intent = getIntent();
        // Example: "<em>Cardio</em>logy" becomes "Cardiology", and this stripped title is also
        // what the more buttons pass on.
        this.title = stripEmTags(intent.getStringExtra(EXTRA_TITLE));
        this.hospitalId = intent.getStringExtra(EXTRA_HOSPITAL_ID);
        this.sectionId = intent.getStringExtra(EXTRA_SECTION_ID);

        showHeader();
        setTitleText(title);

        findViews();

        bindClicks();

        userAdapter = new DoctorAdapter(this, false);
        userList.setAdapter(userAdapter);

        videoAdapter = new SearchFeedsAdapter2(this);
        videoList.setAdapter(videoAdapter);

        userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                UserInfo userInfo = UserSessionManager.getInstance().getUserInfo();
                // Unlike the pull-to-refresh list in SearchHSMoreActivity, the position goes
                // straight to the adapter. A null user or a missing session user ends the click.
                UserInfo user = userAdapter.getUser(i);
                if (user == null || userInfo == null) {
                    return;
                }

                // Both branches open the tapped user's home page.
                if (userInfo.getUid() != user.getUid()) {
                    // start the home page
                    HomePageActivity.startWithUserId(SearchHospitalSectionDetailActivity.this, user.getUid());
                } else {
                    // start the home page
                    HomePageActivity.startWithUserId(SearchHospitalSectionDetailActivity.this, user.getUid());
                }
            }
        });

        videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                FeedInfo feedInfo = new FeedInfo();
                // Null entries are skipped; only the entry id is passed to the video detail
                // screen.
                SearchFeedsEntity entity = videoAdapter.getEntity(i);
                if (entity != null) {
                    feedInfo.setFid(entity.getId());
                    feedInfo.setVideo(entity.getVideo());
                    feedInfo.setAuthor(entity.getVideo().getCreator());
                    feedInfo.setTime(entity.getVideo().getTime());
                    VideoDetailActivityNew.start(SearchHospitalSectionDetailActivity.this, feedInfo.getFid());
                }
            }
        });

        // Both requests start together and may finish in either order; each one updates visibility
        // on its own.
        loadUsers();

        loadVideos();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_cancel:
                finish();
                break;
            case R.id.search_user_load_more:
                // Argument order matches startUserMore(title, section, hospital); the ids are
                // forwarded as they came in this screen's intent.
                SearchHSMoreActivity.startUserMore(this, title, sectionId, hospitalId);
                break;
            case R.id.search_video_load_more:
                SearchHSMoreActivity.startVideoMore(this, title, sectionId, hospitalId);
                break;
        }
    }

    private void findViews() {
        emptyView = findViewById(R.id.search_nothing);
        resultView = findViewById(R.id.search_result);
        userSection = findViewById(R.id.search_result_user);
        videoSection = findViewById(R.id.search_result_video);

        userList = (ListView) findViewById(R.id.search_user_items);
        userMoreButton = (Button) findViewById(R.id.search_user_load_more);

        videoList = (ListView) findViewById(R.id.search_video_items);
        videoMoreButton = (Button) findViewById(R.id.search_video_load_more);
    }

    private void bindClicks() {
        userMoreButton.setOnClickListener(this);
        videoMoreButton.setOnClickListener(this);
    }

    private void loadUsers() {
        // Fetches page "0" with "3" as the last field, filtered by section and hospital. The
        // section is hidden in both callbacks and becomes visible only when filtering leaves at
        // least one user.
        FeedApi.searchDetailUsers("SearchHospitalSectionDetailActivity", new FeedRecmdUsersParams("0", sectionId, hospitalId, "3"), UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {
            @Override
            public void onFailure(String url, Exception e) {
                userSection.setVisibility(View.GONE);
                handleHttpError(url, e);
                updateVisibility();
            }

            @Override
            public void onSuccess(String url, HttpResp response) {
                userSection.setVisibility(View.GONE);
                if (response.getCode() == 1) {
                    FeedRecmdUsersResp resp = response.parseData(FeedRecmdUsersResp.class);
                    if (resp != null) {
                        // Example: if the server returns three users including the signed-in one,
                        // two remain and the section is shown. If it returns only that user, the
                        // list is empty and the section stays hidden.
                        users = filterCurrentUser(resp.getList());
                        if (users != null && users.size() > 0) {
                            userSection.setVisibility(View.VISIBLE);
                            userAdapter.setUsers(users);
                        }
                    }
                } else {
                    // On an error code, users keeps its earlier value, and updateVisibility still
                    // counts it.
                    handleHttpCodeError(url, response.getCode(), response.getErrmsg());
                }
                updateVisibility();
            }
        });
    }

    private void loadVideos() {
        // Same request shape as loadUsers but for videos; the result list is used unfiltered.
        FeedApi.getRecommendVideos("SearchHospitalSectionDetailActivity", new FeedRecmdVideosParams("0", sectionId, hospitalId, "3"), UserSessionManager.getInstance().getToken(), false, new HttpManager.HttpCallback() {
            @Override
            public void onFailure(String url, Exception e) {
                handleHttpError(url, e);
                videoSection.setVisibility(View.GONE);
                updateVisibility();
            }

            @Override
            public void onSuccess(String url, HttpResp response) {
                videoSection.setVisibility(View.GONE);
                if (response.getCode() == 1) {
                    FeedRecmdVideosResp resp = response.parseData(FeedRecmdVideosResp.class);
                    if (resp != null) {
                        videos = resp.getList();
                        if (videos != null && videos.size() > 0) {
                            videoSection.setVisibility(View.VISIBLE);
                            videoAdapter.setEntities(videos);
                        } else {
                            videoSection.setVisibility(View.GONE);
                        }
                    } else {
                        videoSection.setVisibility(View.GONE);
                    }
                } else {
                    handleHttpCodeError(url, response.getCode(), response.getErrmsg());
                }
                updateVisibility();
            }
        });
    }

    // remove the current user
    private List<UserInfo> filterCurrentUser(List<UserInfo> users) {
        // Null input gives null output; a non-null input may yield an empty list, which the caller
        // treats like no data.
        if (users == null) {
            return null;
        }

        List<UserInfo> tmp = new ArrayList<>(10);
        // Compares each entry against the uid of the signed-in user from UserSessionManager.
        int currentUid = UserSessionManager.getInstance().getUserInfo().getUid();
        for (UserInfo user : users) {
            if (user.getUid() != currentUid) {
                tmp.add(user);
            }
        }

        return tmp;
    }

    private void updateVisibility() {
        // Results show when either list has items. For example, no users and 4 videos still shows
        // results, with only the video section visible. Because this runs after each response, the
        // screen can switch from empty to results when the second reply lands.
        if ((users != null && users.size() > 0) || (videos != null && videos.size() > 0)) {
            showResults();
        } else {
            showEmpty();
        }
    }

    private void showEmpty() {
        resultView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showResults() {
        resultView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Removes the literal <em> and </em> markup; null or empty input is returned as is.
     */
    private String stripEmTags(String str) {
        if (!TextUtils.isEmpty(str)) {
            str = str.replaceAll("<em>", "");
            str = str.replaceAll("</em>", "");
        }

        return str;
    }
}
