/*
 * Lists the videos for the tag named by the extra_sky intent extra in a pull-to-refresh list,
 * requesting them with filter 12. Opening the screen or pulling down requests from start 0 and
 * replaces the list. Pulling up requests lastPage + 1 and appends the results, and lastPage takes
 * the response's page only when that page returned entries. Tapping a row opens
 * VideoDetailActivityNew with the entry's id.
 */
package com.cydelix.sk2.view.activity.video;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.FeedInfo;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.param.FeedByKeyParams;
import com.cydelix.sk2.entry.resp.FeedByKeyResp;
import com.cydelix.sk2.entry.resp.SearchFeedsEntity;
import com.cydelix.sk2.net.FeedApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.adapter.SearchFeedsAdapter2;

import java.util.LinkedList;
import java.util.List;

/**
 * 查看某个标签的所有视频页面
 */
public class VideoTagActivity extends TitleBarActivity implements View.OnClickListener {

    private static final String logTag = "VideoTagActivity";

    private PullToRefreshListView listView;
    private SearchFeedsAdapter2 adapter;
    private List<SearchFeedsEntity> feeds;

    /**
     * Replaced in onCreate by the intent extra, which may be null there.
     */
    private String tag = "";
    /**
     * Page number from the last append that returned entries; each pull-up asks for the page after
     * it.
     */
    private int lastPage = 0;
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.tag = getIntent().getStringExtra("extra_sky");
        initData();
        setTitleText(getString(R.string.video_tag_title, tag));
        setContentView(R.layout.activity_video_tag);
        initList();
        initListeners();

        loadFeeds(12, 0);
    }

    private void initData() {
        feeds = new LinkedList<>();
    }

    private void initList() {
        listView = (PullToRefreshListView) findViewById(R.id.tag_more_list);
        // The adapter starts with no data; loadFeeds supplies the entries through setEntities.
        adapter = new SearchFeedsAdapter2(this, null, org.xutils.common.util.DensityUtil.dip2px(15f));
        listView.setAdapter(adapter);
    }

    private void initListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //非分页
                loadFeeds(12, 0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //分页逻辑
                loadFeeds(12, (lastPage + 1));
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FeedInfo feedInfo = new FeedInfo();

                // The position is offset by one because the pull-to-refresh list puts a header row
                // before the data, so row 1 maps to feeds index 0.
                SearchFeedsEntity entity = feeds.get(position - 1);

                feedInfo.setFid(entity.getId());
                feedInfo.setVideo(entity.getVideo());
                feedInfo.setAuthor(entity.getVideo().getCreator());
                feedInfo.setTime(entity.getVideo().getTime());

                // Only the entity id is passed on to the detail screen.
                VideoDetailActivityNew.start(VideoTagActivity.this, feedInfo.getFid());
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private void loadFeeds(int filter, int start) {
        // start is sent as given: 0 for a reload, otherwise a page number.
        FeedByKeyParams params = new FeedByKeyParams(tag, filter, start);
        FeedApi.getVideosByKey(logTag, params,
                UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {
            @Override
            public void onFailure(String url, Exception e) {
                handleHttpError(url, e);
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(String url, HttpResp resp) {
                // The refresh indicator is stopped on both callbacks, whatever code comes back.
                listView.onRefreshComplete();
                if (resp.getCode() == 1) {
                    FeedByKeyResp response = resp.parseData(FeedByKeyResp.class);
                    // The list comes from initData; it is created here only if missing, and reused after that.
                    if (feeds == null) {
                        feeds = new LinkedList<>();
                    }

                    // 分页
                    if (start == 0) {                                               //重新加载
                        feeds.clear();
                        lastPage = 0;
                    } else {                                                        //分页

                        List<SearchFeedsEntity> rs = response.getList();
                        if (rs != null && rs.size() > 0 ) {                             //加载更多判断大于0
                            lastPage = response.getPage();
                        }
                    }

                    feeds.addAll(response.getList());
                    // The adapter receives the same list instance every time, together with the
                    // tag.
                    adapter.setEntities(feeds, tag);
                } else {
                    handleHttpCodeError(url, resp.getCode(), resp.getErrmsg());
                }
            }
        });
    }
}
