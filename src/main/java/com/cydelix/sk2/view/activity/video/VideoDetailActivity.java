/*
 * Runs the detail screen for one video. It reads the video and comment ids from the launching
 * intent and loads the video record in onStart; that record then drives the thumbnail, the price,
 * the share, buy and coupon controls, the embedded comment list and the ijkplayer view. Playback
 * starts only after a server check returns a play status, which picks either a full-quality or a
 * preview stream; player errors, early completion and some info codes go to switchCdn, which flips
 * between two CDN indexes and reloads the stream at the saved position. Payments go through a
 * separate payment screen whose result returns in onActivityResult and is dispatched to balance,
 * form or WeChat payment, and each success path reloads the video record. Share results arrive
 * from the Weibo handler and from Otto bus events, while comment and reply text flows from the
 * input panel through sendMessage into the comment fragment, with videoInfo, replyComment,
 * cdnIndex and vouchers shared across these callbacks.
 */
package com.cydelix.sk2.view.activity.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.ModuleProxy;
import com.netease.nim.uikit.session.module.input.InputPanel;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.cydelix.sk2.R;
import com.cydelix.sk2.api.ApiCallbacks;
import com.cydelix.sk2.api.CommentApi;
import com.cydelix.sk2.api.VideoApi;
import com.cydelix.sk2.api.VideoStatusApi;
import com.cydelix.sk2.api.VoucherApi;
import com.cydelix.sk2.app.AppContext;
import com.cydelix.sk2.app.AppUser;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.PayInfo;
import com.cydelix.sk2.entry.VideoInfo;
import com.cydelix.sk2.entry.event.PaySultEvent;
import com.cydelix.sk2.entry.event.UpdateUI;
import com.cydelix.sk2.entry.event.WXShareEvent;
import com.cydelix.sk2.entry.param.FeedPlayParams;
import com.cydelix.sk2.entry.param.PayParams;
import com.cydelix.sk2.entry.resp.CommentInfo;
import com.cydelix.sk2.entry.resp.FeedPlayResp;
import com.cydelix.sk2.entry.resp.VoucherInfo;
import com.cydelix.sk2.listener.ReplyListener;
import com.cydelix.sk2.media.IjkVideoView;
import com.cydelix.sk2.media.PlayerEvents;
import com.cydelix.sk2.media.VideoController;
import com.cydelix.sk2.util.BusHolder;
import com.cydelix.sk2.util.DialogUtil;
import com.cydelix.sk2.util.FormatUtil;
import com.cydelix.sk2.util.Logger;
import com.cydelix.sk2.util.ScreenUtil;
import com.cydelix.sk2.util.pay.PayFormSubmitter;
import com.cydelix.sk2.util.wechat.WxPayRequestBuilder;
import com.cydelix.sk2.view.activity.BaseActivity;
import com.cydelix.sk2.view.activity.main.MyAuthActivity;
import com.cydelix.sk2.view.activity.money.PaymentActivity;
import com.cydelix.sk2.view.component.ToastUtil;
import com.cydelix.sk2.view.widget.ShareDialog;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Implements the player controller's callbacks (full screen, rate change, control clicks), the
 * input panel's ModuleProxy, the comment fragment's listeners and the Weibo response handler. Each
 * of those components therefore calls straight back into this activity rather than through
 * separate listener objects.
 */
public class VideoDetailActivity extends BaseActivity
        implements View.OnClickListener,
        ModuleProxy, ReplyListener, PlayerEvents.OnFullScreenClickListener,
        PlayerEvents.OnRateChangeListener, PlayerEvents.OnClickControlListener,
        CommentFragment.CommentFragmentListener, IWeiboHandler.Response, IMediaPlayer.OnCompletionListener {

    /**
     * Serves both as the log tag and as the request tag for most API calls, which is why onDestroy
     * cancels requests under the same literal string.
     */
    private static final String TAG = "VideoDetailActivity";

    /**
     * Intent extras default to -1 when missing. vid must be positive for onStart to load the
     * video, and a notifyType of 201, 202 or 204 makes onCreate point the comment list at cid.
     */
    private int notifyType = -1;
    private int fid = -1;
    private int vid = -1;
    private int cid = -1;
    /**
     * When baseCid is positive, cid is located as a reply under that base comment; otherwise cid
     * is treated as a top-level comment.
     */
    private int baseCid = -1;
    /**
     * Non-null only while the user is replying to a specific comment. onCommentReply sets it,
     * resetReplyState clears it, and sendMessage reads it to choose between sendReply and
     * sendComment.
     */
    private CommentInfo replyComment = null;

    private IWXAPI wxApi;
    /**
     * Last status returned by the play check, starting at 1; onCompletion reads it to show the
     * trial-ended text when it is 2.
     */
    private int playStatus = 1;
    private VideoInfo videoInfo;
    /**
     * Tag of the latest video-info request. Each loadVideoInfo cancels the previous tag before
     * creating a new one, so only the newest request is left running.
     */
    private String requestTag;

    private VideoController videoController;

    private Animation moveLeftAnim;
    private Animation moveRightAnim;
    private View rootView;
    /**
     * statusBarHeight is the threshold for keyboard detection: a gap between screenHeight and the
     * visible frame that is larger than it counts as an open keyboard. keyboardHeight is recorded
     * once, from the first such gap, minus the status bar.
     */
    private int statusBarHeight;
    private boolean isKeyboardShowing;
    private int keyboardHeight;
    private IWeiboShareAPI weiboShareApi = null;
    /**
     * Set by onStop only when the video was playing, and consumed by onRestart, so playback
     * resumes only if the stop interrupted it.
     */
    private boolean resumeOnRestart = false;

    protected InputPanel inputPanel;

    /**
     * Order matters here. The comment fragment is created before setContentView because initViews
     * attaches it to comments_frame, and the views are found before the player and click listeners
     * are wired. refreshVideoUi runs while videoInfo is still null, so at this point it can only
     * show the info-error toast when fid is -1; the real load happens in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        weiboShareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        weiboShareApi.registerApp();
        // A non-null saved state means the activity is being recreated, so any Weibo share
        // response carried by the launching intent is passed to onResponse here; later responses
        // arrive through onNewIntent.
        if (savedInstanceState != null) {
            weiboShareApi.handleWeiboResponse(getIntent(), this);
        }

        Intent intent = getIntent();
        notifyType = intent.getIntExtra("extra_notify_type", -1);
        fid = intent.getIntExtra("extra_fid", -1);
        vid = intent.getIntExtra("extra_vid", -1);
        cid = intent.getIntExtra("extra_cid", -1);
        baseCid = intent.getIntExtra("extra_base_cid", -1);

        commentFragment = CommentFragment.newInstance(vid);
        commentFragment.setListener(this);
        // For these three notification types the comment list is asked to scroll to the target,
        // and checkCommentExists asks the server whether cid still exists so that a missing target
        // gets a dialog.
        if (notifyType == 201
                || notifyType == 202
                || notifyType == 204) {
            if (baseCid > 0) {
                commentFragment.locateReply(baseCid, cid);
            } else {
                commentFragment.locateComment(cid);
            }
            checkCommentExists(cid);
        }

        setContentView(R.layout.activity_video_detail);
        statusBarHeight = getStatusBarHeight(getApplicationContext());

        rootView = findViewById(R.id.video_detail_root);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);

        moveLeftAnim = AnimationUtils.loadAnimation(this, R.anim.move_left);
        moveRightAnim = AnimationUtils.loadAnimation(this, R.anim.move_right);

        initViews();
        initVideoPlayer();
        bindClickListeners();

        refreshVideoUi();

        // Registering last means the bus handlers can only fire once the views and player are
        // ready; the matching unregister is in onDestroy.
        BusHolder.getInstance().getBus().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sets activityDestroyed so that a pending CDN switch returns without touching the released
     * player. It then cancels the latest info request and every request tagged with TAG, releases
     * the video view and ends the native profiling that initVideoPlayer began.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityDestroyed = true;
        if (requestTag != null) {
            ApiCallbacks.getInstance().cancel(requestTag);
        }
        ApiCallbacks.getInstance().cancel("VideoDetailActivity");
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.release(true);
            videoView.stopBackgroundPlay();
        }
        IjkMediaPlayer.native_profileEnd();
        // removeOnGlobalLayoutListener exists only from API 16, so older devices use the older
        // removeGlobalOnLayoutListener name for the same listener.
        if (Build.VERSION.SDK_INT < 16) {
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardListener);
        } else {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        }
        BusHolder.getInstance().getBus().unregister(this);
    }

    @Subscribe
    public void onCommitCountChange(UpdateUI updateUI) {
        if (updateUI.type == 102 && ((Integer) updateUI.value) < 0) {

        }
    }

    /**
     * Runs on every layout pass of the root view. The gap is screenHeight minus the visible frame
     * height. For example, screenHeight 1920 with a visible frame from 72 to 1200 gives a gap of
     * 792; with statusBarHeight 72 that counts as a keyboard and, the first time, records
     * keyboardHeight 720. A gap of 72 or less counts as no keyboard.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int screenHeight = DensityUtil.c();
            int keyboardHeight = screenHeight - (r.bottom - r.top);
            if (VideoDetailActivity.this.keyboardHeight == 0 && keyboardHeight > statusBarHeight) {
                VideoDetailActivity.this.keyboardHeight = keyboardHeight - statusBarHeight;
            }
            // Only state changes act. When the keyboard closes and the input panel is not showing,
            // reply state is cleared; when it opens, the comment shadow is shown. Repeated layout
            // passes in the same state do nothing.
            if (isKeyboardShowing) {
                if (keyboardHeight <= statusBarHeight) {
                    isKeyboardShowing = false;
                    if (!inputPanel.isShow()) {
                        resetReplyState();
                    }
                }
            } else {
                if (keyboardHeight > statusBarHeight) {
                    isKeyboardShowing = true;
                    commentShadow.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Only an EditText can report an outside touch; any other view, or null, gives false. Only the
     * vertical coordinate is tested, against the field's window position widened by threshold on
     * both sides. With top 1000, height 100 and threshold t, a touch at y strictly between 1000 -
     * t and 1100 + t counts as inside.
     */
    @Override
    public boolean isTouchOutsideInput(View v, MotionEvent ev) {
        boolean result = false;
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int top = l[1],
                    bottom = top + v.getHeight();
            int threshold = DensityUtil.a(5.0F);
            if (ev.getY() > top - threshold && ev.getY() < bottom + threshold) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        if (baseResponse != null) {
            // errCode 0 reports a share with channel 1 to the server and ignores the result. Code
            // 1 shows a cancel toast and logs the SDK message, and code 2 shows a failure toast
            // and registers the app again. Any other code, or a null response, does nothing.
            switch (baseResponse.errCode) {
                case 0:
                    Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_SHORT).show();
                    Logger.info(TAG, "share to weibo ok");
                    VideoApi.reportShare(TAG, fid, 1, AppContext.getInstance().getToken(), new ApiCallbacks.HttpCallback() {

                        @Override
                        public void onSuccess(String url, HttpResp httpResp) {
                        }

                        @Override
                        public void onFailure(String url, Exception e) {
                        }
                    });
                    break;
                case 1:
                    Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_SHORT).show();
                    Logger.warn(TAG, "share to weibo cancel: " + baseResponse.errMsg);
                    break;
                case 2:
                    Toast.makeText(this,
                            getString(R.string.weibosdk_demo_toast_share_failed),
                            Toast.LENGTH_SHORT).show();
                    weiboShareApi.registerApp();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only event type 0 reloads the video record, using the current video's vid, so the bought
     * state and the bottom bar refresh after payment.
     */
    @Subscribe
    public void wxPayResult(PaySultEvent event) {
        if (event != null) {
            if (event.type == 0) {
                loadVideoInfo(videoInfo.getVid());
            }
        }
    }

    /**
     * Type 0 reports the share to the server with channel 2, the same call that Weibo uses with
     * channel 1. Type -2 shows the cancel toast, and every other type shows the failure toast.
     */
    @Subscribe
    public void onWXShareResp(WXShareEvent wxShareEvent) {
        switch (wxShareEvent.type) {
            case 0:
                Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_SHORT).show();
                VideoApi.reportShare(TAG, fid, 2, AppContext.getInstance().getToken(), new ApiCallbacks.HttpCallback() {

                    @Override
                    public void onSuccess(String url, HttpResp httpResp) {
                    }

                    @Override
                    public void onFailure(String url, Exception e) {
                    }
                });
                break;
            case -2:
                Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this,
                        getString(R.string.weibosdk_demo_toast_share_failed),
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private ImageView backButton;
    private ImageView shareButton;
    private ImageView moreButton;
    private RelativeLayout topLayout;
    private RelativeLayout videoLayout;
    private LinearLayout bottomLayout;
    private ImageView thumbImage;
    private ImageView playImage;
    private IjkVideoView videoView;
    /**
     * Created in onCreate before the layout so that it can be told which comment to locate;
     * initViews then places it into comments_frame.
     */
    private CommentFragment commentFragment;
    private FrameLayout commentsFrame;
    private View commentShadow;
    /**
     * Floating share prompt. updateShareFlowView sets its visibility and opacity from the video's
     * is_share flag and a type code.
     */
    private ImageView shareFlowView;
    private LinearLayout videoBottomBar;
    private TextView playStatusText;
    private TextView priceText;
    private TextView isBoughtText;
    private TextView couponText;
    private TextView buyText;

    /**
     * Finds every view, hides the bottom bar up front for restricted users, attaches the comment
     * fragment and builds the input panel. The panel is created only on the first call and is
     * reloaded with a fresh Container on later calls. resetReplyState runs last because it needs
     * both commentShadow and inputPanel to be set.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        shareButton = (ImageView) findViewById(R.id.share);
        moreButton = (ImageView) findViewById(R.id.more);
        topLayout = (RelativeLayout) findViewById(R.id.topLayout);
        videoLayout = (RelativeLayout) findViewById(R.id.videoLayout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        thumbImage = (ImageView) findViewById(R.id.video_thumb);
        playImage = (ImageView) findViewById(R.id.play_image);
        videoBottomBar = (LinearLayout) findViewById(R.id.videoBottomBar);
        playStatusText = (TextView) findViewById(R.id.palyStatu);
        couponText = (TextView) findViewById(R.id.conuponText);
        buyText = (TextView) findViewById(R.id.buyText);
        priceText = (TextView) findViewById(R.id.video_price);
        isBoughtText = (TextView) findViewById(R.id.isbuyText);
        if (isRestrictedUser()) {
            videoBottomBar.setVisibility(View.GONE);
        }

        commentsFrame = (FrameLayout) findViewById(R.id.comments_frame);
        getSupportFragmentManager().a().b(R.id.comments_frame, commentFragment).a();

        Container container = new Container(this, null, null, this);
        if (inputPanel == null) {
            inputPanel = new InputPanel(container, findViewById(R.id.video_detail_root), getActions(), false);
            inputPanel.setCustomization(null);
        } else {
            inputPanel.reload(container, null);
        }
        commentShadow = findViewById(R.id.comment_shadow);
        shareFlowView = (ImageView) findViewById(R.id.shareFlowView);
        resetReplyState();
    }

    /**
     * Returns an empty list, so the input panel gets no extra actions; because the method is
     * protected, a subclass can supply its own.
     */
    protected List<BaseAction> getActions() {
        return new ArrayList<>();
    }

    /**
     * All seven views route to onClick, which switches on the view id. This must run after
     * initViews because the views have to be found first.
     */
    private void bindClickListeners() {
        playImage.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareFlowView.setOnClickListener(this);
        couponText.setOnClickListener(this);
        buyText.setOnClickListener(this);
    }

    /**
     * Wires the controller's callbacks back to this activity, loads and configures the native
     * player libraries, then attaches the controller and the completion, error, prepared and info
     * listeners to the video view. native_profileBegin here is paired with native_profileEnd in
     * onDestroy.
     */
    private void initVideoPlayer() {
        videoController = new VideoController(this, false);
        videoController.setClickIsFullScreenListener(this);
        videoController.setRateChangeListener(this);
        videoController.setClickControlListener(this);

        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        IjkMediaPlayer.native_setLogLevel(6);

        videoView = (IjkVideoView) findViewById(R.id.video_view);
        videoView.setMediaController(videoController);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                if (videoView.getVisibility() != View.VISIBLE) {// 如果没显示直接返回
                    return true;
                }
                // A visible error resets the controller's play state, shows its error view and
                // asks switchCdn to retry on the other CDN index. Returning true in every branch
                // reports the error as handled to the player.
                Logger.warn(TAG, what + ", " + extra);
                videoController.resetPlayState();
                videoController.showError();
                switchCdn();
                return true;
            }
        });
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(IMediaPlayer mp) {

            }

        });

        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                if (videoView.getVisibility() != View.VISIBLE) {// 如果没显示直接返回
                    return true;
                }
                Logger.warn(TAG, "setOnInfoListener i:" + i + " , i1: " + i1);
                // 701 lets the orientation follow the sensor and shows the loading indicator, and
                // 702 hides it. 3 and 10002 hide it and also free the orientation. The listed
                // codes after those are treated like a player error and trigger switchCdn; any
                // other code is only logged.
                if (i == 701) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    videoController.showLoading();
                } else if (i == 702) {
                    videoController.hideLoading();
                } else if (i == 3 || i == 10002) {
                    videoController.hideLoading();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else if (i == 703 || i == -1004
                        || i == 1 || i == 100 || i == 200
                        || i == -1007
                        || i == -1010
                        || i == -110) {
                    videoController.showError();
                    switchCdn();
                }
                return true;
            }
        });
    }

    /**
     * Applies videoInfo to the screen: the title, the share and more controls by owner and status,
     * the thumbnail, the formatted price, the comment fragment's copy of the video, the current
     * layout mode and the share prompt. With no videoInfo it only shows an error toast, and only
     * when fid is -1.
     */
    private void refreshVideoUi() {
        if (videoInfo != null) {
            videoController.setFileName(videoInfo.getTitle());
            // For the creator, the more button is hidden for every status. Status 7 also
            // disables the controller's more item, and every status disables sharing. Status 1
            // enables sharing for creators and for everyone else.
            if (videoInfo.getCreator().getUid() == AppContext.getInstance().getUid()) {
                // 自己的视频
                if (videoInfo.getStatus() == 7) {
                    moreButton.setVisibility(View.GONE);
                    videoController.setMoreEnabled(false);
                    videoController.setShareEnabled(false);
                } else {
                    moreButton.setVisibility(View.GONE);
                    videoController.setShareEnabled(false);
                }
                if (videoInfo.getStatus() == 1) {
                    shareButton.setVisibility(View.VISIBLE);
                    videoController.setShareEnabled(true);
                }
            } else {
                if (videoInfo.getStatus() == 1) {
                    shareButton.setVisibility(View.VISIBLE);
                    videoController.setShareEnabled(true);
                }
            }
            Glide.a(this)
                    .a(videoInfo.getNetworkThumb())
                    .a(DiskCacheStrategy.ALL)
                    .d()
                    .a(R.drawable.thumb_loadding)
                    .b(R.drawable.thumb_load_error)
                    .a(thumbImage);
            priceText.setText(getString(R.string.video_detail_price,
                    FormatUtil.format(videoInfo.getPrice())));
            commentFragment.setVideoInfo(videoInfo);
            // applyFullScreen is rerun in the current mode so the bottom bar reflects the freshly
            // loaded bought and creator data.
            applyFullScreen(isFullScreen);
            updateShareDialog();
        } else {
            if (fid == -1) {
                ToastUtil.show(getString(R.string.video_detail_info_error));
            }
        }
    }

    /**
     * When is_share is 0, the pay-share dialog is built on demand and shown, and the floating
     * prompt is hidden while the dialog is up. Option 0 shares, option -1 brings the prompt back
     * dimmed, and any choice drops the dialog so the next call builds a new one. For any other
     * is_share the prompt is hidden and an open dialog is dismissed.
     */
    private void updateShareDialog() {
        if (videoInfo != null) {
            if (videoInfo.getIs_share() == 0) {
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(this,
                            R.layout.share_dialog_pay,
                            new ShareDialog.ShareDialogListener() {
                                @Override
                                public void onClick(int opeType) {
                                    if (opeType == 0) {
                                        shareVideo();
                                    } else if (opeType == -1) {
                                        updateShareFlowView(0);
                                    }
                                    shareDialog = null;
                                }
                            }).create();
                    shareDialog.setOkLabel(getString(R.string.dialog_share_pay_oklable));
                }
                if (!shareDialog.isShowing()) {
                    shareDialog.show();
                    updateShareFlowView(-1);
                }
            } else {
                updateShareFlowView(-1);
                if (shareDialog != null) {
                    shareDialog.dismiss();
                    shareDialog = null;
                }
            }
        }
    }

    /**
     * Type 0 shows the prompt at 30 percent opacity, type 1 shows it fully opaque and type -1
     * hides it; other type values leave it unchanged. When is_share is not 0 the prompt is hidden
     * whatever the type, and without videoInfo nothing changes.
     */
    private void updateShareFlowView(int type) {
        if (videoInfo != null) {
            if (videoInfo.getIs_share() == 0) {
                if (type == 0) {
                    shareFlowView.setVisibility(View.VISIBLE);
                    shareFlowView.setAlpha(0.3f);
                } else if (type == 1) {
                    shareFlowView.setVisibility(View.VISIBLE);
                    shareFlowView.setAlpha(1f);
                } else if (type == -1) {
                    shareFlowView.setVisibility(View.GONE);
                    shareFlowView.setAlpha(1f);
                }
            } else {
                shareFlowView.setVisibility(View.GONE);
                shareFlowView.setAlpha(1f);
            }
        }
    }

    /**
     * The play button refuses to start without loaded video info and shows an error dialog
     * instead; otherwise the server play check decides what happens. The floating share prompt
     * reopens the share dialog, and ids without a case are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.play_image: {
                if (videoInfo == null) {
                    DialogUtil.showMessageDialog(this, getString(R.string.dialog_error_title),
                            getString(R.string.video_detail_url_error), null);
                    break;
                }

                requestPlay();
            }
            break;
            case R.id.conuponText:
                showCouponDialog();
                break;
            case R.id.buyText:
                startPayment();
                break;
            case R.id.share:
                shareVideo();
                break;
            case R.id.shareFlowView:
                updateShareDialog();
                break;
        }
    }

    private void shareVideo() {
    }

    /**
     * Offers a different list depending on whether the video is at status 1. In the status-1 list,
     * index 1 opens the editor, 0 deletes and any other index locks. In the other list, 1 edits, 2
     * publishes, 0 deletes and any other index locks. On code 1 each server action writes the
     * resulting status locally (7 after delete, 5 after lock, 1 after publish) and then calls
     * refreshStatusButtons.
     */
    private void showEditMenu() {
        if (videoInfo != null) {
            if (videoInfo.getStatus() == 1) {
                DialogUtil.showListDialog(this, 0,
                        R.array.select_video_edit_remove, new DialogUtil.OnItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (which == 1) {
                                    EditVideoDetailActivity.start(VideoDetailActivity.this, videoInfo);
                                } else if (which == 0) {
                                    showLoading(true);
                                    VideoStatusApi.deleteVideo(TAG, videoInfo, AppContext.getInstance().getToken(),
                                            new ApiCallbacks.HttpCallback() {
                                                @Override
                                                public void onSuccess(String url, HttpResp resp) {
                                                    showLoading(false);
                                                    if (resp.getCode() == 1) {
                                                        videoInfo.setStatus(7);
                                                        refreshStatusButtons();
                                                        // Only the delete from the status-1 list shows this
                                                        // follow-up message, and its button listener is
                                                        // empty.
                                                        DialogUtil.showMessageDialog(VideoDetailActivity.this,
                                                                "",
                                                                "感谢您反馈，我们的工作人员将尽快和您联系",
                                                                new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {

                                                                    }
                                                                }
                                                        );
                                                    } else {
                                                        handleResponseError(url, resp.getCode(), resp.getErrmsg());
                                                    }
                                                }

                                                @Override
                                                public void onFailure(String url, Exception error) {
                                                    showLoading(false);
                                                    handleRequestFailure(url, error);
                                                }
                                            });
                                } else {
                                    showLoading(true);
                                    VideoStatusApi.lockVideo(TAG, videoInfo, AppContext.getInstance().getToken(), new ApiCallbacks.HttpCallback() {
                                        @Override
                                        public void onSuccess(String url, HttpResp resp) {
                                            showLoading(false);
                                            if (resp.getCode() == 1) {
                                                videoInfo.setStatus(5);
                                                refreshStatusButtons();
                                            } else {
                                                handleResponseError(url, resp.getCode(), resp.getErrmsg());
                                            }
                                        }

                                        @Override
                                        public void onFailure(String url, Exception error) {
                                            showLoading(false);
                                            handleRequestFailure(url, error);
                                        }
                                    });
                                }
                            }
                        });
            } else {
                DialogUtil.showListDialog(this, 0,
                        R.array.select_video_edit_add, new DialogUtil.OnItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (which == 1) {
                                    EditVideoDetailActivity.start(VideoDetailActivity.this, videoInfo);
                                } else if (which == 2) {
                                    showLoading(true);
                                    VideoStatusApi.publishVideo(TAG, videoInfo, AppContext.getInstance().getToken(),
                                            new ApiCallbacks.HttpCallback() {
                                                @Override
                                                public void onSuccess(String url, HttpResp resp) {
                                                    showLoading(false);
                                                    if (resp.getCode() == 1) {
                                                        videoInfo.setStatus(1);
                                                        refreshStatusButtons();
                                                    } else {
                                                        handleResponseError(url, resp.getCode(), resp.getErrmsg());
                                                    }
                                                }

                                                @Override
                                                public void onFailure(String url, Exception error) {
                                                    showLoading(false);
                                                    handleRequestFailure(url, error);
                                                }
                                            });
                                } else if (which == 0) {
                                    showLoading(true);
                                    VideoStatusApi.deleteVideo(TAG, videoInfo, AppContext.getInstance().getToken(),
                                            new ApiCallbacks.HttpCallback() {
                                                @Override
                                                public void onSuccess(String url, HttpResp resp) {
                                                    showLoading(false);
                                                    if (resp.getCode() == 1) {
                                                        videoInfo.setStatus(7);
                                                        refreshStatusButtons();
                                                    } else {
                                                        handleResponseError(url, resp.getCode(), resp.getErrmsg());
                                                    }
                                                }

                                                @Override
                                                public void onFailure(String url, Exception error) {
                                                    showLoading(false);
                                                    handleRequestFailure(url, error);
                                                }
                                            });
                                } else {
                                    showLoading(true);
                                    VideoStatusApi.lockVideo(TAG, videoInfo, AppContext.getInstance().getToken(), new ApiCallbacks.HttpCallback() {
                                        @Override
                                        public void onSuccess(String url, HttpResp resp) {
                                            showLoading(false);
                                            if (resp.getCode() == 1) {
                                                videoInfo.setStatus(5);
                                                refreshStatusButtons();
                                            } else {
                                                handleResponseError(url, resp.getCode(), resp.getErrmsg());
                                            }
                                        }

                                        @Override
                                        public void onFailure(String url, Exception error) {
                                            showLoading(false);
                                            handleRequestFailure(url, error);
                                        }
                                    });
                                }
                            }
                        });
            }
        }
    }

    /**
     * Called after a local status change. For the creator, status 1 shows sharing, 2 and 5 hide
     * it, 7 also disables the more controls, and other statuses leave the controls as they were.
     * For anyone else, any status other than 1 hides sharing, and status 1 changes nothing here.
     */
    private void refreshStatusButtons() {
        commentFragment.updateVideoInfo(videoInfo);
        if (videoInfo.getCreator().getUid() == AppContext.getInstance().getUid()) {
            switch (videoInfo.getStatus()) {

                case 1:
                    shareButton.setVisibility(View.VISIBLE);
                    videoController.setShareEnabled(true);
                    break;
                case 2:
                    shareButton.setVisibility(View.GONE);
                    videoController.setShareEnabled(false);
                    break;
                case 5:
                    shareButton.setVisibility(View.GONE);
                    videoController.setShareEnabled(false);
                    break;
                case 7:
                    moreButton.setVisibility(View.GONE);
                    videoController.setMoreEnabled(false);
                    shareButton.setVisibility(View.GONE);
                    videoController.setShareEnabled(false);
                    break;
            }
        } else {
            if (videoInfo.getStatus() != 1) {
                shareButton.setVisibility(View.GONE);
                videoController.setShareEnabled(false);
            }
        }
    }

    /**
     * Asks the server whether this vid may be played. Only a code 1 response is parsed: its status
     * is stored in playStatus for onCompletion and passed to handlePlayStatus. Other codes and
     * transport failures go to the shared error handlers.
     */
    private void requestPlay() {
        showLoading(true);
        String token = AppContext.getInstance().getToken();
        VideoApi.checkPlay(TAG, new FeedPlayParams(videoInfo.getVid()), token, new ApiCallbacks.HttpCallback() {

            @Override
            public void onSuccess(String url, HttpResp resp) {
                showLoading(false);
                int code = resp.getCode();
                Logger.info(TAG, "onSuccess, url: " + url + ",code:" + code);
                switch (code) {
                    case 1:
                        FeedPlayResp feedPlayResp = resp.parseData(FeedPlayResp.class);
                        playStatus = feedPlayResp.getStatus();
                        handlePlayStatus(playStatus);
                        break;
                    default:
                        handleResponseError(url, code, resp.getErrmsg());
                        break;
                }
            }

            @Override
            public void onFailure(String url, Exception e) {
                showLoading(false);
                Logger.warn(TAG, "onFailure:url" + url + ",Exception:" + e.getMessage());
                handleRequestFailure(url, e);
            }
        });
    }

    /**
     * 1 正常播放，2 试看播放（未认证时先确认），3、4、5 提示无法播放
     */
    private void handlePlayStatus(int status) {
        // Status 1 loads rate 1, the 720 stream, before playVideo. Status 2 loads rate -1, which
        // is the preview stream with rate switching disabled.
        if (status == 1) {
            loadVideoRate(1);
            playVideo();
        } else if (status == 2) {
            // An unverified user gets a confirm dialog. The first button plays the preview anyway,
            // and the second opens the verification screen instead of playing.
            if (!AppContext.getInstance().getUser().isVerified()) {
                DialogUtil.showConfirmDialog(this, getString(R.string.dialog_no_verified_title),
                        getString(R.string.video_play_lookend_tip_no_verify),
                        getString(R.string.video_play_look),
                        getString(R.string.skip_to_verify_now),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadVideoRate(-1);
                                playVideo();
                            }
                        }
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MyAuthActivity.start(VideoDetailActivity.this);
                            }
                        });
            } else {
                loadVideoRate(-1);
                playVideo();
            }
        } else if (status == 3) {
            // The three refusal statuses only show a message, handed as a runnable to
            // org.xutils.x.c().a. Any status outside 1 to 5 does nothing.
            org.xutils.x.c().a(new Runnable() {

                @Override
                public void run() {
                    DialogUtil.showMessageDialog(VideoDetailActivity.this, null, getString(R.string.video_play_publish_error), null);
                }
            });
        } else if (status == 4) {
            org.xutils.x.c().a(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.showMessageDialog(VideoDetailActivity.this, null, getString(R.string.video_play_delete_error), null);
                }
            });
        } else if (status == 5) {
            org.xutils.x.c().a(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.showMessageDialog(VideoDetailActivity.this, null, getString(R.string.video_play_update_error), null);
                }
            });
        }

    }

    /**
     * On Wi-Fi the thumbnail overlay is replaced by the video view and the call toggles: a playing
     * video is paused, and otherwise loading is shown and playback starts. Off Wi-Fi the decision
     * moves to showMobileDataDialog.
     */
    private void playVideo() {
        if (NetworkUtil.isWifi(VideoDetailActivity.this)) {
            playImage.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoController.showLoading();
                videoView.start();
            }
        } else {
            showMobileDataDialog();
        }
    }

    /**
     * The yes button performs the same toggle as playVideo but without showing the loading
     * indicator, and the no button has no listener. Only the message text differs, depending on
     * AppUser.isMobileDataPlayEnabled.
     */
    private void showMobileDataDialog() {
        View.OnClickListener yesListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playImage.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        };
        View.OnClickListener noListener = null;
        if(!AppUser.isMobileDataPlayEnabled()) {
            DialogUtil.showConfirmDialog(this,
                    null,
                    getString(R.string.video_play_wifi_tip),
                    getString(R.string.video_play_yes),
                    getString(R.string.video_play_no),
                    yesListener,
                    noListener);
        }else {
            DialogUtil.showConfirmDialog(this,
                    null,
                    getString(R.string.video_play_wifi_tip_enable_4g),
                    getString(R.string.video_play_yes),
                    getString(R.string.video_play_no),
                    yesListener,
                    noListener);
        }
    }

    /**
     * Shows loading, cancels any in-flight info request and starts a new one, so rapid reloads
     * after payment or on restart replace each other rather than pile up.
     */
    private void loadVideoInfo(int vid) {
        showLoading(true);
        if (!TextUtils.isEmpty(requestTag)) {
            ApiCallbacks.getInstance().cancel(requestTag);
        }
        // The tag is TAG, a hyphen and the current time in milliseconds, which makes each request
        // cancellable on its own without touching the other TAG-tagged calls.
        requestTag = TAG + "-" + String.valueOf(System.currentTimeMillis());
        String token = AppContext.getInstance().getToken();
        VideoApi.getVideoInfo(requestTag, vid, token, new ApiCallbacks.HttpCallback() {
            @Override
            public void onSuccess(String url, HttpResp resp) {
                showLoading(false);
                int code = resp.getCode();
                Logger.info(TAG, "[" + requestTag + "]onSuccess, url: " + url + ",code:" + code);
                // On code 1 the parsed record replaces videoInfo. Only a non-null result refreshes
                // the UI and fetches vouchers; a null parse sets videoInfo to null and skips both
                // steps.
                if (code == 1) {
                    videoInfo = resp.parseData(VideoInfo.class);
                    if (videoInfo != null) {
                        refreshVideoUi();
                        loadVouchers();
                    }
                } else {
                    handleResponseError(url, resp.getCode(), resp.getErrmsg());
                }
            }

            @Override
            public void onFailure(String url, Exception e) {
                showLoading(false);
                Logger.warn(TAG, "[" + requestTag + "]onFailure:url" + url + ",Exception:" + e.getMessage());
                handleRequestFailure(url, e);
            }
        });
    }

    /**
     * Returns whether the input panel should treat the message as sent. Unverified users get the
     * verify prompt and false, and a video not at status 1 gets a not-published message and false.
     * Otherwise the text goes to sendReply when a reply target is set, or to sendComment when it
     * is not, and the panel is collapsed. Without videoInfo nothing is sent and true is returned.
     */
    @Override
    public boolean sendMessage(IMMessage message) {
        boolean bSendMessage = true;
        if (videoInfo != null) {
            if (!AppContext.getInstance().getUser().isVerified()) {
                showVerifyPrompt();
                bSendMessage = false;
            } else if (videoInfo.getStatus() != 1) {
                org.xutils.x.c().a(new Runnable() {

                    @Override
                    public void run() {
                        DialogUtil.showMessageDialog(VideoDetailActivity.this, "", getString(R.string.dialog_video_nopublish), null);
                    }
                });
                bSendMessage = false;
            } else {
                String msgStr = message.getContent();
                if (replyComment != null) {
                    sendReply(msgStr);
                } else {
                    sendComment(msgStr);
                }
                shouldCollapseInputPanel();
            }
        }
        return bSendMessage;
    }

    @Override
    public void onInputPanelExpand() {
        Logger.info(TAG, "onInputPanelExpand");
    }

    /**
     * Collapsing also clears the reply target, so the next message is a plain comment unless the
     * user picks another comment to reply to.
     */
    @Override
    public void shouldCollapseInputPanel() {
        inputPanel.collapse(false);
        resetReplyState();
    }

    /**
     * Long clicks are refused while the input panel is recording.
     */
    @Override
    public boolean isLongClickEnabled() {
        return !inputPanel.isRecording();
    }

    /**
     * Reply state is cleared first. If collapse(false) returns true, the back press is taken as
     * having closed the input panel. Otherwise, in full screen it rotates back to portrait instead
     * of leaving, and in portrait it runs the default back handling and finish.
     */
    @Override
    public void onBackPressed() {
        resetReplyState();
        if (!inputPanel.collapse(false)) {
            isExiting = true;
            if (!isFullScreen) {
                super.onBackPressed();
                finish();
            } else {
                toggleOrientation();
            }
        }
    }

    /**
     * The video record is fetched on every start, not only the first, so returning from the
     * payment, verification or editing screens shows fresh status and bought state. A missing or
     * non-positive vid skips the fetch.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (vid > 0) {
            loadVideoInfo(vid);
        }
    }

    /**
     * Resumes only when onStop paused a playing video, then clears the flag so a later restart
     * does not restart a video the user paused.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (videoView != null && resumeOnRestart) {
            videoView.start();
            resumeOnRestart = false;
        }
    }

    /**
     * The flag is set only when the video was actually playing, so a video the user had paused
     * stays paused after the screen returns.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if ((videoView != null) && (videoView.isPlaying())) {
            videoView.pause();
            resumeOnRestart = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        inputPanel.onPause();
    }

    /**
     * Share responses that return to this existing activity arrive here and are passed to
     * onResponse.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        weiboShareApi.handleWeiboResponse(intent, this);
    }

    /**
     * Only a true isReplay changes anything. The target comment is remembered, the reply hint
     * shows its author's name and text, and the edit hint is blanked. The target stays set until
     * resetReplyState runs.
     */
    @Override
    public void onCommentReply(boolean isReplay, CommentInfo commentInfo) {
        if (isReplay) {
            replyComment = commentInfo;
            inputPanel.setReplyHint(getString(R.string.video_input_reply_comment,
                    replyComment.getCreator().getName()),
                    replyComment.getComment(), View.VISIBLE);
            inputPanel.setMessageEditTextHint("", true);
        }
    }

    /**
     * Expanding the panel dims the share prompt to 30 percent and collapsing brings it back to
     * full opacity; both take effect only when is_share is 0.
     */
    @Override
    public void onPanelToggle(boolean isExpand) {
        if (isExpand) {
            updateShareFlowView(0);
        } else {
            updateShareFlowView(1);
        }
    }

    /**
     * Reads the status_bar_height id from the platform's internal dimension class by reflection
     * and resolves it to pixels. Any failure along the way is printed and 0 is returned, which
     * makes every positive gap in keyboardListener count as a keyboard.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the input to plain-comment mode: hides the shadow, drops the reply target, hides the
     * reply hint and restores the default comment hint. It is called from initViews, the keyboard
     * listener, collapse and back handling.
     */
    private void resetReplyState() {
        commentShadow.setVisibility(View.GONE);
        replyComment = null;
        inputPanel.setReplyHint(null, null, View.GONE);
        inputPanel.setMessageEditTextHint(getString(R.string.video_input_comment), false);
    }

    private void sendComment(String commentMsg) {
        commentFragment.sendComment(commentMsg);
    }

    /**
     * The reply goes to the fragment with the stored target, so it must run before resetReplyState
     * clears replyComment; sendMessage keeps that order.
     */
    private void sendReply(String replyMsg) {
        commentFragment.sendReply(replyComment, replyMsg);
    }

    /**
     * Requests the fixed orientation opposite to the current configuration. The resulting
     * configuration change lands in onConfigurationChanged, which sets isFullScreen from the new
     * orientation.
     */
    @Override
    public void toggleOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onPlayerRetry() {

    }

    @Override
    public void onExitRequested() {
        finish();
    }

    /**
     * Landscape means full screen and any other orientation means the normal layout, so
     * isFullScreen follows the device rather than the last button press.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isFullScreen = true;
            applyFullScreen(true);
        } else {
            isFullScreen = false;
            applyFullScreen(false);
        }
        videoView.refreshDrawableState();
    }

    /**
     * Full screen hides the bottom area and the comments, sizes videoLayout to the whole screen
     * and hides the share prompt. Normal mode shows them again at a fixed 215 dp height and dims
     * the prompt. The bottom bar is updated last for the same mode.
     */
    private void applyFullScreen(boolean bFullscreen) {
        setFullScreen(bFullscreen);
        videoController.setmIsFullScreen(bFullscreen);
        if (bFullscreen) {
            bottomLayout.setVisibility(View.GONE);
            commentsFrame.setVisibility(View.GONE);
            ViewGroup.LayoutParams params =
                    videoLayout.getLayoutParams();
            params.width = ScreenUtil.getScreenWidth(VideoDetailActivity.this);
            params.height = ScreenUtil.getScreenHeight(VideoDetailActivity.this);
            videoLayout.setLayoutParams(params);
            updateShareFlowView(-1);
        } else {
            updateShareFlowView(0);
            bottomLayout.setVisibility(View.VISIBLE);
            commentsFrame.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params =
                    videoLayout.getLayoutParams();
            params.width = ScreenUtil.getScreenWidth(VideoDetailActivity.this);
            params.height = (int) ScreenUtil.dpToPx(215.0F);
            videoLayout.setLayoutParams(params);
        }
        updateBottomBar(bFullscreen);
    }

    /**
     * The bar is hidden in full screen, for restricted users and for the video's creator.
     * Otherwise a bought video (is_buy 1) shows only the bought label, and an unbought one shows
     * play status, price and the buy button. Coupon visibility is refreshed in every
     * non-full-screen case except for restricted users, even before videoInfo is loaded.
     */
    private void updateBottomBar(boolean isFullScreen) {
        if (isFullScreen) {
            videoBottomBar.setVisibility(View.GONE);
        } else {
            if (isRestrictedUser()) {
                videoBottomBar.setVisibility(View.GONE);
            } else {
                if (videoInfo != null) {
                    if (AppContext.getInstance().getUser().getUid() == videoInfo.getCreator().getUid()) {
                        videoBottomBar.setVisibility(View.GONE);
                    }else {
                        videoBottomBar.setVisibility(View.VISIBLE);
                        if (videoInfo.getIs_buy() == 1) {
                            playStatusText.setVisibility(View.GONE);
                            priceText.setVisibility(View.GONE);
                            buyText.setVisibility(View.GONE);
                            isBoughtText.setVisibility(View.VISIBLE);
                        } else {
                            isBoughtText.setVisibility(View.GONE);
                            playStatusText.setVisibility(View.VISIBLE);
                            priceText.setVisibility(View.VISIBLE);
                            buyText.setVisibility(View.VISIBLE);
                        }
                    }
                }
                updateCouponVisibility();
            }
        }
    }

    /**
     * Uses the last voucher in the list. Confirming pays with that voucher and reloads the video
     * on code 1; other codes are ignored and failures are only logged. The cancel listener is
     * empty.
     */
    private void showCouponDialog() {
        if (vouchers != null && vouchers.size() > 0) {
            final VoucherInfo voucherInfo = vouchers.get(vouchers.size() - 1);
            Calendar calendar = Calendar.getInstance();
            // Adds getVideo_time days through the day-of-month field, which a default lenient
            // Calendar rolls over. On the 28th of a 30-day month, 5 days gives day 33, which
            // becomes the 3rd of the next month.
            calendar.set(Calendar.DAY_OF_MONTH, voucherInfo.getVideo_time() + calendar.get(Calendar.DAY_OF_MONTH));
            String todayStr = FormatUtil.format(calendar.getTimeInMillis());
            String infoStr = "" + getResources().getString(R.string.dialog_share_detail_vordate
                    , todayStr);
            DialogUtil.showConfirmDialog(VideoDetailActivity.this,
                    getString(R.string.dialog_conupon_title, voucherInfo.getTypeName()),
                    infoStr,
                    getString(R.string.video_play_buyok),
                    getString(R.string.cancel),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {// 购买点击事件
                            VoucherApi.payWithVoucher(TAG, videoInfo.getVid(),
                                    voucherInfo.getId(),
                                    AppContext.getInstance().getToken(), new ApiCallbacks.HttpCallback() {

                                        @Override
                                        public void onSuccess(String url, HttpResp resp) {
                                            if (resp.getCode() == 1) {
                                                loadVideoInfo(videoInfo.getVid());
                                            }
                                        }

                                        @Override
                                        public void onFailure(String url, Exception e) {
                                            Logger.error(TAG, "voucher pay error", e);
                                        }

                                    });
                        }
                    },
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });
        }
    }

    /**
     * The coupon label is shown only for an unbought video with at least one voucher; without
     * videoInfo it is left unchanged.
     */
    private void updateCouponVisibility() {
        if (videoInfo != null) {
            if (videoInfo.getIs_buy() == 1) {// 已购买过 ，不显示优惠
                couponText.setVisibility(View.GONE);
            } else {
                if (vouchers != null && vouchers.size() > 0) {
                    couponText.setVisibility(View.VISIBLE);
                } else {
                    couponText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * A completion with more than 2500 ms left is treated as a broken stream. For a 60000 ms video
     * that stops at 30000 ms, 30000 ms remain, so the error view shows and the CDN switch runs. At
     * 58000 ms only 2000 ms remain, so the finished branch runs; a null player also takes that
     * branch.
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        if (mp != null && mp.getDuration() - mp.getCurrentPosition() > 2500) {// 未播完即结束，尝试切换 CDN
            videoController.showError();
            switchCdn();
        } else {// 播放结束
            // Portrait is requested first. If the screen was still in full screen,
            // toggleOrientation also runs, and the configuration change that follows restores the
            // normal layout.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (isFullScreen) {
                toggleOrientation();
            }
            topLayout.setVisibility(View.VISIBLE);
            playImage.setVisibility(View.VISIBLE);
            // INVISIBLE is what makes the error and info listeners ignore late events from the
            // finished player. After the reset, an unverified user is guided to verification, and
            // a verified user on a trial play sees the trial-ended text.
            videoView.setVisibility(View.INVISIBLE);
            videoView.resetPlayback();
            videoController.hideLoading();
            videoController.resetPlayState();
            if (!AppContext.getInstance().getUser().isVerified()) {
                DialogUtil.showGuideDialog(this,// 引导去认证
                        getString(R.string.dialog_no_verified_title),
                        getString(R.string.video_play_lookend_tip_no_verifye),
                        getString(R.string.skip_to_verify_now),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                MyAuthActivity.start(VideoDetailActivity.this);
                            }
                        });
            } else {
                if (playStatus == 2) {// 试看结束

                    playStatusText.setText(getResources()
                            .getString(R.string.video_detail_trylook_end));
                }
            }
        }
    }

    /**
     * Limitation sent with the next payment. It starts at 1 and is set to 12 once startPayment
     * opens the payment screen, and onActivityResult passes it to startPayByType.
     */
    private int payLimitation = 1;
    /**
     * Result 0 reloads the video so the bought state and controls refresh; other results are
     * ignored.
     */
    @Override
    public void onPaymentResult(int result) {
        switch (result) {
            case 0:
                loadVideoInfo(videoInfo.getVid());
                break;
        }
    }

    /**
     * Message from the latest payment response. It is cleared at the start of each startPayByType
     * and set from the response's msg field.
     */
    private String payMessage = null;

    /**
     * Unverified users get the verify prompt instead. Otherwise the payment screen is opened with
     * 1000, the value onActivityResult matches as the request code, together with this video's vid
     * and price.
     */
    private void startPayment() {
        if (!AppContext.getInstance().getUser().isVerified()) {
            showVerifyPrompt();
        } else {
            PaymentActivity.start(VideoDetailActivity.this, 0, 1000
                    , videoInfo.getVid()
                    , videoInfo.getPrice());
            payLimitation = 12;
        }
    }

    /**
     * Type 1 pays from the balance after a confirm dialog, type 2 asks the server for a payment
     * form and submits it, and type 0 asks for a WeChat order and sends it to the WeChat app. Any
     * other type, such as the -1 default from a missing extra, does nothing. Every path sends
     * limitation along with the vid.
     */
    private void startPayByType(int type, final int limitation) {
        payMessage = null;
        String token = AppContext.getInstance().getToken();
        // This local copy is used by the form and WeChat requests, while the balance callbacks
        // read the field again when they run.
        final VideoInfo videoInfo = this.videoInfo;
        if (type == 1) {//平台币支付
            DialogUtil.showConfirmDialog(this, getString(R.string.video_play_rebalance_commit),
                    getString(R.string.video_play_rebalance_commitmsg),
                    getString(R.string.ok),
                    getString(R.string.cancel)
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PayParams params = new PayParams(VideoDetailActivity.this.videoInfo.getVid(), "app");
                            params.setPayment(1);
                            params.setLimitation(limitation);
                            params.setPayToken(null);
                            VideoApi.payWithBalance(TAG, params, AppContext.getInstance().getToken(), new ApiCallbacks.HttpCallback() {

                                @Override
                                public void onSuccess(String url, HttpResp resp) {
                                    // Code 1 stores the server's msg and reloads the video. 120001
                                    // shows a two-button dialog whose listeners are both empty,
                                    // 100903 and 100904 show dialogs whose button reopens the
                                    // payment screen through startPayment, and any other code goes
                                    // to handleResponseError.
                                    int code = resp.getCode();
                                    Logger.info(TAG, "onSuccess, url: " + url + ",code:" + code);
                                    if (code == 1) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(resp.getData());
                                            payMessage = jsonObject.getString("msg");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        loadVideoInfo(VideoDetailActivity.this.videoInfo.getVid());
                                    } else if (code == 120001) {//金币不足
                                        DialogUtil.showConfirmDialog(VideoDetailActivity.this,
                                                getString(R.string.video_play_rebalance_not_enough),
                                                getString(R.string.video_play_rebalance_not_enough_msg),
                                                getString(R.string.video_play_rebalance_not_enough_label),
                                                getString(R.string.cancel),
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                    }
                                                },
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                    }
                                                }
                                        );
                                    } else if (code == 100903) {
                                        DialogUtil.showMessageDialog(VideoDetailActivity.this,
                                                getString(R.string.video_play_balance_error_title),
                                                getString(R.string.video_play_balance_password_error),
                                                new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        startPayment();
                                                    }
                                                });
                                    } else if (code == 100904) {
                                        DialogUtil.showButtonDialog(VideoDetailActivity.this,
                                                getString(R.string.video_play_balance_error_title),
                                                getString(R.string.video_play_balance_password_not
                                                ) ,
                                                getString(R.string.video_play_balance_not_enough_label),
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        startPayment();
                                                    }
                                                });
                                    } else {
                                        handleResponseError(url, resp.getCode(), resp.getErrmsg());
                                    }
                                }

                                @Override
                                public void onFailure(String url, Exception e) {
                                    Logger.warn(TAG, "onFailure:url" + url + ",Exception:" + e.getMessage());
                                    handleRequestFailure(url, e);
                                }
                            });
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
        } else if (type == 2) {

            // The form request carries only vid, channel and limitation; unlike the balance path,
            // no payment type is set on the params here.
            PayParams params = new PayParams(videoInfo.getVid(), "app");
            params.setLimitation(limitation);
            VideoApi.payWithForm(TAG, params, token, new ApiCallbacks.HttpCallback() {

                @Override
                public void onSuccess(String url, HttpResp resp) {
                    int code = resp.getCode();
                    Logger.info(TAG, "onSuccess, url: " + url + ",code:" + code);
                    // A JSON error leaves outForm empty and is only printed; the form, empty or
                    // not, is still submitted.
                    if (code == 1) {
                        String outForm = "";
                        try {
                            JSONObject jsonObject = new JSONObject(resp.getData());
                            outForm = jsonObject.getString("form");
                            payMessage = jsonObject.getString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        PayFormSubmitter.getInstance(VideoDetailActivity.this).submit(outForm, VideoDetailActivity.this);
                    } else {
                        handleResponseError(url, resp.getCode(), resp.getErrmsg());
                    }
                }

                @Override
                public void onFailure(String url, Exception e) {
                    Logger.warn(TAG, "onFailure:url" + url + ",Exception:" + e.getMessage());
                    handleRequestFailure(url, e);
                }
            });
        } else if (type == 0) {
            // When the installed WeChat app does not support the API, an error dialog is shown and
            // no order is requested.
            if (!wxApi.isWXAppSupportAPI()) {
                DialogUtil.showMessageDialog(this, getString(R.string.pay_error_title), getString(R.string.wechatsdk_demo_not_support_api_hint), null);
            } else {
                PayParams params = new PayParams(videoInfo.getVid(), "app");
                params.setLimitation(limitation);
                VideoApi.payWithWechat(TAG, params, token, new ApiCallbacks.HttpCallback() {

                    @Override
                    public void onSuccess(String url, HttpResp resp) {
                        int code = resp.getCode();
                        Logger.info(TAG, "onSuccess, url: " + url + ",code:" + code);
                        if (code == 1) {
                            // A null PayInfo leaves payMessage unchanged and is still passed to
                            // the request builder; the boolean returned by sendReq is only logged.
                            PayInfo payInfo = resp.parseData(PayInfo.class);
                            if (payInfo != null) {
                                payMessage = payInfo.getMsg();
                            }
                            Logger.info(TAG, "wxApi.sendReq: " + wxApi.sendReq(WxPayRequestBuilder.getInstance(VideoDetailActivity.this)
                                    .build(payInfo)));
                        } else {
                            handleResponseError(url, resp.getCode(), resp.getErrmsg());
                        }
                    }

                    @Override
                    public void onFailure(String url, Exception e) {
                        Logger.warn(TAG, "onFailure:url" + url + ",Exception:" + e.getMessage());
                        handleRequestFailure(url, e);
                    }
                });
            }
        }
    }

    /**
     * Request 1000 with result 1001 carries the chosen payType into startPayByType along with the
     * stored payLimitation. For requests 1100 and 1101, result -1 reloads the video only for 1101,
     * result 0 reopens the payment screen with no transition animation, and result 1101 shows the
     * returned error message when it is not empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == 1001) {
            int payType = data.getIntExtra("payType", -1);
            startPayByType(payType, payLimitation);
        }
        if (requestCode == 1100 || requestCode == 1101) {
            switch (resultCode) {
                case -1:
                    if (requestCode == 1101) {
                        loadVideoInfo(videoInfo.getVid());
                    }
                    break;
                case 0:
                    PaymentActivity.start(VideoDetailActivity.this, 0, 1000
                            , videoInfo.getVid()
                            , videoInfo.getPrice());
                    overridePendingTransition(0,0);
                    break;
                case 1101:
                    String msg = data.getStringExtra("extra_error_msg");
                    if(!TextUtils.isEmpty(msg)) {
                        Toast.makeText(this,msg,Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }

    }

    /**
     * Index passed to every stream getter in loadVideoRate. It starts at 1, and switchCdn flips it
     * between 0 and 1.
     */
    private int cdnIndex = 1;
    /**
     * True from the moment a switch is scheduled until its runnable runs, so repeated errors in
     * that window only log.
     */
    private boolean isSwitchingCdn = false;
    /**
     * Set in onDestroy and checked by the scheduled switch, which may run after the player has
     * been released.
     */
    private boolean activityDestroyed = false;

    /**
     * Does nothing without a network connection or when the video's lxIsEnable flag is false.
     * Otherwise it schedules at most one pending switch, passing 3000L with the runnable.
     */
    private void switchCdn() {
        Logger.info(TAG, "switchCDN, currentCDN: " + cdnIndex);
        if (!NetworkUtil.getNetworkConnectionStatus(this)) {
            Logger.info(TAG,"switchCDN, 未开启网络连接");
            return;
        }
        if (videoInfo != null) {
            if (!videoInfo.getVideo().lxIsEnable()) {
                Logger.info(TAG, "switchCDN, 蓝汛不可用 lxIsEnable: " + videoInfo.getVideo().lxIsEnable());
                return;
            }
            if (!isSwitchingCdn) {
                isSwitchingCdn = true;
                // 延迟切换，避免频繁发起切换
                org.xutils.x.c().a(new Runnable() {

                            @Override
                            public void run() {
                                if (activityDestroyed) {
                                    return;
                                }
                                Logger.info(TAG, "switchCDN, 开始切换 isSwitch: " + isSwitchingCdn);
                                isSwitchingCdn = false;
                                // Flips the index so that 1 becomes 0 and 0 becomes 1; two
                                // failures in a row return to the starting CDN. The stream is
                                // reloaded at the controller's current rate and seeked back, so a
                                // failure at 42000 ms resumes at 42000 ms on the other CDN.
                                if (cdnIndex == 0) {
                                    cdnIndex = 1;
                                } else {
                                    cdnIndex = 0;
                                }
                                if (videoView.isPlaying()) {
                                    videoView.pause();
                                }
                                int rate = videoController.getCurrentRate();
                                int playPosition = videoView.getCurrentPosition();
                                loadVideoRate(rate);
                                videoView.seekTo(playPosition);
                                videoView.start();
                            }

                        }
                        , 3000L);
            } else {
                Logger.info(TAG, "switchCDN, 正在切换中 isSwitch: " + isSwitchingCdn);
            }

        }
    }

    /**
     * Maps the rate to a stream for the current cdnIndex. -1 is the preview, with rate switching
     * disabled; 0 is the original; 1 is the 720 stream; any other value uses the 480 stream and
     * records the rate as 2. An empty URL, like a missing videoInfo, shows an error dialog and
     * leaves the player's path unchanged.
     */
    private void loadVideoRate(int rate) {
        if (videoInfo == null) {
            DialogUtil.showMessageDialog(this, getString(R.string.dialog_error_title),
                    getString(R.string.dialog_video_path_empty), null);
        } else {
            String url = null;
            if (rate == -1) {
                url = videoInfo.getVideo().getPreview(cdnIndex);
                videoController.setRateEnabled(false);
                videoController.setCurrentRate(-1);
            } else if (rate == 0) {
                url = videoInfo.getVideo().getOriginal(cdnIndex);
                videoController.setRateEnabled(true);
                videoController.setCurrentRate(0);
            } else if (rate == 1) {
                url = videoInfo.getVideo().getB720(cdnIndex);
                videoController.setRateEnabled(true);
                videoController.setCurrentRate(1);
            } else {
                url = videoInfo.getVideo().getB480(cdnIndex);
                videoController.setRateEnabled(true);
                videoController.setCurrentRate(2);
            }
            if (!TextUtils.isEmpty(url)) {
                videoView.setVideoPath(url);
            } else {
                DialogUtil.showMessageDialog(this, getString(R.string.dialog_error_title),
                        getString(R.string.dialog_video_path_empty), null);
            }
        }
    }

    /**
     * Keeps the viewer's place across a quality change. Switching to rate 2 at 42000 ms pauses,
     * loads the 480 path, seeks to 42000 and starts again.
     */
    @Override
    public void switchRate(int rate) {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        int playPosition = videoView.getCurrentPosition();
        loadVideoRate(rate);
        videoView.seekTo(playPosition);
        videoView.start();
    }

    /**
     * The edit menu is only offered to verified users; others get the verify prompt instead.
     */
    @Override
    public void onEditMenuRequested() {
        if (!AppContext.getInstance().getUser().isVerified()) {
            showVerifyPrompt();
        } else {
            showEditMenu();
        }
    }

    @Override
    public void onShareRequest() {
        shareVideo();
    }

    /**
     * Only a code 1 response with status 0 shows the missing-comment dialog, and other statuses
     * are silent. Bad JSON, other codes and transport failures are only logged.
     */
    private void checkCommentExists(int currentCid) {
        CommentApi.checkComment(TAG, currentCid, AppContext.getInstance().getToken(), new ApiCallbacks.HttpCallback() {

            @Override
            public void onSuccess(String url, HttpResp resp) {
                if (resp.getCode() == 1) {
                    try {
                        JSONObject jsonObject = new JSONObject(resp.getData());
                        int status = jsonObject.getInt("status");
                        if (status == 0) {//评论不存在
                            org.xutils.x.c().a(new Runnable() {

                                @Override
                                public void run() {
                                    DialogUtil.showMessageDialog(VideoDetailActivity.this, null, getString(R.string.dialog_comment_no_exist), null);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Logger.warn(TAG, "check comment failure: " + resp.getCode());
                }
            }

            @Override
            public void onFailure(String url, Exception e) {
                Logger.error(TAG, "check comment failure", e);
            }
        });
    }

    /**
     * Null whenever no dialog is pending. updateShareDialog creates it on demand, and both its
     * listener and its dismiss path set it back to null.
     */
    private ShareDialog shareDialog;

    /**
     * Changed only in onConfigurationChanged, so it tracks the device orientation; back handling
     * and refreshVideoUi read it.
     */
    private boolean isFullScreen = false;

    private boolean isExiting;

    /**
     * User type 2 counts as restricted: initViews and updateBottomBar hide the buy bar for these
     * users.
     */
    private boolean isRestrictedUser() {
        return AppContext.getInstance().getUser().getType() == 2;
    }

    /**
     * Never null, since it is only ever assigned new lists. It is cleared at the start of each
     * load and replaced as a whole on success.
     */
    private List<VoucherInfo> vouchers = new ArrayList<>();

    /**
     * Clears the list before the request, so until the server answers the next coupon visibility
     * update hides the label. A successful parse replaces the list and refreshes the label; a null
     * response, another code, a null parse or a failure leaves it empty.
     */
    private void loadVouchers() {
        vouchers.clear();
        VoucherApi.getVouchers(TAG, 1, AppContext.getInstance().getToken(), new ApiCallbacks.HttpCallback() {
            @Override
            public void onSuccess(String url, HttpResp resp) {
                if (resp == null) {
                    return;
                }
                int code = resp.getCode();
                if (code == 1) {
                    VoucherInfo[] voucherInfos = resp.parseData(VoucherInfo[].class);
                    if (voucherInfos != null) {
                        vouchers = new ArrayList<>(Arrays.asList(voucherInfos));
                        updateCouponVisibility();
                    }
                }
            }

            @Override
            public void onFailure(String url, Exception e) {
                Logger.error(TAG, "get voucher number error", e);
            }
        });
    }
}
