/*
 * Lists the user's own published videos in a pull-to-refresh list, with a title showing how many
 * there are. The count comes first from the launching intent and is replaced by the server's count
 * after each successful load. Every onResume reloads page 0 with a progress indicator; a pull-down
 * reloads page 0 without it, and a pull-up asks for the page after pageNo. Tapping a row acts on
 * the video's status: it opens the detail screen, the review screen or an encoding error dialog.
 */
package com.cydelix.sk2.view.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.net.HttpManager.HttpCallback;
import com.cydelix.sk2.net.PublishApi;
import com.cydelix.sk2.entry.FeedInfo;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.param.PublishListParams;
import com.cydelix.sk2.entry.resp.MyPublishResp;
import com.cydelix.sk2.entry.resp.PublishListResp;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.adapter.PublishAdapter;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.activity.video.VideoDetailActivityNew;
import com.cydelix.sk2.view.activity.video.VideoReviewActivity;

import java.util.ArrayList;
import java.util.List;

public class MyPublishActivity extends TitleBarActivity implements View.OnClickListener {
    private PullToRefreshListView recordList;
    private View emptyLayout;
    private TextView emptyHint;
    private PublishAdapter adapter;

    /**
     * Shared with the adapter, which gets it at construction and again through setPublishes after
     * each load.
     */
    private List<PublishListResp> publishes = new ArrayList<>();
    /**
     * Changes only when the server returns a non-empty list, or when a page-0 answer is empty.
     */
    private int pageNo = 0;

    /**
     * Starts as the intent extra and is then overwritten by the server count.
     */
    private int publishCount;

    /**
     * The count travels under "extra_publish_counts", which readPublishCount reads back,
     * defaulting to 0.
     */
    public static void start(Context activity, int count) {
        Intent intent = new Intent(activity, MyPublishActivity.class);
        intent.putExtra("extra_publish_counts", count);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_publish_list);
        // Must run before setTitleText, since the title is formatted with publishCount.
        readPublishCount();
        showHeader();
        setTitleText(getString(R.string.my_publish_title, publishCount));
        // Created before initList, which attaches it to the list.
        adapter = new PublishAdapter(this, publishes);
        initViews();
        initList();
        // Runs after initViews, because emptyHint is looked up there.
        emptyHint.setText(R.string.empty_my_publish_msg);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 0 on every resume, so the list and count are fresh after returning from a
        // detail or review screen.
        loadPublishes(0, true);
    }

    private void initViews(){
        recordList = (PullToRefreshListView) findViewById(R.id.content_list);

        emptyLayout = findViewById(R.id.emptyBg);
        emptyHint = (TextView) findViewById(R.id.message_list_empty_hint);


        recordList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPublishes(0, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPublishes(pageNo + 1, false);
            }
        });
    }

    /**
     * showLoading is true only from onResume; it is captured so the callback hides exactly the
     * progress indicator this call showed.
     */
    private void loadPublishes(final int nextPageNo, final boolean showLoading) {
        if (showLoading) {
            showProgress(true);
        }

        PublishApi.listPublish("MyPublishActivity", new PublishListParams(String.valueOf(nextPageNo)), UserSessionManager.getInstance().getToken(), new HttpCallback() {
            @Override
            public void onFailure(String url, Exception error) {
                recordList.onRefreshComplete();
                // 菊花去掉
                if (showLoading) {
                    showProgress(false);
                }
                // The empty view is attached only after a response, so it doesn't show while the
                // first load runs.
                recordList.setEmptyView(emptyLayout);
                handleHttpError(url, error);
            }

            @Override
            public void onSuccess(String url, HttpResp rsp) {
                recordList.onRefreshComplete();
                if (showLoading) {
                    showProgress(false);
                }
                recordList.setEmptyView(emptyLayout);

                if (rsp.getCode() == 1) {
                    MyPublishResp myPublishResp = rsp.parseData(MyPublishResp.class);
                    if (myPublishResp != null) {
                        List<PublishListResp> list = myPublishResp.getList();
                        // An empty or missing list for a later page leaves publishes and pageNo as
                        // they were; for page 0 it empties the list. The count and title are still
                        // refreshed below.
                        if (list != null && list.size() > 0) {
                            // Example: a pull-up for page 2 that the server answers as page 2
                            // appends that page's items after the current ones.
                            pageNo = myPublishResp.getPage();
                            // 刷新
                            if (pageNo == 0) {
                                publishes.clear();
                                publishes.addAll(list);
                            }
                            // 加载更多
                            else {
                                publishes.addAll(list);
                            }
                            adapter.setPublishes(publishes);
                        } else if (nextPageNo == 0) {
                            pageNo = 0;
                            publishes.clear();
                            adapter.setPublishes(publishes);
                        }
                        // Refreshed after every successful response, even when the page brought no
                        // items.
                        publishCount = myPublishResp.getCount();
                        setTitleText(getString(R.string.my_publish_title, publishCount));
                    }
                } else {
                    handleHttpCodeError(url, rsp.getCode(), rsp.getErrmsg());
                }
            }
        });
    }

    // 初始化list
    private void initList() {
        recordList.setAdapter(adapter);
        recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts the pull-to-refresh header, so position 1 is publishes[0].
                PublishListResp item = publishes.get(position - 1);
                int status = item.getVideoInfo().getStatus();
                // Statuses 0 to 2 open the detail screen, 6 opens the review screen and 7 shows
                // the encoding error dialog.
                switch (status) {
                    case 0:
                    case 1:
                    case 2:
                        // open the video detail page
                        FeedInfo feedInfo = new FeedInfo();
                        // If the id doesn't parse, the time is never parsed either, so both stay
                        // 0; for example an id of "x" gives fid 0 even when the time is valid.
                        int feedId = 0;
                        long publishDate = 0;
                        try {
                            feedId = Integer.parseInt(item.getId());
                            publishDate = Long.parseLong(item.getTime());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        feedInfo.setFid(feedId);

                        feedInfo.setVideo(item.getVideoInfo());
                        feedInfo.setAuthor(UserSessionManager.getInstance().getUserInfo());
                        feedInfo.setTime(publishDate);
                        // Only the fid goes on to the detail screen.
                        VideoDetailActivityNew.start(MyPublishActivity.this, feedInfo.getFid());
                        break;
                    case 7:
                        // Shows the encoding error with no title and no listener.
                        PromptDialogUtils.showOkCancelDialog(MyPublishActivity.this, null, getString(R.string.video_review_error_encoding), null);
                        break;
                    case 6:
                        // Passes the item's video info to the review screen.
                        VideoReviewActivity.start(MyPublishActivity.this,item.getVideoInfo());
                        break;
                    default:
                        // other states open nothing
                        break;
                }
            }
        });
    }

    // 读取动态数量
    private int readPublishCount() {
        // Defaults to 0 when the activity was started without the extra.
        publishCount = getIntent().getIntExtra("extra_publish_counts", 0);
        return publishCount;
    }
}
