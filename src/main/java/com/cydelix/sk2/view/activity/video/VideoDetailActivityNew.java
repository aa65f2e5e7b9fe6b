/*
 * Shows one video feed: it reads a feed id from a deep link or from extras, fetches the feed on
 * every onStart, then fills the header, the player and a sectioned list whose four tabs follow
 * scrolling in both directions. A successful fetch starts three more steps: caching the start and
 * end frame ads, fetching a dialog ad, and fetching a voucher count. The last two share one
 * floating button, and its Integer tag (0 for the ad, 1 for the coupon) decides what a click does.
 * The bottom buttons lead to customer service, questions, purchase, evaluation or playback,
 * depending on who owns the video and whether it must be bought. Sharing first asks the server for
 * a link for the chosen platform, then reports success back. Lifecycle hooks pause and resume
 * playback, switch to full screen on rotation, and cancel tagged requests on destroy.
 */
package com.cydelix.sk2.view.activity.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserInfoCache;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.ErrorHandler;
import com.cydelix.sk2.data.remote.RespCallback;
import com.cydelix.sk2.data.remote.api.VoucherApi;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.event.JsShareEvent;
import com.cydelix.sk2.entry.param.Valid;
import com.cydelix.sk2.entry.resp.VoucherSizeResp;
import com.cydelix.sk2.entry.v2.DialogAd;
import com.cydelix.sk2.entry.v2.EFeed;
import com.cydelix.sk2.entry.v2.EFeedAdInfo;
import com.cydelix.sk2.entry.v2.EMessage;
import com.cydelix.sk2.net.FeedApi;
import com.cydelix.sk2.net.FeedInteractApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.download.DownloadManager2;
import com.cydelix.sk2.pay.PayLauncher;
import com.cydelix.sk2.pay.PayMethod;
import com.cydelix.sk2.pay.order.FeedOrder;
import com.cydelix.sk2.salon.activity.QuestionCeateActivity;
import com.cydelix.sk2.ui.msg.attachment.FeedAttachment;
import com.cydelix.sk2.ui.web.DialogActionListener;
import com.cydelix.sk2.ui.web.WebDialog;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.util.EventBusHolder;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.util.ThirdShareHelper;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.activity.video.adapter.VideoDetailAdapter;
import com.cydelix.sk2.view.component.ToastUtil;
import com.cydelix.sk2.view.fragment.main.CreateTeamTask;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Listens for its own clicks, web dialog actions, share results, player callbacks and list item
 * actions, so every callback works on the fields below.
 */
public class VideoDetailActivityNew extends TitleBarActivity implements
        View.OnClickListener, DialogActionListener,
        ThirdShareHelper.ShareListener, VideoPlayerLayout.PlayerListener,
        VideoDetailAdapter.ItemActionListener {
    /**
     * Opens the detail for a feed id. NEW_TASK lets a context that is not an Activity start it.
     * The notification type stays -1, so no tab jump happens.
     */
    public static void start(Context context, int fid) {
        Intent intent = new Intent(context, VideoDetailActivityNew.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_fid", fid);
        context.startActivity(intent);
    }

    /**
     * Passes the notification type along with the ids. Types 201, 202 and 204 later make
     * bindFeedInfo select the second tab. Unlike start, this adds no NEW_TASK flag.
     */
    public static void startFromNotify(Context context,
                                       int notifyType, int fid, int vid, int cid, int baseCid) {
        Intent intent = new Intent(context, VideoDetailActivityNew.class);
        intent.putExtra("extra_notify_type", notifyType);
        intent.putExtra("extra_fid", fid);
        intent.putExtra("extra_vid", vid);
        intent.putExtra("extra_cid", cid);
        intent.putExtra("extra_base_cid", baseCid);
        context.startActivity(intent);
    }

    /**
     * -1 means no feed. onStart loads only when this is positive, so if no usable id ever arrives,
     * no request is made.
     */
    private int feedId = -1;
    /**
     * Reset to -1 after the delayed tab jump, so a reload in a later onStart does not jump again.
     */
    private int notifyType = -1;
    private int videoId = -1;
    private int channelId = -1;
    private int baseChannelId = -1;
    /**
     * Null until the first successful load and replaced on each later one. Some handlers check it
     * for null; others assume a load has already happened.
     */
    private EFeed feed;
    private CoordinatorLayout bottomLayout;
    private LinearLayout scrollHeader;
    private TabLayout tabLayout;
    private RecyclerView detailList;
    private LinearLayout serviceLayout;
    private TextView serviceButton;
    private TextView messageButton;
    private TextView buyButton;
    private TextView evaluateButton;
    private View divider;
    private LinearLayoutManager layoutManager;
    private VideoDetailAdapter adapter;
    private ThirdShareHelper shareHelper;
    private DialogAd dialogAd;
    private String teamId;

    /**
     * True while the user drags the list. The floating button is dimmed to 0.3 alpha while
     * scrolling and restored afterwards.
     */
    private boolean isScrolling = false;
    /**
     * When true, updateFlowAlpha leaves the button's alpha as it is.
     */
    private boolean flowViewPinned = false;
    /**
     * Voucher service created once per activity instance and used by loadVoucherCount.
     */
    private VoucherApi api = ApiClient.createService(VoucherApi.class);
    /**
     * Reset to 0 when each voucher request starts. payWithCoupon does nothing while it is 0.
     */
    private int couponCount = 0;
    /**
     * Set from the intent and true by default. The first customer-service chat gets the feed as an
     * attachment, then the flag is cleared so later chats go without it.
     */
    private boolean shouldAttachFeed;

    private LinearLayout priceLayout;
    private TextView titleText;
    private TextView priceText;
    private TextView publishMsgText;
    private TextView viewCountText;
    private RatingBar scoreBar;
    private TextView scoreText;

    // 底部悬浮按钮
    private ImageView flowView;
    /**
     * Kept so that a tap is ignored while an earlier team task is still pending or running.
     */
    private CreateTeamTask serviceTask;
    private VideoPlayerLayout playerLayout;

    /**
     * Built once from the first dialogAd and reused afterwards. It is dismissed when dialogAd is
     * found to be null.
     */
    private WebDialog adDialog;
    /**
     * Unique for each detail request (TAG plus the current millis). A new load can then cancel
     * only the previous detail call and leave other TAG requests running.
     */
    private String requestTag;
    /**
     * Mirrors landscape orientation. onBackPressed uses it to leave full screen instead of
     * closing.
     */
    private boolean fullScreen = false;

    /**
     * The intent is parsed before the views are built, so feedId is ready when onStart runs.
     * Listeners bind only after initViews has found every view. The bus registration is undone in
     * onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareHelper = ThirdShareHelper.create(this, this);
        parseIntent(getIntent());
        setContentView(R.layout.activity_video_detail_new);
        initViews();
        bindListeners();
        teamId = UserSessionManager.getInstance().getTeamId();
        EventBusHolder.getInstance().getBus().register(this);
    }

    /**
     * Both the list adapter and the player call back into this activity, through setListener and
     * setPlayerListener.
     */
    private void initViews() {
        bottomLayout = (CoordinatorLayout) findViewById(R.id.bottomLayout);
        titleText = (TextView) findViewById(R.id.videoTitle);
        priceText = (TextView) findViewById(R.id.videoPrice);
        priceLayout = (LinearLayout) findViewById(R.id.priceLayout);
        publishMsgText = (TextView) findViewById(R.id.videoPublisMsg);
        viewCountText = (TextView) findViewById(R.id.viewCountText);
        scoreBar = (RatingBar) findViewById(R.id.scoreRatingBar);
        scoreText = (TextView) findViewById(R.id.scoreText);
        scrollHeader = (LinearLayout) findViewById(R.id.scrolling_header);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        detailList = (RecyclerView) findViewById(R.id.detailListView);
        serviceButton = (TextView) findViewById(R.id.serviceBtn);
        messageButton = (TextView) findViewById(R.id.messageBtn);
        buyButton = (TextView) findViewById(R.id.buyBtn);
        evaluateButton = (TextView) findViewById(R.id.evaluateBtn);
        divider = findViewById(R.id.sp);
        serviceLayout = (LinearLayout) findViewById(R.id.serviceLayout);
        flowView = (ImageView) findViewById(R.id.mFlowView);
        layoutManager = new LinearLayoutManager(this);
        detailList.setLayoutManager(layoutManager);
        adapter = new VideoDetailAdapter(this);
        adapter.setListener(this);
        detailList.setAdapter(adapter);

        playerLayout = (VideoPlayerLayout) findViewById(R.id.videoView);
        playerLayout.setPlayerListener(this);
        playerLayout.setBaseActivity(this);
        playerLayout.setShowMember(true);
    }

    /**
     * The tab listener is the only path from a tab tap to list scrolling. syncTabWithPosition
     * detaches it briefly so that the list and the tabs do not drive each other in a loop.
     */
    private void bindListeners() {
        serviceButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        evaluateButton.setOnClickListener(this);
        flowView.setOnClickListener(this);
        tabLayout.setOnTabSelectedListener(new TabSelectedListener());
        detailList.addOnScrollListener(new ScrollListener());
    }

    /**
     * Called from every onStart, so returning to the screen fetches the feed again. The previous
     * detail call still in flight is cancelled first, so only the newest request is left to
     * answer.
     */
    private void loadDetail(int id) {
        if (!TextUtils.isEmpty(requestTag)) {
            HttpManager.getInstance().cancelCallsWithTag(requestTag);
        }
        requestTag = TAG + "-" + String.valueOf(System.currentTimeMillis());
        String token = UserSessionManager.getInstance().getToken();
        FeedInteractApi.getFeedList(requestTag, id, token,
                new HttpManager.HttpCallback() {
                    @Override
                    public void onFailure(String url, Exception ex) {
                        showProgress(false);
                        LogUtils.error(TAG, "[" + requestTag + "]onFailure:url" + url + ",Exception:" + ex.getMessage());
                        handleHttpError(url, ex);
                    }

                    @Override
                    public void onSuccess(String url, HttpResp resp) {
                        showProgress(false);
                        int code = resp.getCode();
                        LogUtils.debug(TAG, "[" + requestTag + "]onSuccess, url: " + url + ",code:" + code);

                        // Code 1 means success. cacheAdFrames and bindFeedInfo read the new feed
                        // right away. loadAd and loadVoucherCount start separate requests whose
                        // callbacks arrive later and in either order.
                        if (code == 1) {
                            feed = resp.parseData(EFeed.class);
                            cacheAdFrames();
                            loadAd();
                            loadVoucherCount();
                            bindFeedInfo();
                            adapter.setFeed(feed);
                            playerLayout.setVideoInfo(feed);
                        } else {
                            handleHttpCodeError(url, resp.getCode(), resp.getErrmsg());
                        }
                    }
                });
    }

    /**
     * Picks the visible bottom action from three cases, checked in order: own video (buy and
     * evaluate both hidden), purchase needed (buy shown), otherwise evaluate shown. The buy
     * button's text is set in every case, even when it is hidden.
     */
    private void bindFeedInfo() {
        if (feed != null) {
            serviceLayout.setVisibility(View.VISIBLE);
            // 针对视频区分购买按钮评论按钮哪篇需要显示
            if (feed.getExtra().getDoctor_id() == UserSessionManager
                    .getInstance().getUid()) {
                // 属于自己发的 都显示观看
                buyButton.setText(getString(R.string.video_item_look));
                buyButton.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                evaluateButton.setVisibility(View.GONE);
            } else if (feed.getExtra().isNeedBuy()) {
                buyButton.setText(getString(R.string.video_item_buy));
                buyButton.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                evaluateButton.setVisibility(View.GONE);
            } else {
                buyButton.setText(getString(R.string.video_item_comment));
                buyButton.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                evaluateButton.setVisibility(View.VISIBLE);
            }
            // 针对是否订阅用户显示价钱逻辑
            boolean inMembership = UserSessionManager.getInstance().getUserInfo()
                    .getInMembership() == 1;

            if (inMembership || feed.getIs_sponsored() == 1 || feed.getIs_live() == 1) {
                // 订阅用户、赞助视频或直播不显示价格
                priceLayout.setVisibility(View.GONE);
            } else {
                priceLayout.setVisibility(View.VISIBLE);
            }
            titleText.setText(feed.getTitle());
            // The price is narrowed to float before CommonUtils.formatPrice formats it.
            priceText.setText(CommonUtils.formatPrice((float) feed.getPrice()));
            scoreBar.setRating(feed.getUser_rating());
            // The rating is joined with an empty string to show the raw number; for example, 4.5f
            // shows as "4.5".
            scoreText.setText(feed.getUser_rating() + "");
            // The localized suffix is appended straight after the publish time, with no separator
            // added.
            publishMsgText.setText(feed.getPublish_time() +
                    getString(R.string.video_detail_publish));
            viewCountText.setText(getString(R.string.video_detail_viewcount, feed.getWatched_count()));
            // The select runs 500 ms later on the xUtils task handler, after adapter.setFeed has
            // been called. Selecting the tab fires TabSelectedListener, which scrolls the list to
            // the question section.
            if (notifyType == 201
                    || notifyType == 202
                    || notifyType == 204) {
                // 处于加载刚开始的问题栏跳转
                org.xutils.x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // TAB 标签切换到“问题”模块
                        tabLayout.getTabAt(1).select();
                        notifyType = -1;
                    }
                }, 500L);
            }
        }
    }

    /**
     * Uses the plain TAG, so only onDestroy cancels it; a new loadDetail does not. Failures and
     * codes other than 1 are only logged, and the previous dialogAd and button state stay as they
     * were.
     */
    private void loadAd() {
        FeedInteractApi.getFeedAds(TAG, feedId, new HttpManager.HttpCallback() {
            @Override
            public void onFailure(String url, Exception ex) {
                LogUtils.error(TAG, "onFailure: url: " + url + ",Exception:" + ex.getMessage());
            }

            @Override
            public void onSuccess(String url, HttpResp resp) {
                LogUtils.debug(TAG, "onSuccess:url" + url);
                int code = resp.getCode();
                if (code == 1) {
                    // The first success shows the ad dialog at once, because updateAdDialog builds
                    // and shows it even with show set to false. The floating button is then set up
                    // for the ad.
                    dialogAd = resp.parseData(DialogAd.class);
                    updateAdDialog(false);
                    updateFlowView();
                } else {
                    LogUtils.error(TAG, "onSuccess:url" + url + ",code:" + code + ", message:" + resp.getErrmsg());
                }
            }
        });
    }


    /**
     * A null dialogAd dismisses any existing dialog. Otherwise the first call builds and shows the
     * dialog, and later calls show it again only when show is true. A dialog that already exists
     * keeps the ad it was built with, even if dialogAd changes later.
     */
    private void updateAdDialog(boolean show) {
        if (dialogAd == null) {
            if (adDialog != null) {
                adDialog.dismiss();
            }
            return;
        }

        if (adDialog == null) {
            adDialog = new WebDialog.WebDialogBuilder(this).addAd(dialogAd).build();
            adDialog.show();
        }
        if (show) {
            adDialog.show();
        }
    }

    /**
     * Tag 0 marks the button as the ad shortcut. Whichever of this and updateCouponButton runs
     * last sets the image and tag. For a feed that must be bought, a voucher count of 0 hides the
     * button even when an ad exists.
     */
    private void updateFlowView() {
        if (dialogAd == null) {
            flowView.setVisibility(View.GONE);
        } else {
            flowView.setImageResource(R.drawable.icon_conupon_share_samll);
            flowView.setVisibility(View.VISIBLE);
            flowView.setTag(Integer.valueOf(0));
        }
    }

    /**
     * isSide true dims the button to 0.3 alpha; false restores full opacity. A hidden or pinned
     * button is left untouched. The width and bounds are only logged.
     */
    private void updateFlowAlpha(boolean isSide) {
        LogUtils.debug(TAG, "pullSideFlowView isSide:" + isSide);
        if (flowView.getVisibility() == View.GONE || flowViewPinned) {
            return;
        }
        int sw = bottomLayout.getWidth();
        LogUtils.debug(TAG, "pullSideFlowView l:" + flowView.getLeft()
                + ", t:" + flowView.getTop()
                + ", r:" + flowView.getRight()
                + ", b:" + flowView.getBottom()
                + ", sw:" + sw);
        float alpha = isSide ? 0.3f : 1f;
        flowView.setAlpha(alpha);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.serviceBtn:
                // A new CreateTeamTask starts only if there is none yet or the last one has
                // finished.
                if (serviceTask == null
                        || serviceTask.getStatus() == AsyncTask.Status.FINISHED) {
                    LogUtils.debug(TAG, "service view click, team id: " + teamId);
                    FeedAttachment attachment = null;
                    if (shouldAttachFeed) {
                        // The flag is cleared before the task runs, so the feed is attached only
                        // once, whatever the task's outcome.
                        attachment = new FeedAttachment(feed);
                        shouldAttachFeed = false;
                    }
                    serviceTask = new CreateTeamTask(this, attachment);
                    serviceTask.execute(teamId,
                            getString(R.string.msg_customer_service_title));
                }
                break;
            case R.id.messageBtn:
                // Unverified users get the verify dialog instead of the question screen.
                if (!UserSessionManager.getInstance().getUserInfo().isVerified()) {
                    showVerifyDialog();
                    break;
                }
                if (feed != null) {
                    QuestionCeateActivity.startWithType(this, feed.getId(),
                            0, 1);
                } else {
                    ToastUtil.show(getString(R.string.video_detail_info_error));
                }

                break;
            // Both buttons share one handler. bindFeedInfo shows at most one of them, and the
            // handler works out the case again from the feed.
            case R.id.evaluateBtn:
                handleBuyOrEvaluate();
                break;
            case R.id.buyBtn:
                handleBuyOrEvaluate();
                break;
            case R.id.mFlowView:
                onFlowViewClick();
                break;
            default:
                break;
        }
    }

    /**
     * Repeats bindFeedInfo's three-way check, so the action matches the visible button. Own video
     * starts playback. Purchase needed goes to purchase, which checks verification itself.
     * Otherwise a verified user opens the evaluation screen.
     */
    private void handleBuyOrEvaluate() {
        if (feed != null) {
            if (feed.getExtra().getDoctor_id() == UserSessionManager
                    .getInstance().getUid()) {
                // 视频是自己的则播放视频
                playerLayout.onPlayClicked();
            } else if (feed.getExtra().isNeedBuy()) {
                purchase();
            } else {
                if (!UserSessionManager.getInstance().getUserInfo().isVerified()) {
                    showVerifyDialog();
                    return;
                }

                VideoEvaluateActivity.start(this, feedId, feed.getTitle());
            }
        } else {
            ToastUtil.show(getString(R.string.video_detail_info_error));
        }
    }

    /**
     * Also reached from the web dialog's buy action, so it checks verification itself. The order
     * uses the YEARLY pay type, and null is passed as the last argument.
     */
    private void purchase() {
        if (!UserSessionManager.getInstance().getUserInfo().isVerified()) {
            showVerifyDialog();
            return;
        }

        FeedOrder feedOrder = new FeedOrder(feed,
                FeedOrder.PayType.YEARLY);
        PayLauncher.pay(this,
                feedOrder, null);
    }

    /**
     * Index 0 shares to WeChat chat, 1 to the WeChat timeline, and any other index to Weibo. The
     * server gets platform 2 for both WeChat targets and 1 for Weibo, the same mapping
     * onShareResult uses.
     */
    public void showShareDialog() {
        PromptDialogUtils.showSingleChoiceDialog(this, R.string.share, R.array.select_video_share, new PromptDialogUtils.IndexClickListener() {
            @Override
            public void onClick(int which) {
                // Each of the three requests clears the progress indicator in both its failure and
                // success callbacks.
                showProgress(true);
                if (which == 0) {
                    FeedApi.shareFeed(TAG, feedId, 2,
                            UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {
                                @Override
                                public void onFailure(String url, Exception ex) {
                                    handleHttpError(url, ex);
                                    showProgress(false);
                                }

                                @Override
                                public void onSuccess(String url, HttpResp resp) {
                                    showProgress(false);
                                    if (resp.getCode() != 1) {
                                        handleHttpCodeError(url, resp.getCode(), resp.getErrmsg());
                                        return;
                                    }
                                    // The response data is parsed as a map and shareUrl is read
                                    // from it. If the key is missing, null goes to the share
                                    // helper as the link.
                                    Map<String, String> map = resp.parseData(Map.class);
                                    String shareUrl = map.get("shareUrl");
                                    // Clearing dialogAd hides the floating button once a link
                                    // arrives, before the share itself finishes. An adDialog that
                                    // was already built is not dismissed here.
                                    dialogAd = null;
                                    updateFlowView();
                                    shareHelper.share(ThirdShareHelper.ShareTo.WECHAT, feed.getNetworkThumbUrl(),
                                            feed.getTitle(), feed.getExtra().getVideo_intro(), shareUrl);
                                }
                            });

                } else if (which == 1) {
                    FeedApi.shareFeed(TAG, feedId, 2,
                            UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {
                                @Override
                                public void onFailure(String url, Exception ex) {
                                    handleHttpError(url, ex);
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
                                    dialogAd = null;
                                    updateFlowView();
                                    shareHelper.share(ThirdShareHelper.ShareTo.TIMELINE, feed.getNetworkThumbUrl(),
                                            feed.getTitle(), feed.getExtra().getVideo_intro(), shareUrl);
                                }
                            });
                } else {
                    FeedApi.shareFeed(TAG, feedId, 1,
                            UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {
                                @Override
                                public void onFailure(String url, Exception ex) {
                                    handleHttpError(url, ex);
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
                                    dialogAd = null;
                                    updateFlowView();
                                    shareHelper.share(ThirdShareHelper.ShareTo.WEIBO, feed.getNetworkThumbUrl(),
                                            feed.getTitle(), feed.getExtra().getVideo_intro(), shareUrl);
                                }
                            });
                }
            }
        });
    }

    /**
     * Receives share requests from the shared Otto bus. Only an event whose type equals this
     * screen's feedId opens the share dialog, one second later. Any exception thrown while showing
     * it is ignored.
     */
    @Subscribe
    public void onJsShareHandle(final JsShareEvent jsShareEvent) {
        if (jsShareEvent.type == feedId) {
            org.xutils.x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        showShareDialog();
                    } catch (Exception e) {
                        // 忽略弹出分享框时的异常
                    }
                }
            }, 1000L);
        }
    }

    /**
     * The error text is shown as a toast for every result, success included. errCode 0 counts as
     * success and is reported with platform 1 for Weibo and 2 for anything else. The outcome of
     * that report is ignored.
     */
    @Override
    public void onShareResult(ThirdShareHelper.ShareTo platform, int errCode, String error) {
        ToastUtil.show(error);
        if (errCode == 0) {
            int sharePlatform = 2;
            if (platform == ThirdShareHelper.ShareTo.WEIBO) {
                sharePlatform = 1;
            }
            FeedApi.shareFeedSuccess(TAG, feedId, sharePlatform,
                    UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {
                        @Override
                        public void onFailure(String url, Exception ex) {
                            // do nothing
                        }

                        @Override
                        public void onSuccess(String url, HttpResp resp) {
                            // do nothing
                        }
                    });


        }
    }

    /**
     * Tag 1, the coupon mode set by updateCouponButton, pays with a coupon after the verify check.
     * Any other tag opens the ad dialog again.
     */
    private void onFlowViewClick() {
        if ((Integer) flowView.getTag() == 1) {
            if (!UserSessionManager.getInstance().getUserInfo().isVerified()) {
                showVerifyDialog();
            } else {
                payWithCoupon();
            }
        } else {
            updateAdDialog(true);
        }
    }

    /**
     * Asks for the voucher count with Valid(1). The error handler reports every error as handled,
     * so a failure shows nothing and couponCount stays at the 0 set in onStart.
     */
    private void loadVoucherCount() {
        requestWithHandler(api.getVoucherSize(new Valid(1)),
                new RespCallback<VoucherSizeResp>() {

                    @Override
                    public void onStart() {
                        couponCount = 0;
                    }

                    @Override
                    public void onStateChanged(State state) {
                    }

                    @Override
                    public void onSuccess(VoucherSizeResp resp) {
                        // A null response keeps the count at 0 but still refreshes the button,
                        // which hides it for a feed that must be bought.
                        if (resp != null) {
                            couponCount = resp.getSize();
                        }
                        updateCouponButton();
                    }
                }, new ErrorHandler() {
                    @Override
                    public boolean handle(Throwable err) {
                        return true;
                    }
                });
    }

    /**
     * Acts only for a loaded feed that must be bought; otherwise the button stays as
     * updateFlowView left it. Example: a count of 3 shows the coupon icon with tag 1, while a
     * count of 0 hides the button.
     */
    private void updateCouponButton() {
        if (feed == null || !feed.getExtra().isNeedBuy()) {
            return;
        }

        if (couponCount > 0) {
            flowView.setVisibility(View.VISIBLE);
            flowView.setImageResource(R.drawable.icon_conupon_buy_samll);
            flowView.setTag(Integer.valueOf(1));
        } else {
            flowView.setVisibility(View.GONE);
        }
    }

    /**
     * couponCount is checked again here, so a click with no vouchers does nothing. The order is
     * the same yearly feed order as in purchase, but the coupon method is forced.
     */
    private void payWithCoupon() {
        if (couponCount > 0) {
            PayLauncher.payWithMethod(this, PayMethod.Coupon, new FeedOrder(feed, FeedOrder.PayType.YEARLY), null);
        }

    }

    /**
     * Ignores positions outside the adapter, for example -1, or 10 when there are 10 items.
     * Stopping the current scroll first keeps a fling from carrying the list past the target.
     */
    private void scrollToPosition(int position) {
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        detailList.stopScroll();
        scrollToPositionTop(position);
    }

    /**
     * Offset 0 puts the item at the top edge of the list, not just somewhere in view.
     */
    private void scrollToPositionTop(int position) {
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    /**
     * Tag for every request except the detail call, so onDestroy can cancel them all with one
     * call.
     */
    private static final String TAG = "VideoDetailActivityNew";

    // 根据列表中第一个可见条目的类型同步选中的标签
    private void syncTabWithPosition(int position) {
        LogUtils.debug(TAG, "setTabSelected position: " + position);
        int viewType = adapter.getItemViewType(position);
        int selectedTab = -1;
        switch (viewType) {
            case 101:
            case 102:
            case 103:
                selectedTab = 0;
                break;
            case 201:
            case 202:
                selectedTab = 1;
                break;
            case 301:
            case 302:
            case 303:
                selectedTab = 2;
                break;
            case 401:
            case 402:
                selectedTab = 3;
                break;
        }
        if (selectedTab > -1 && selectedTab < 4
                && selectedTab != tabLayout.getSelectedTabPosition()) {
            // The listener is detached while the tab is selected, so this selection does not
            // scroll the list back to the start of the section. A new listener instance is
            // attached afterwards.
            tabLayout.setOnTabSelectedListener(null);
            tabLayout.getTabAt(selectedTab).select();
            tabLayout.setOnTabSelectedListener(new TabSelectedListener());
        }
    }

    /**
     * Handles actions from the ad web dialog: "share" opens the share choice and "buy" starts a
     * purchase. Other actions are ignored.
     */
    @Override
    public void onDialogAction(String action, String extra) {
        if (action.equals("share")) {
            showShareDialog();
        } else if (action.equals("buy")) {
            purchase();
        }
    }

    /**
     * Scroll events drive two things: fading the floating button while the list moves, and keeping
     * the tab row matched to the first visible item.
     */
    class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            LogUtils.debug(TAG, "onScrollStateChanged newState: " + newState);
            // Idle restores full opacity only when isScrolling is still true. Settling dims the
            // button without changing isScrolling.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (isScrolling) {
                    isScrolling = false;
                    updateFlowAlpha(isScrolling);
                }

            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {

                if (!isScrolling) {
                    isScrolling = true;
                    updateFlowAlpha(isScrolling);
                }

            } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                updateFlowAlpha(true);
            }

            // Both callbacks sync the tab again, so dragging, flinging and settling all update it.
            int position = layoutManager.findFirstVisibleItemPosition();
            syncTabWithPosition(position);
        }

        /**
         * Last non-zero vertical delta. Two equal deltas in a row, for example 12 then 12, clear
         * isScrolling and restore full opacity.
         */
        private int lastDy = 0;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LogUtils.debug(TAG, "onScrolled dx: " + dx + " dy: " + dy);
            if (dy != 0) {
                if (lastDy != dy) {
                    lastDy = dy;
                    // continue scrolling

                } else {
                    isScrolling = false;
                    updateFlowAlpha(isScrolling);
                }
            }
            int position = layoutManager.findFirstVisibleItemPosition();
            syncTabWithPosition(position);
        }
    }

    /**
     * A position of 1 follows the feed's author. Any other value first asks the user to confirm
     * unfollowing.
     */
    @Override
    public void onFollowClick(int position) {
        if (position == 1) {
            followDoctor(feed.getExtra().getDoctor_id());
        } else {
            confirmUnfollow(feed.getExtra().getDoctor_id(), feed.getDoctor_name());
        }
    }

    /**
     * Sends "cancel" when the message is already liked and "like" otherwise. The local count
     * changes only after the server returns code 1.
     */
    @Override
    public void onLikeClick(final EMessage message, final int position) {
        if (!UserSessionManager.getInstance().getUserInfo().isVerified()) {
            showVerifyDialog();
            return;
        }

        String action = "like";
        if (message.isLike_clicked()) {
            action = "cancel";
        }
        FeedInteractApi.likeComment(TAG, message.getId(), "message", action, new HttpManager.HttpCallback() {
            @Override
            public void onFailure(String url, Exception ex) {
                LogUtils.error(TAG, "onFailure:url" + url + ",Exception:" + ex.getMessage());
            }

            @Override
            public void onSuccess(String url, HttpResp resp) {
                int code = resp.getCode();
                LogUtils.debug(TAG, "onSuccess, url: " + url + ",code:" + code);
                if (1 == code) {
                    // The count moves opposite to the current state and is clamped at 0; for
                    // example, a liked message with count 0 stays at 0 instead of going to -1. The
                    // flag is then flipped, so the next tap sends the opposite action.
                    int likeCount = message.getLike_count();
                    if (message.isLike_clicked()) {
                        likeCount--;
                    } else {
                        likeCount++;
                    }

                    likeCount = likeCount < 0 ? 0 : likeCount;
                    message.setLike_count(likeCount);
                    message.setLike_clicked(!message.isLike_clicked());
                    adapter.notifyItemChanged(position);
                }
            }
        });
    }

    /**
     * On code 1 it adds the id to UserInfoCache and refreshes adapter position 2, so that row can
     * redraw from the updated cache.
     */
    private void followDoctor(final int userId) {
        showProgress(true);
        FeedApi.followUser(TAG, userId,
                UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {
                    @Override
                    public void onFailure(String url, Exception ex) {
                        showProgress(false);
                        handleHttpError(url, ex);
                    }

                    @Override
                    public void onSuccess(String url, HttpResp resp) {
                        showProgress(false);
                        if (1 == resp.getCode()) {
                            UserInfoCache.getInstance().edit().addFollow(userId).commit();
                            adapter.notifyItemChanged(2);
                        } else {
                            handleHttpCodeError(url, resp.getCode(), resp.getErrmsg());
                        }
                    }
                });
    }

    /**
     * Only the confirm button triggers cancelFollow. The name fills in the confirmation message.
     */
    private void confirmUnfollow(final int userId, String name) {
        PromptDialogUtils.showOkCancelDialog(this, null, getString(R.string.dialog_cancel_follow_user, name),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelFollow(userId);
                    }
                });
    }

    /**
     * Counterpart of followDoctor: on code 1 it removes the id from the cache and redraws adapter
     * position 2.
     */
    private void cancelFollow(final int userId) {
        showProgress(true);
        FeedApi.cancelFollow(TAG, userId,
                UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {
                    @Override
                    public void onFailure(String url, Exception ex) {
                        showProgress(false);
                        handleHttpError(url, ex);
                    }

                    @Override
                    public void onSuccess(String url, HttpResp resp) {
                        showProgress(false);
                        if (1 == resp.getCode()) {
                            UserInfoCache.getInstance().edit().removeFollow(userId).commit();
                            adapter.notifyItemChanged(2);
                        } else {
                            handleHttpCodeError(url, resp.getCode(), resp.getErrmsg());
                        }
                    }
                });
    }

    @Override
    public void onMore() {

    }

    /**
     * The player's share control opens the same dialog as the ad and bus paths.
     */
    @Override
    public void onShare() {
        showShareDialog();
    }

    /**
     * The player's back control closes the screen directly, even in full screen.
     */
    @Override
    public void onBack() {
        finish();
    }

    /**
     * In landscape full screen, back asks the player to leave full screen and the activity stays
     * open. Otherwise the activity closes.
     */
    @Override
    public void onBackPressed() {
        if (!fullScreen) {
            super.onBackPressed();
            finish();
        } else {
            playerLayout.onExitFullScreen();
        }
    }

    /**
     * Landscape hides the bottom bar and makes both the window and the player full screen. Any
     * other orientation brings the bar back and leaves full screen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            fullScreen = true;
            bottomLayout.setVisibility(View.GONE);
        } else {// 竖屏
            fullScreen = false;
            bottomLayout.setVisibility(View.VISIBLE);
        }
        setFullScreen(fullScreen);
        playerLayout.setFullScreen(fullScreen);
        playerLayout.refreshDrawableState();
    }

    /**
     * Only reads the intent again. The feed is fetched in onStart, so a new id loads the next time
     * the activity starts.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
    }

    /**
     * Fetches the feed again each time the screen becomes visible, so its counts and state refresh
     * after the user comes back from another screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (feedId > 0) {
            loadDetail(feedId);
        }
    }

    /**
     * Resumes playback only on the way back from the stopped state, pairing with pausePlay in
     * onStop.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (playerLayout != null) {
            playerLayout.resumePlay();
        }
    }

    /**
     * Picks up a team id that changed while the screen was away, so the next service tap uses it.
     * A null id keeps the previous one.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 更新团队信息
        String newId = UserSessionManager.getInstance().getTeamId();
        if (newId != null && !newId.equals(teamId)) {
            teamId = newId;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (playerLayout != null) {
            playerLayout.pausePlay();
        }

    }

    /**
     * Cancels the detail request by its own tag and every other request by TAG. It also releases
     * the share helper and the player, detaches the adapter and leaves the bus, undoing what
     * onCreate set up.
     */
    @Override
    protected void onDestroy() {
        shareHelper.release();
        if (requestTag != null) {
            HttpManager.getInstance().cancelCallsWithTag(requestTag);
        }
        HttpManager.getInstance().cancelCallsWithTag(TAG);
        detailList.setAdapter(null);
        super.onDestroy();
        if (playerLayout != null) {
            playerLayout.release();
        }
        EventBusHolder.getInstance().getBus().unregister(this);
    }


    /**
     * A data URI wins over extras, and its fid query parameter is parsed. A missing or non-numeric
     * value makes Integer.valueOf throw and keeps the current feedId. Example: a URI ending in
     * ?fid=42 sets feedId to 42.
     */
    private void parseIntent(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            try {
                String id = uri.getQueryParameter("fid");
                feedId = Integer.valueOf(id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            // Without a URI, the current feedId is the default, so an intent without extra_fid
            // keeps the feed already shown.
            feedId = intent.getIntExtra("extra_fid", feedId);
        }
        // These extras fall back to -1 when absent, so a plain start clears any earlier
        // notification type.
        notifyType = intent.getIntExtra("extra_notify_type", -1);
        videoId = intent.getIntExtra("extra_vid", -1);
        channelId = intent.getIntExtra("extra_cid", -1);
        baseChannelId = intent.getIntExtra("extra_base_cid", -1);

        // Defaults to true, so only a caller that passes false keeps the feed out of the first
        // service chat.
        shouldAttachFeed = intent.getBooleanExtra("extra_msg_send", true);
    }

    /**
     * Maps each tab to the position that adapter.getViewTypePosition returns for that section's
     * first view type (101, 201, 301 or 401), then scrolls there. scrollToPosition ignores
     * positions outside the list.
     */
    class TabSelectedListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int pos = tab.getPosition();
            int position = 0;
            switch (pos) {
                case 0:
                    position = adapter.getViewTypePosition(101);
                    break;
                case 1:
                    position = adapter.getViewTypePosition(201);
                    break;
                case 2:
                    position = adapter.getViewTypePosition(301);
                    break;
                case 3:
                    position = adapter.getViewTypePosition(401);
                    break;
            }
            scrollToPosition(position);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }

    /**
     * Collects whichever start and end frame ads exist. If there are any, it cancels every pending
     * download in the shared DownloadManager2, queues each ad that has a non-empty destination
     * (the media hash as source, the data as destination) and starts them. With no frame ads,
     * downloads already running are left alone.
     */
    private void cacheAdFrames() {
        List<EFeedAdInfo> frames = new ArrayList<EFeedAdInfo>();
        if (feed.getExtra().getFrame_ad_start() != null) {
            frames.add(feed.getExtra().getFrame_ad_start());
        }
        if (feed.getExtra().getFrame_ad_end() != null) {
            frames.add(feed.getExtra().getFrame_ad_end());
        }
        if (frames != null && frames.size() > 0) {
            DownloadManager2 dm = DownloadManager2.getInstance();
            dm.cancelAll();
            for (int i = 0; i < frames.size(); i++) {
                EFeedAdInfo info = frames.get(i);
                String url = info.getMedia_hash();
                String dest = info.getData();
                if (!TextUtils.isEmpty(dest)) {
                    dm.addTask(url, dest);
                }
            }
            dm.scheduleTasks();
        }
    }

}
