/*
 * Shows a paged, pull-to-refresh list of recommended videos for one section, whose id, name and
 * filter flag arrive as intent extras. onCreate wires the list, its refresh and item-click
 * listeners, then requests page 0. Every request goes through loadVideos, whose callback updates
 * the shared paging state (currentPage, totalPages) and either replaces or appends the adapter's
 * feeds. Pulling down reloads page 0, pulling up asks for the next page until the last known page
 * is reached, and tapping a row opens that video's detail screen.
 */
package com.cydelix.sk2.view.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.FeedInfo;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.param.FeedRecmdVideosParams;
import com.cydelix.sk2.entry.resp.FeedRecmdVideosResp;
import com.cydelix.sk2.entry.resp.SearchFeedsEntity;
import com.cydelix.sk2.net.FeedApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.activity.main.FollowActivity;
import com.cydelix.sk2.view.activity.video.VideoDetailActivityNew;
import com.cydelix.sk2.view.adapter.SearchFeedsAdapter;

import org.xutils.x;

public class FindMoreVideosActivity extends TitleBarActivity {

    private PullToRefreshListView videoList;
    private SearchFeedsAdapter videoAdapter;
    /**
     * Page count from the last successful response. It stays 0 until one arrives, so a pull-up
     * before that takes the no-more branch, because 0 < -1 is false.
     */
    private int totalPages;
    /**
     * Zero-based index of the last page loaded. A reload resets it to 0; otherwise it is taken
     * from the response's own page number.
     */
    private int currentPage;
    private View emptyView;
    private int sectionId;
    /**
     * Read from the extra_filter extra, false when absent, and passed unchanged to every
     * FeedApi.getRecommendVideos call.
     */
    private boolean filterEnabled;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_more);
        showHeader();
        setRightButton(View.VISIBLE, R.drawable.app_search_blue, new View.OnClickListener() {
            @Override public void onClick(View v) {
                FollowActivity.start(FindMoreVideosActivity.this);
            }
        });
        Intent i = getIntent();
        // A missing section extra gives section id 0, which is still sent as the section
        // parameter.
        sectionId = i.getIntExtra("extra_section_id", 0);
        filterEnabled = i.getBooleanExtra("extra_filter", false);
        setTitleText(i.getStringExtra("extra_section_name"));

        videoList = (PullToRefreshListView) findViewById(R.id.find_more_videos_item);
        emptyView = findViewById(R.id.emptyBg);
        videoAdapter = new SearchFeedsAdapter(this);
        videoList.setAdapter(videoAdapter);

        videoList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadVideos(sectionId, 0);
            }

            @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pages are zero-based, so with totalPages 3 the pages are 0, 1 and 2. From
                // currentPage 1 this asks for page 2; from currentPage 2 it stops.
                if (currentPage < totalPages - 1) {
                    loadVideos(sectionId, currentPage + 1);
                } else {
                    // No request runs on this path, so no callback would end the pull-up
                    // indicator; the delayed call below does that instead.
                    Toast.makeText(FindMoreVideosActivity.this, "无更多内容", Toast.LENGTH_SHORT).show();
                    // 延迟300毫秒后结束刷新状态
                    x.task().postDelayed(new Runnable() {
                        @Override public void run() {
                            videoList.onRefreshComplete();
                        }
                    }, 300);
                }
            }
        });
        videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FeedInfo info = new FeedInfo();
                // The pull-to-refresh list puts a header row before the items, so click positions
                // are one higher than adapter indexes: position 1 is feed 0.
                SearchFeedsEntity feed = videoAdapter.getFeed(position - 1);
                info.setFid(feed.getId());
                info.setVideo(feed.getVideo());
                info.setAuthor(feed.getVideo().getCreator());
                info.setTime(feed.getVideo().getTime());
                VideoDetailActivityNew.start(FindMoreVideosActivity.this, info.getFid());
            }
        });

        loadVideos(sectionId, 0);
    }

    /**
     * Requests one page of 15 videos for the section. Page 0 replaces the list and any other page
     * is appended. Both callbacks end the progress spinner and the refresh indicator whether or
     * not data came back.
     */
    private void loadVideos(int sectionId, int page) {
        showProgress(true);
        FeedApi.getRecommendVideos("FindMoreVideosActivity", new FeedRecmdVideosParams(String.valueOf(page),
                String.valueOf(sectionId), null, "15"), UserSessionManager.getInstance().getToken(), filterEnabled,
                new HttpManager.HttpCallback() {
                    @Override public void onFailure(String requestSign, Exception e) {
                        showProgress(false);
                        videoList.onRefreshComplete();
                        // The empty background is attached only after a response, so it stays
                        // hidden while the first page is still loading.
                        videoList.setEmptyView(emptyView);
                        handleHttpError(requestSign, e);
                    }

                    @Override public void onSuccess(String requestSign, HttpResp resp) {
                        showProgress(false);
                        videoList.onRefreshComplete();
                        videoList.setEmptyView(emptyView);
                        // Code 1 marks success. Any other code goes to handleHttpCodeError and
                        // leaves the list and paging state as they were; a null parse does the
                        // same.
                        if (resp.getCode() == 1) {
                            FeedRecmdVideosResp videos = resp.parseData(FeedRecmdVideosResp.class);
                            if (videos != null) {
                                totalPages = videos.getAllPage();
                                if (page == 0) {
                                    videoAdapter.setFeeds(videos.getList());
                                    currentPage = 0;
                                } else {
                                    videoAdapter.addFeeds(videos.getList());
                                    // Appended pages take the page number the server reports
                                    // rather than the requested one, so the next pull-up continues
                                    // from there.
                                    currentPage = videos.getPage();
                                }
                            }
                        } else {
                            handleHttpCodeError(requestSign, resp.getCode(), resp.getErrmsg());
                        }
                    }
                });
    }
}
