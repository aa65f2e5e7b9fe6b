/*
 * Plays the current live surgery broadcast and lists past broadcasts below it in a list with
 * pull-to-refresh and load-more. onCreate creates a LiveApi service through ApiClient. loadFeed
 * then fetches the current live feed, which, once shown, starts playback and enables sharing,
 * while loadHistory fetches history pages of 20 into the adapter. The page and totalPages fields
 * hold the paging state that loadHistory, onRefresh and onLoadMore share. Playback pauses in
 * onStop and resumes in onRestart, and the player and share helper are released in onDestroy.
 * Orientation changes switch full screen on and off, and back leaves full screen before it leaves
 * the screen.
 */
package com.cydelix.sk2.view.activity.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.net.FeedApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.RespCallback;
import com.cydelix.sk2.data.remote.api.LiveApi;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.v2.EFeed;
import com.cydelix.sk2.entry.v2.ELiveHistoryResp;
import com.cydelix.sk2.entry.v2.EMessage;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.util.ThirdShareHelper;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.activity.homepage.HomePageActivity;
import com.cydelix.sk2.view.activity.video.adapter.VideoDetailAdapter;
import com.cydelix.sk2.view.activity.video.adapter.VideoRecommendAdapter;

import java.util.Map;

/**
 * 手术转播
 */
public class VideoLiveActivity extends TitleBarActivity implements View.OnClickListener,
        OnLoadMoreListener, OnRefreshListener, ThirdShareHelper.ShareListener, VideoDetailAdapter.ItemActionListener {

    private SwipeToLoadLayout swipeLayout;
    private VideoPlayerLayout videoPlayer;
    private RecyclerView listView;
    private VideoRecommendAdapter adapter;
    private TextView authorText;
    private TextView sourceText;
    private TextView viewCountText;
    private LinearLayout infoLayout;

    /**
     * Stays null until loadFeed gets data; the share button and the author click both check it
     * first.
     */
    private EFeed feed;
    /**
     * The current page from the last history response. Pages count from zero, going by the page ==
     * totalPages - 1 check: with 3 pages, load-more turns off once page 2 arrives.
     */
    private int page = 0;
    private int totalPages = 1;
    /**
     * Follows the last reported orientation; onBackPressed reads it to decide whether back leaves
     * full screen or the screen.
     */
    private boolean fullScreen = false;
    private LiveApi videoService;
    private ThirdShareHelper shareHelper;

    public static void start(Context context) {
        Intent intent = new Intent(context, VideoLiveActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHeader();
        setTitleText(getString(R.string.surgery_live_title));
        // The share button does nothing until the live feed has loaded.
        setRightButton(View.VISIBLE, R.drawable.icon_bar_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feed != null) {
                    showShareDialog();
                }
            }
        });
        setContentView(R.layout.activity_video_live);
        videoService = ApiClient.createService(LiveApi.class);
        shareHelper = ThirdShareHelper.create(this, this);
        bindViews();
        bindListeners();
        // The live feed and the first history page are requested independently; each callback
        // updates only its own views.
        loadFeed();
        loadHistory(0);

    }

    private void bindViews() {
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        videoPlayer = (VideoPlayerLayout) findViewById(R.id.videoView);
        videoPlayer.setEnableTopLayout(false);
        listView = (RecyclerView) findViewById(R.id.swipe_target);
        adapter = new VideoRecommendAdapter(this);
        listView.setAdapter(adapter);
        authorText = (TextView) findViewById(R.id.authName);
        sourceText = (TextView) findViewById(R.id.fromContent);
        viewCountText = (TextView) findViewById(R.id.viewCount);
        infoLayout = (LinearLayout) findViewById(R.id.infoLayout);
    }

    private void bindListeners() {

        authorText.setOnClickListener(this);
        videoPlayer.setBaseActivity(this);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
    }

    /**
     * Hands the feed to both the player and the adapter, fills the doctor name, hospital and
     * section and the view count, then starts playback without waiting for a tap.
     */
    private void showFeed() {
        if (feed != null) {
            videoPlayer.setVideoInfo(feed);
            adapter.setFeed(feed);
            authorText.setText(feed.getDoctor_name());
            sourceText.setText(feed.getDoctor_hospital() + " | " + feed.getDoctor_section());
            viewCountText.setText("" + feed.getWatched_count());
            videoPlayer.onPlayClicked();
        }
    }

    @Override
    public void onFollowClick(int position) {

    }

    @Override
    public void onLikeClick(EMessage message, int position) {

    }

    /**
     * Every result shows the helper's message as a toast. Only result 0 is reported to the server,
     * as type 1 for Weibo and type 2 for the other targets, the same mapping showShareDialog uses;
     * both callbacks of that report are empty.
     */
    @Override
    public void onShareResult(ThirdShareHelper.ShareTo shareTo, int result, String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        if (result == 0) {
            int shareType = shareTo==ThirdShareHelper.ShareTo.WEIBO?1:2;
            FeedApi.shareFeedSuccess("VideoLiveActivity", feed.getId(), shareType, UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {
                @Override
                public void onFailure(String url, Exception e) {

                }

                @Override
                public void onSuccess(String url, HttpResp resp) {

                }
            });
        }
    }

    /**
     * Index 0 shares to WeChat, 1 to the timeline and any other index to Weibo, so the order must
     * match R.array.select_video_share. Each branch first asks the server for a share URL with
     * shareFeed (type 2 for both WeChat targets, 1 for Weibo). On code 1 it passes the thumbnail,
     * title, video intro and that URL to the share helper.
     */
    public void showShareDialog() {
        PromptDialogUtils.showSingleChoiceDialog(VideoLiveActivity.this, R.string.share, R.array.select_video_share, new PromptDialogUtils.IndexClickListener() {
            @Override
            public void onClick(int selectIndex) {
                showProgress(true);
                if (selectIndex == 0) {// 微信分享
                    FeedApi.shareFeed("VideoLiveActivity", feed.getId(), 2, UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {
                        @Override
                        public void onFailure(String url, Exception e) {
                            handleHttpError(url, e);
                            showProgress(false);
                        }

                        @Override
                        public void onSuccess(String url, HttpResp resp) {
                            showProgress(false);
                            if (resp.getCode() != 1) {
                                handleHttpCodeError(url, resp.getCode(), resp.getErrmsg());
                                return;
                            }
                            // The data is read as a raw Map and only its "shareUrl" entry is used.
                            // The feed's extra must be non-null for the intro.
                            Map<String, String> map = resp.parseData(Map.class);
                            String shareUrl = map.get("shareUrl");
                            shareHelper.share(ThirdShareHelper.ShareTo.WECHAT, feed.getNetworkThumbUrl(), feed.getTitle(),
                                    feed.getExtra().getVideo_intro(), shareUrl);
                        }
                    });
                } else if (selectIndex == 1) {// 朋友圈分享
                    FeedApi.shareFeed("VideoLiveActivity", feed.getId(), 2, UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {
                        @Override
                        public void onFailure(String url, Exception e) {
                            handleHttpError(url, e);
                            showProgress(false);
                        }

                        @Override
                        public void onSuccess(String url, HttpResp resp) {
                            showProgress(false);
                            if (resp.getCode() != 1) {
                                handleHttpCodeError(url, resp.getCode(), resp.getErrmsg());
                                return;
                            }
                            Map<String, String> map = resp.parseData(Map.class);
                            String shareUrl = map.get("shareUrl");
                            shareHelper.share(ThirdShareHelper.ShareTo.TIMELINE, feed.getNetworkThumbUrl(), feed.getTitle(),
                                    feed.getExtra().getVideo_intro(), shareUrl);
                        }
                    });
                } else {
                    FeedApi.shareFeed("VideoLiveActivity", feed.getId(), 1, UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {
                        @Override
                        public void onFailure(String url, Exception e) {
                            handleHttpError(url, e);
                            showProgress(false);
                        }

                        @Override
                        public void onSuccess(String url, HttpResp resp) {
                            showProgress(false);
                            if (resp.getCode() != 1) {
                                handleHttpCodeError(url, resp.getCode(), resp.getErrmsg());
                                return;
                            }
                            Map<String, String> map = resp.parseData(Map.class);
                            String shareUrl = map.get("shareUrl");
                            shareHelper.share(ThirdShareHelper.ShareTo.WEIBO, feed.getNetworkThumbUrl(), feed.getTitle(),
                                    feed.getExtra().getVideo_intro(), shareUrl);
                        }
                    });
                }
            }
        });
    }

    /**
     * The progress indicator shows when the request starts and hides on any state change. Only
     * non-null data replaces feed and refreshes the views.
     */
    private void loadFeed() {
        request(videoService.getCurrentLive(), new RespCallback<EFeed>() {
            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onSuccess(EFeed data) {
                if (data != null) {
                    feed = data;
                    showFeed();
                }
            }

            @Override
            public void onStateChanged(State state) {
                showProgress(false);
            }
        });
    }

    /**
     * The page parameter hides the field. The field is set from the response's current page, while
     * the requested page picks the adapter flag: a refresh (page 0) passes true and load-more
     * passes false.
     */
    private void loadHistory(final int page) {

        request(videoService.getLiveHistory(page, 20), new RespCallback<ELiveHistoryResp>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ELiveHistoryResp data) {
                if (data != null) {
                    VideoLiveActivity.this.page = data.getCurrent_page();
                    VideoLiveActivity.this.totalPages = data.getAll_page();
                    // Load-more stays off until onRefresh turns it back on.
                    if (VideoLiveActivity.this.page == VideoLiveActivity.this.totalPages - 1) {
                        swipeLayout.setLoadMoreEnabled(false);
                    }
                    if (page == 0) {
                        adapter.addFeeds(data.getList(), true);
                    } else {
                        adapter.addFeeds(data.getList(), false);
                    }
                }
            }

            @Override
            public void onStateChanged(State state) {
                // Stops both spinners on any state change, whichever gesture started the request.
                swipeLayout.setRefreshing(false);
                swipeLayout.setLoadingMore(false);
            }
        });
    }

    /**
     * Android calls this only for configuration changes the activity says it handles itself.
     * Landscape means full screen for both the window and the player.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen = true;
        } else {
            fullScreen = false;
        }
        setFullScreen(fullScreen);
        videoPlayer.setFullScreen(fullScreen);
        videoPlayer.refreshDrawableState();
    }

    /**
     * In full screen, back only asks the player to leave full screen; the screen is left only from
     * portrait.
     */
    @Override
    public void onBackPressed() {
        if (!fullScreen) {
            super.onBackPressed();
            finish();
        } else {
            videoPlayer.onExitFullScreen();
        }
    }

    /**
     * Placed in onRestart, so playback resumes only after a stop and not on the first start; it
     * pairs with the pause in onStop.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (videoPlayer != null) {
            videoPlayer.resumePlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (videoPlayer != null) {
            videoPlayer.pausePlay();
        }
    }


    /**
     * The list adapter is detached before the base teardown; after it, the player and the share
     * helper are released.
     */
    @Override
    protected void onDestroy() {
        listView.setAdapter(null);
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        shareHelper.release();
    }

    @Override
    public void onLoadMore() {
        swipeLayout.setLoadingMore(true);
        // Asks for the page after the one the server last reported.
        loadHistory(page + 1);
    }

    @Override
    public void onRefresh() {
        // Resets paging and turns load-more back on, since loadHistory turns it off on the last
        // page.
        totalPages = 1;
        page = 0;
        swipeLayout.setLoadMoreEnabled(true);
        loadHistory(page);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.authName:
                // Needs both the feed and its extra before opening the doctor's home page.
                if (feed != null && feed.getExtra() != null) {
                    HomePageActivity.startWithUserId(VideoLiveActivity.this, feed.getExtra().getDoctor_id());
                }
                break;
        }

    }
}
