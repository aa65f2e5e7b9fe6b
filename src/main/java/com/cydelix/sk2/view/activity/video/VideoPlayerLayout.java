/*
 * Plays a feed video in an IjkVideoView with its MediaController, plus optional start and end
 * frame ads and timed floating ads. Playback is driven by adState: -1 before playback, 1 while the
 * start ad shows, 0 during the main video and 2 while the end ad shows. updatePlayState advances
 * adState after a play request, after an image-ad countdown and after a normal player completion.
 * Player errors can schedule a switch between two CDN entries that resumes at the same position
 * and rate. The host must call setBaseActivity before setVideoInfo or any playback, and must call
 * release at the end, which also reports the watched seconds.
 */
package com.cydelix.sk2.view.activity.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.cydelix.sk2.R;
import com.cydelix.sk2.ad.AdManager;
import com.cydelix.sk2.app.NotificationPrefs;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.download.DownloadManager2;
import com.cydelix.sk2.net.FeedInteractApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.data.remote.data.request.Ad;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.entry.v2.EFeed;
import com.cydelix.sk2.entry.v2.EFeedAdInfo;
import com.cydelix.sk2.entry.v2.EFeedPlay;
import com.cydelix.sk2.media.IjkVideoView;
import com.cydelix.sk2.media.MediaController;
import com.cydelix.sk2.media.MediaController2;
import com.cydelix.sk2.ui.MottoDialog;
import com.cydelix.sk2.ui.widget.BlockDialog;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.util.DeviceInfo;
import com.cydelix.sk2.util.EventBusHolder;
import com.cydelix.sk2.util.IntentUtil;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.activity.main.MyAuthActivity;
import com.cydelix.sk2.view.activity.main.MyMemberActivity;

import org.xutils.x;

import java.io.File;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Registers itself with the MediaController for full-screen, rate, control and play callbacks, and
 * with the video view for completion. Player and controller events therefore all arrive at the
 * methods below, which share the adState, cdnIndex and countdown fields.
 */
public class VideoPlayerLayout extends FrameLayout implements View.OnClickListener,
        MediaController2.ControlListener, MediaController2.FullScreenListener, MediaController2.PlayListener,
        MediaController2.RateChangeListener, IMediaPlayer.OnCompletionListener {

    /**
     * Also passed as the request tag to every FeedInteractApi call made here.
     */
    private static final String TAG = "VideoPlayerLayout";

    private Context context;
    private View rootView;
    /**
     * Shows dialogs and progress and sets the screen orientation; it is null until setBaseActivity
     * runs and again after release.
     */
    private TitleBarActivity baseActivity;
    private PlayerListener playerListener;

    private RelativeLayout videoLayout;


    private ImageView thumbView;//视频封面预览

    //片头广告
    private ImageView adImageView;

    private ImageView playImage;//播放暂停按钮
    private TextView playStatus;
    private LinearLayout bottomBar;//底部控制器

    private TextView timeView;//视频时间

    private ImageView backButton;//返回按钮
    private ImageView shareButton;//分享按钮
    private ImageView moreButton;//更多按钮

    private TextView memberMark;//会员标签

    //视频播放控制器
    private MediaController mediaController;

    private ImageButton fullscreenButton;
    private RelativeLayout fullscreenLayout;

    private TextView delayedView;

    private IjkVideoView videoView;

    /**
     * Feed metadata set through setVideoInfo; it supplies the title, thumbnails, purchase flags
     * and every ad definition used here.
     */
    private EFeed videoInfo;

    /**
     * Response of the startPlay request. It holds the play type, the per-CDN URLs and the play
     * key. It is kept so that a second request for the same type reuses it instead of asking the
     * server again.
     */
    private EFeedPlay playInfo;

    //当前使用的CDN序号，出错时在0和1之间切换
    private int cdnIndex = 0 ;

    /**
     * -1 means idle or finished, 1 means start ad, 0 means main video, 2 means end ad. Every
     * transition between these values happens in updatePlayState.
     */
    private int adState = -1;

    /**
     * Created in setBaseActivity. bindVideoInfo preloads a motto into it, and showLookEndTip
     * passes it to the BlockDialog, so it must exist before either of them runs.
     */
    private MottoDialog mottoDialog;

    /**
     * True from the moment a CDN switch is scheduled until its delayed task starts, so repeated
     * errors inside that window schedule only one switch.
     */
    private boolean switching = false;

    private AdManager adTracker;

    /**
     * showMember gates the member mark entirely. memberLabelShown tracks whether the short label
     * is shown; it starts true to match the mark's initial short form.
     */
    private boolean showMember = false;
    private boolean memberLabelShown = true;

    /**
     * When false, setTopVisible keeps the top bar hidden whatever the caller asks for, and the
     * controller is told not to show its top area either.
     */
    private boolean topEnabled = true;

    public VideoPlayerLayout(@NonNull Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public VideoPlayerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public VideoPlayerLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public VideoPlayerLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setPlayerListener(PlayerListener listener) {
        this.playerListener = listener;
    }

    /**
     * findViews must run first because initPlayer and bindClicks dereference the views it assigns.
     * The AdManager instance is fetched last and is only needed once ads are shown or clicked.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.context = context;
        // Inflated without a parent, so the XML root's own layout params are dropped; addView then
        // gives it FrameLayout's default match-parent params.
        rootView = LayoutInflater.from(context).inflate(R.layout.lay_video_player, null);
        findViews();
        initPlayer();
        bindClicks();
        addView(rootView);

        adTracker = AdManager.getInstance();
    }

    /**
     * Also assigns the top bar and floating-ad fields declared near the end of the class; those
     * fields stay null until this runs.
     */
    private void findViews() {

        thumbView = (ImageView) rootView.findViewById(R.id.video_thumb);

        playImage = (ImageView) rootView.findViewById(R.id.play_image);
        playStatus = (TextView) rootView.findViewById(R.id.palyStatu);
        bottomBar = (LinearLayout) rootView.findViewById(R.id.videoBottomBar);
        timeView = (TextView) rootView.findViewById(R.id.video_time);
        videoView = (IjkVideoView) rootView.findViewById(R.id.video_view);
        adImageView = (ImageView) rootView.findViewById(R.id.adImage_view);
        videoLayout = (RelativeLayout) rootView.findViewById(R.id.videoLayout);

        backButton = (ImageView) rootView.findViewById(R.id.back);
        shareButton = (ImageView) rootView.findViewById(R.id.share);
        moreButton = (ImageView) rootView.findViewById(R.id.more);

        delayedView = (TextView) rootView.findViewById(R.id.delayedView);

        memberMark = (TextView) rootView.findViewById(R.id.memberMark);

        fullscreenLayout = (RelativeLayout) rootView.findViewById(R.id.fullscreenLayout);
        fullscreenButton = (ImageButton) rootView.findViewById(R.id.fullscreen);

        topLayout = (RelativeLayout) rootView.findViewById(R.id.topLayout);
        floatAdLayout = (RelativeLayout) rootView.findViewById(R.id.floatAdLayout);
        floatAdImage = (ImageView) rootView.findViewById(R.id.floatAdImage);
        floatAdText = (TextView) rootView.findViewById(R.id.floatAdText);
        floatAdClose = (ImageButton) rootView.findViewById(R.id.floatAdClose);
    }

    /**
     * Wires this class into the controller, loads the native player libraries, and installs error
     * and info listeners that share one failure path: show the error, hide the controls, then try
     * switchCdn.
     */
    private void initPlayer() {
        mediaController = new MediaController(context, false);
        mediaController.setClickIsFullScreenListener(this);
        mediaController.setRateChangeListener(this);
        mediaController.setClickControlListener(this);
        mediaController.setPlayListener(this);
        mediaController.setShowTop(topEnabled);

        // loadLibrariesOnce loads the native libraries only on its first call. The profiling
        // started here is ended by native_profileEnd in release, and native logging is limited to
        // errors.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);

        videoView.setMediaController(mediaController);
        videoView.setOnCompletionListener(this);

        //视频播放错误监听
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                // Errors are acted on only while the video view is visible. showLookEndTip hides
                // the view after teardown, so errors from a stopped player are ignored.
                if (videoView.getVisibility() == View.VISIBLE) {
                    LogUtils.error(TAG, i + ", " + i1);
                    //暂停，显示中间按钮
                    mediaController.resetPlayState();
                    mediaController.showError();
                    //隐藏自身以及去掉打开动画
                    mediaController.showControls(false, 0);
                    // Position and rate are read again when the delayed switch runs, so playback
                    // resumes where it failed.
                    switchCdn();
                }
                // Returning true reports the error as handled to the player.
                return true;
            }
        });

        //视频播放准备完成监听
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            // Left empty: the loading indicator is hidden on the rendering-start info event
            // instead of here.
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
            }
        });

        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                if (videoView.getVisibility() == View.VISIBLE) {
                    LogUtils.debug(TAG,"setOnInfoListener i:"+i+" , i1: "+i1);
                    // Orientation is set to follow the sensor at buffering start and again at
                    // rendering start, which lifts any fixed orientation requested earlier.
                    if (i == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        //缓冲开始
                        baseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        mediaController.showLoading();
                    } else if (i == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        //缓冲结束
                        mediaController.hideLoading();
                        mediaController.showControls(true, 500);
                    } else if (i == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START || i == IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START) {
                        //开始渲染，隐藏loading
                        mediaController.hideLoading();
                        //解除方向锁定
                        baseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        mediaController.showControls(true, 500);
                    } else if (i == IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH || i == IMediaPlayer.MEDIA_ERROR_IO || i == IMediaPlayer.MEDIA_INFO_UNKNOWN || i == IMediaPlayer.MEDIA_ERROR_SERVER_DIED || i == IMediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK || i == IMediaPlayer.MEDIA_ERROR_MALFORMED || i == IMediaPlayer.MEDIA_ERROR_UNSUPPORTED || i == IMediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                        LogUtils.error(TAG,"showError i:"+i+" , i1: "+i1);
                        mediaController.showControls(false, 0);
                        mediaController.showError();
                        switchCdn();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Every clickable view reports to onClick below, which dispatches on the view id.
     */
    private void bindClicks() {
        playImage.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        floatAdLayout.setOnClickListener(this);
        floatAdClose.setOnClickListener(this);
        adImageView.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        memberMark.setOnClickListener(this);
    }

    /**
     * 将视频信息中绑定到VideoPlayView上
     */
    private void bindVideoInfo() {
        // Binding is skipped until both the context and the video info exist.
        if (context == null || videoInfo == null || playImage == null) return;

        mediaController.setFileName(videoInfo.getTitle());

        //添加我的播放分享
        if (videoInfo.getExtra().getDoctor_id() == UserSessionManager.getInstance().getUid()) {
            shareButton.setVisibility(View.VISIBLE);
            mediaController.setShareEnabled(true);
        } else {
            shareButton.setVisibility(View.VISIBLE);
            mediaController.setShareEnabled(true);
        }
        // The network thumbnail is the main request and the local thumbnail is loaded as a lighter
        // preview shown until it arrives; both results are cached on disk.
        Glide.with(context).load(videoInfo.getNetworkThumb()).thumbnail(Glide.with(context).load(videoInfo.getThumbnail())).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().placeholder(R.drawable.thumb_loadding).error(R.drawable.thumb_load_error)
                .into(thumbView);

        // Membership is evaluated only here, so setShowMember has to be called before setVideoInfo
        // for the mark to appear.
        updateMemberMark();

        String motto_url = videoInfo.getExtra().getMotto_url();
        // The motto is preloaded only for a paid video with a non-empty motto URL; this
        // dereferences mottoDialog, so setBaseActivity must already have run.
        if (videoInfo.getExtra().isNeedBuy() && !TextUtils.isEmpty(motto_url)) {
            mottoDialog.preloadMotto(motto_url);
        }
    }

    /**
     * Must be called before setVideoInfo because the MottoDialog it creates is used by
     * bindVideoInfo.
     */
    public void setBaseActivity(TitleBarActivity baseActivity) {
        this.baseActivity = baseActivity;
        mottoDialog = new MottoDialog(baseActivity);
    }

    public EFeed getVideoInfo() {
        return videoInfo;
    }

    /**
     * Binds at once; if the context is still null, nothing is bound and the view keeps its
     * previous content.
     */
    public void setVideoInfo(EFeed videoInfo) {
        this.videoInfo = videoInfo;
        bindVideoInfo();
    }

    /**
     * Checks four conditions before switching: the network must be up, playInfo must exist,
     * adState must be 0 because ads do not play from playInfo URLs, and getCdn_lx() must not be
     * null. If all pass, the switch waits 3 seconds.
     */
    private void switchCdn() {
        LogUtils.debug(TAG, "switchCDN, currentCDN: " + cdnIndex);

        if (!NetworkUtil.getNetworkConnectionStatus(context)) {
            LogUtils.debug(TAG, "switchCDN, 未开启网络连接");
            return;
        }

        if (playInfo == null) {
            LogUtils.debug(TAG, "switchCDN, 视频播放地址为空");
            return;
        }

        if (adState != 0) {
            LogUtils.debug(TAG, "switchCDN, 当前正在播放广告");
            return;
        }

        if (playInfo.getUrl().getCdn_lx() == null) {
            LogUtils.debug(TAG, "switchCDN, 蓝汛不可用");
            return;
        }

        // Example: three errors within one second give one scheduled switch; the second and third
        // only log, because switching is still true.
        if (!switching) {
            switching = true;
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug(TAG, "switchCDN, 开始切换 isSwitch: " + switching);
                    switching = false;
                    // release nulls the context, so a switch still pending after release returns
                    // here without touching the player.
                    if (context == null) {
                        return;
                    }
                    // Toggles between the two CDN entries. A second failure on the new entry
                    // switches back.
                    if (cdnIndex == 0) {
                        cdnIndex = 1;
                    } else {
                        cdnIndex = 0;
                    }
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    }
                    // The rate and the position in milliseconds are captured before setVideoURL
                    // replaces the source, then restored with seekTo and start.
                    int rate = mediaController.getCurrentRate();
                    int playTime = videoView.getCurrentPosition();
                    setVideoURL(rate);
                    videoView.seekTo(playTime);
                    videoView.start();
                }
            }, 3000L);
        } else {
            LogUtils.debug(TAG, "switchCDN, 正在切换中 isSwitch: " + switching);
        }
    }

    public void setShowMember(boolean showMember) {
        this.showMember = showMember;
    }

    /**
     * The mark is shown only when all of these hold: showMember is true, a video is bound, the
     * user's getInMembership() is not 1, the video needs purchase, and getIs_sponsored() is not 1.
     * Any failing check hides it with GONE.
     */
    private void updateMemberMark() {
        if (!showMember) {
            memberMark.setVisibility(GONE);
            return;
        }
        if (videoInfo == null) {
            memberMark.setVisibility(GONE);
            return;
        }
        UserInfo userInfo = UserSessionManager.getInstance().getUserInfo();
        if (userInfo != null && userInfo.getInMembership() == 1) {
            memberMark.setVisibility(GONE);
            return;
        }
        if (!videoInfo.getExtra().isNeedBuy()) {
            memberMark.setVisibility(GONE);
            return;
        }
        if (videoInfo.getIs_sponsored() == 1) {
            memberMark.setVisibility(GONE);
            return;
        }
        memberMark.setVisibility(VISIBLE);
    }

    /**
     * Flips the requested orientation from the current configuration: portrait requests sensor
     * landscape, anything else requests sensor portrait. The full-screen button and back in full
     * screen both use it.
     */
    @Override
    public void onExitFullScreen() {
        int orient = context.getResources().getConfiguration().orientation;
        if (orient == Configuration.ORIENTATION_PORTRAIT) {
            baseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            baseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    public void onPlayStateChanged() {
        // Ignored during the first 2000 ms of playback, so the mark keeps its short label while
        // the video starts.
        if (videoView.getCurrentPosition() < 2000) return;

        // Clears a running width animation before the next one starts from a fixed width.
        memberMark.clearAnimation();
        int smallWidth = (int) DeviceInfo.dipToPx(65);
        int bigWidth = (int) DeviceInfo.dipToPx(105);
        // Playing shrinks the mark from 105 dp to 65 dp with the first label; paused grows it from
        // 65 dp to 105 dp with the second. memberLabelShown keeps repeated callbacks in the same
        // state from replaying the animation.
        if (videoView.isPlaying()) {
            if (!memberLabelShown) {
                memberLabelShown = true;
                memberMark.setText(context.getString(R.string.video_member_label1));
                CommonUtils.animateViewWidth(memberMark, bigWidth, smallWidth, 200L);
            }
        } else {
            if (memberLabelShown) {
                memberLabelShown = false;
                memberMark.setText(context.getString(R.string.video_member_label2));
                CommonUtils.animateViewWidth(memberMark, smallWidth, bigWidth, 200L);
            }
        }
    }

    @Override
    public void onBack() {
        // In full screen, back rotates out of landscape through onExitFullScreen instead of
        // reaching the host.
        if (fullScreen) {
            onExitFullScreen();
        } else if (playerListener != null) {
            playerListener.onBack();
        }
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // A completion more than 2.5 s before the reported duration counts as an early stop.
        // Example: duration 60000 ms at position 50000 ms leaves 10000 ms, so the error path runs;
        // at position 59000 ms only 1000 ms remain, so the state advances normally.
        if (iMediaPlayer != null && (iMediaPlayer.getDuration() - iMediaPlayer.getCurrentPosition()) > 2500.000000) {
            //视频提前停止播放
            LogUtils.error(TAG,"onCompletion getDuration:"+iMediaPlayer.getDuration()+" , getCurrentPosition: "+iMediaPlayer.getCurrentPosition());
            mediaController.showError();
            switchCdn();
        } else {
            updatePlayState();
        }
    }

    /**
     * 正常播放完毕（未跳出）
     */
    private void showLookEndTip() {
        // Progress is reported first, because the position is read from the player that is torn
        // down below.
        reportProgress(videoView.getCurrentPosition());

        // Forces portrait and returns the layout to the idle look: top bar shown, countdown and
        // full-screen bar hidden, play button shown, video and ad image hidden.
        baseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        topLayout.setVisibility(View.VISIBLE);
        delayedView.setVisibility(View.GONE);
        fullscreenLayout.setVisibility(View.GONE);

        playImage.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.INVISIBLE);
        adImageView.setVisibility(View.GONE);

        setCountdown(false, 0);

        //重置状态
        videoView.stopPlayback();
        videoView.release(true);
        videoView.stopBackgroundPlay();
        mediaController.hideLoading();
        mediaController.resetPlayState();
        mediaController.showControls(false, 0);

        // After teardown, an unverified user is offered verification. A verified user on a video
        // that is not live, not sponsored and needs purchase gets the BlockDialog built with the
        // preloaded motto dialog.
        if (!UserSessionManager.getInstance().getUserInfo().isVerified()) {
            PromptDialogUtils.showCustomOkCancelDialog(context, null, context.getString(R.string.video_play_lookend_tip_no_verifye), context.getString(R.string.skip_to_verify_now), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyAuthActivity.start(context);
                }
            });
        } else if (videoInfo.getIs_live() == 0 && videoInfo.getIs_sponsored() == 0 && videoInfo.getExtra().isNeedBuy()) {
            BlockDialog blockDialog = new BlockDialog(baseActivity,mottoDialog);
            blockDialog.show();
        }
    }

    @Override
    public void onShareClick() {
        notifyShare();
    }

    @Override
    public void onMoreClick() {
        // Unverified users get the host's verification dialog and the host's more callback is not
        // called.
        if (!UserSessionManager.getInstance().getUserInfo().isVerified()) {
            baseActivity.showVerifyDialog();
            return;
        }
        notifyMore();
    }

    @Override
    public void onRateChanged(int rate) {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        int playTime = videoView.getCurrentPosition();
        setVideoURL(rate);
        videoView.seekTo(playTime);
        videoView.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBack();
                break;
            // A click on the video area or the ad image is handled as a frame-ad click; it opens
            // an ad only in adState 1 or 2.
            case R.id.videoLayout:
            case R.id.adImage_view:
                onFrameAdClick();
                break;
            case R.id.play_image:
                onPlayClicked();
                break;
            case R.id.share:
                //分享按钮
                notifyShare();
                break;
            case R.id.more:
                onMoreClick();
                break;
            case R.id.floatAdLayout:
                // The tag is the EFeedAdInfo stored by showFloatAd and is cleared by hideFloatAd,
                // so a click after the float ad hides does nothing.
                if (v.getTag() != null && v.getTag() instanceof EFeedAdInfo) {
                    EFeedAdInfo info = (EFeedAdInfo) v.getTag();
                    openAd(info.getAction(), Ad.floatAd(info.getId()));
                }
                break;
            case R.id.floatAdClose:
                hideFloatAd();
                break;
            case R.id.memberMark:
                // Opens the membership screen with the current user's info.
                MyMemberActivity.start(context, UserSessionManager.getInstance().getUserInfo());
                break;
            case R.id.fullscreen:
                // The full-screen button only flips the requested orientation.
                onExitFullScreen();
                break;

        }
    }

    public void onPlayClicked() {
        // Without video info or its extra data there is nothing to request, so an error dialog is
        // shown instead.
        if (videoInfo == null || videoInfo.getExtra() == null) {
            PromptDialogUtils.showSingleButtonDialog(baseActivity, context.getString(R.string.dialog_error_title), context.getString(R.string.video_detail_url_error), null);
            return;
        }
        // Unverified users choose between watching, which still goes through the network check,
        // and opening verification.
        if (!UserSessionManager.getInstance().getUserInfo().isVerified()) {
            //未认证用户弹窗
            PromptDialogUtils.showTwoButtonDialog(context, null, context.getString(R.string.video_play_lookend_tip_no_verify), context.getString(R.string.video_play_look), context.getString(R.string.skip_to_verify_now), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    playWithNetworkCheck();
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyAuthActivity.start(baseActivity);
                }
            });
        } else {
            playWithNetworkCheck();
        }
    }

    /**
     * On Wi-Fi the play request is sent at once; otherwise the user must confirm mobile-data
     * playback first. The quality is "preview" for an unverified user or a paid video and "normal"
     * otherwise.
     */
    private void playWithNetworkCheck() {
        if (NetworkUtil.isWifi(context)) {
            String quality = videoInfo.getExtra().isNeedBuy() ? "preview" : "normal";
            requestPlay(!UserSessionManager.getInstance().getUserInfo().isVerified() ? "preview" : quality);
        } else {
            showWifiTip();
        }
    }

    private void showWifiTip() {
        // The confirm action repeats the quality choice made in playWithNetworkCheck and sends the
        // same request.
        OnClickListener retry = new OnClickListener() {
            @Override
            public void onClick(View view) {
                String quality = videoInfo.getExtra().isNeedBuy() ? "preview" : "normal";
                requestPlay(!UserSessionManager.getInstance().getUserInfo().isVerified() ? "preview" : quality);
            }
        };
        // Only the message differs with the mobile-network video preference; both dialogs confirm
        // with the same action.
        if (!NotificationPrefs.isMobileNetworkVideoToggle()) {
            PromptDialogUtils.showOkCancelDialog(context, null, context.getString(R.string.video_play_wifi_tip), retry);
        } else {
            PromptDialogUtils.showOkCancelDialog(context, null, context.getString(R.string.video_play_wifi_tip_enable_4g), retry);
        }
    }

    private void requestPlay(String type) {
        // A cached playInfo of the same type skips the network. Example: a second "preview"
        // request goes straight to updatePlayState, while a "normal" request after a "preview" one
        // fetches again.
        if (playInfo != null && playInfo.getType().equals(type)) {
            updatePlayState();
            return;
        }
        // The progress indicator stays visible until either callback hides it.
        baseActivity.showProgress(true);
        String token = UserSessionManager.getInstance().getToken();
        FeedInteractApi.startPlay(TAG, videoInfo.getId(), type, token, new HttpManager.HttpCallback() {
            @Override
            public void onFailure(String url, Exception error) {
                baseActivity.showProgress(false);
                LogUtils.error(TAG, "onFailure:url" + url + ",Exception:" + error.getMessage());
                baseActivity.handleHttpError(url, error);
            }

            @Override
            public void onSuccess(String url, HttpResp resp) {
                baseActivity.showProgress(false);
                int code = resp.getCode();
                LogUtils.debug(TAG, "onSuccess, url: " + url + ",code:" + code);
                // Only code 1 stores new play info and starts the state machine; any other code is
                // passed to the host's error handling and playInfo is kept.
                switch (code) {
                    case 1:
                        playInfo = resp.parseData(EFeedPlay.class);
                        updatePlayState();
                        break;
                    default:

                        baseActivity.handleHttpCodeError(url, code, resp.getErrmsg());
                        break;
                }
            }
        });
    }

    /**
     * Advances adState on each call. Trace with a start ad and no end ad: -1 goes to 1 and shows
     * the start ad, 1 goes to 0 and plays the main video, 0 goes to -1 and shows the end tip.
     * Calls come from a play request, the end of an image-ad countdown, and a completion at most
     * 2.5 s before the end.
     */
    private void updatePlayState() {
        EFeedAdInfo startAd = null, endAd = null;
        if (videoInfo != null && videoInfo.getExtra() != null) {
            startAd = videoInfo.getExtra().getFrame_ad_start();
            endAd = videoInfo.getExtra().getFrame_ad_end();
        }

        videoView.setRender(1);
        if (adState == -1) {
            if (startAd != null) {
                adState = 1;
                setAdPlayUrl(startAd);
            } else {
                adState = 0;
                mediaController.setPlayContent(false);
                // The main video always starts at rate 2, which setVideoURL maps to the 480p URL.
                setVideoURL(2);
                showVideoView();
            }
        } else if (adState == 0) {
            if (endAd != null) {
                adState = 2;
                setAdPlayUrl(endAd);
            } else {
                // Returning to -1 means the next play request starts again with the start ad.
                adState = -1;
                showLookEndTip();
            }
        } else if (adState == 1) {
            // The start ad is done: its countdown stops and the main video starts at the 480p
            // rate.
            adState = 0;
            //停止倒计时
            setCountdown(false, 0);
            mediaController.setPlayContent(false);
            setVideoURL(2);
            showVideoView();
        } else {
            // The end ad is done: back to -1 with the end tip shown, then any countdown is
            // stopped.
            adState = -1;
            mediaController.setPlayContent(false);

            showLookEndTip();
            //停止倒计时
            setCountdown(false, 0);
        }
    }

    /**
     * Plays or shows one frame ad and reports the show.
     */
    private void setAdPlayUrl(EFeedAdInfo ad) {
        // The local path is resolved from the ad's media hash and data; when it is empty, the ad
        // is read from its remote data URL instead.
        String localPath = DownloadManager2.getInstance().getFilePath(ad.getMedia_hash(), ad.getData());
        // Type 2 is a video ad played in the video view, and its remaining time comes from
        // onProgress. Other non-zero types are images shown for getLength() seconds through
        // setCountdown. Type 0 displays nothing but is still reported.
        if (ad.getMedia_type() == 2) {
            String playPath = TextUtils.isEmpty(localPath) ? ad.getData() : localPath;
            videoView.setVideoPath(playPath);
            mediaController.setPlayContent(true);
            showVideoView();
        } else if (ad.getMedia_type() != 0) {
            if (TextUtils.isEmpty(localPath)) {
                String url = ad.getData();
                Glide.with(baseActivity).load(url).centerCrop().into(adImageView);
            } else {
                Glide.with(baseActivity).load(new File(localPath)).centerCrop().into(adImageView);
            }
            setCountdown(true, ad.getLength());
        }

        adTracker.reportShow(Ad.frame(ad.getId()));
    }

    /**
     * Chooses the URL for the current CDN. For "normal" play, rate 0 is the original file, 1 is
     * 720p and any other value is 480p. Other play types always use 480p with rate selection
     * disabled and the controller rate set to -1.
     */
    private void setVideoURL(int rate) {
        if (playInfo == null) {
            PromptDialogUtils.showSingleButtonDialog(context, context.getString(R.string.dialog_error_title), context.getString(R.string.dialog_video_path_empty), null);
            return;
        }
        String url;
        if (playInfo.getType().equals("normal")) {
            mediaController.setRateEnabled(true);
            switch (rate) {
                case 0:
                    url = playInfo.getUrl().getCDN(cdnIndex).getOriginal();
                    mediaController.setCurrentRate(0);
                    break;
                case 1:

                    url = playInfo.getUrl().getCDN(cdnIndex).getB720p();

                    mediaController.setCurrentRate(1);
                    break;
                default:
                    url = playInfo.getUrl().getCDN(cdnIndex).getB480p();
                    mediaController.setCurrentRate(2);
                    break;
            }
        } else {
            //会员视频暂不支持倍率
            url = playInfo.getUrl().getCDN(cdnIndex).getB480p();
            mediaController.setRateEnabled(false);
            mediaController.setCurrentRate(-1);
        }
        // An empty URL leaves the previous path in the video view and only shows the error dialog.
        if (!TextUtils.isEmpty(url)) {
            videoView.setVideoPath(url);
        } else {
            PromptDialogUtils.showSingleButtonDialog(context, context.getString(R.string.dialog_error_title), context.getString(R.string.dialog_video_path_empty), null);
        }
    }

    /**
     * Bound to the looper of the thread that constructs this view; it schedules the one-second
     * countdown ticks.
     */
    private Handler handler = new Handler();

    /**
     * Stores count as the remaining seconds even when stopping, which lets pausePlay keep the
     * remainder and resumePlay continue from it.
     */
    public void setCountdown(boolean countdown, int count) {
        this.countdown = count;
        countingDown = countdown;
        // Only a positive count starts ticking. While an ad is showing, the image ad and the
        // number replace the video and the play button.
        if (countdown && this.countdown > 0) {
            if (adState == 1 || adState == 2) {
                //显示倒计时，隐藏播放按钮
                playImage.setVisibility(View.GONE);
                fullscreenLayout.setVisibility(View.GONE);
                setTopVisible(true);
                delayedView.setVisibility(View.VISIBLE);
                delayedView.setText(this.countdown + "");
                videoView.setVisibility(View.INVISIBLE);
                adImageView.setVisibility(View.VISIBLE);
            }
            // The first tick comes one second after this call, so the displayed number stays for a
            // full second.
            handler.postDelayed(countdownRunnable, 1000);
        } else {
            // Stopping cancels any pending tick. During the end ad it also restores the play
            // button and hides the video and ad image; during the start ad the views are left
            // unchanged.
            handler.removeCallbacks(countdownRunnable);

            if (adState == 1) {

            } else if (adState == 2) {
                setTopVisible(true);
                delayedView.setVisibility(View.GONE);
                fullscreenLayout.setVisibility(View.GONE);

                playImage.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.INVISIBLE);
                adImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * countingDown decides whether a tick reschedules itself; countdown is the remaining number of
     * seconds.
     */
    private boolean countingDown = false;
    private int countdown = 0;
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdownTick();
            if (countingDown) {
                handler.postDelayed(this, 1000);
            }
        }

        // Example: starting at 3, the ticks show 2, 1 and then 0, and the third tick stops the
        // countdown and calls updatePlayState. For a start ad that advances from 1 to 0 and plays
        // the main video.
        void countdownTick() {
            countdown--;
            if (delayedView != null) {
                delayedView.setText(countdown > 0 ? (countdown + "") : "0");
            }
            if (countdown <= 0) {
                setCountdown(false, 0);
                updatePlayState();
            }
        }
    };

    /**
     * 显示VideoView
     */
    private void showVideoView() {
        // Acts as a toggle: it pauses a playing view, otherwise shows loading and starts playback.
        // The play button is hidden either way.
        videoView.setVisibility(View.VISIBLE);
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            mediaController.showLoading();
            videoView.start();
        }
        playImage.setVisibility(View.GONE);
        // The main video hides the top bar, the full-screen bar and the ad image. Ads (1 or 2)
        // show the top bar, the countdown text and the full-screen bar; state -1 shows the top bar
        // and ad image without the countdown.
        if (adState == 0) {
            setTopVisible(false);
            fullscreenLayout.setVisibility(View.GONE);

            adImageView.setVisibility(View.GONE);
        } else {
            setTopVisible(true);
            if (adState == -1) {
                delayedView.setVisibility(View.GONE);
                fullscreenLayout.setVisibility(View.GONE);
                adImageView.setVisibility(View.VISIBLE);
            } else {
                delayedView.setVisibility(View.VISIBLE);
                fullscreenLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 结束播放，上报视频播放进度
     */
    private void reportProgress(int pos) {
        // Without play info there is no play key to report against, so nothing is sent.
        if (playInfo == null) {
            LogUtils.error(TAG, "endPlay, 视频播放地址为空");
            return;
        }

        // The position in milliseconds is truncated to whole seconds; for example 65432 ms is
        // reported as 65.
        int sec = pos / 1000;
        FeedInteractApi.endPlay(TAG, sec,
                playInfo.getPlay_key(), UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {

                    @Override
                    public void onSuccess(String url, HttpResp resp) {
                        LogUtils.debug(TAG, "onSuccess, url: " + url + ",code:" + resp.getCode());
                    }

                    @Override
                    public void onFailure(String url, Exception error) {
                        LogUtils.error(TAG, "onFailure:url" + url + ",Exception:" + error.getMessage());
                    }

                });
    }

    /**
     * Set only by pausePlay, so resumePlay restarts only a video that pausePlay paused.
     */
    private boolean pausedByUser = false;
    private boolean fullScreen = false;

    /**
     * Records the mode for onBack and the controller, then resizes the view and the floating ad.
     * Full screen takes the whole screen with a 130 dp wide ad and a 65 dp image; the normal mode
     * is screen width by 213 dp with a 120 dp ad and a 40 dp image.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        mediaController.setmIsFullScreen(fullScreen);
        ViewGroup.LayoutParams floatAdLayoutParams = floatAdLayout.getLayoutParams();
        ViewGroup.LayoutParams floatAdImageParams = floatAdImage.getLayoutParams();
        //参数不同，更换不同的参数
        if (fullScreen) {
            // Assumes the view is already attached with layout params, since getLayoutParams() is
            // modified in place.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = DeviceInfo.getScreenWidth(baseActivity);
            layoutParams.height = DeviceInfo.getScreenHeight(baseActivity);
            setLayoutParams(layoutParams);
            fullscreenButton.setImageResource(R.drawable.icon_home_suoxiao_nor);
            floatAdLayoutParams.width = (int) DeviceInfo.dipToPx(130);
            floatAdLayout.setLayoutParams(floatAdLayoutParams);
            floatAdImageParams.height = (int) DeviceInfo.dipToPx(65);
            floatAdImage.setLayoutParams(floatAdImageParams);
            floatAdText.setTextSize(14);
            floatAdText.setLineSpacing(7, 1);
        } else {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = DeviceInfo.getScreenWidth(baseActivity);
            layoutParams.height = (int) DeviceInfo.dipToPx(213);
            setLayoutParams(layoutParams);
            fullscreenButton.setImageResource(R.drawable.icon_home_fangda_nor);
            floatAdLayoutParams.width = (int) DeviceInfo.dipToPx(120);
            floatAdLayout.setLayoutParams(floatAdLayoutParams);
            floatAdImageParams.height = (int) DeviceInfo.dipToPx(40);
            floatAdImage.setLayoutParams(floatAdImageParams);
            floatAdText.setTextSize(11);
            floatAdText.setLineSpacing(6, 1);
        }

        //3s时间切换成为Sensor
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (videoView.isPlaying()) {
                    baseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        }, 3000L);
    }

    public void resumePlay() {
        // Resumes an ad countdown from its stored remainder; if the remainder is 0, no tick is
        // scheduled.
        setCountdown(true, countdown);
        if (videoView != null && pausedByUser) {
            videoView.start();
            pausedByUser = false;
            mediaController.showControls(true, 500);
        }
    }

    public void pausePlay() {
        // Stops ticking but keeps the remaining seconds for resumePlay.
        setCountdown(false, countdown);
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            pausedByUser = true;
            mediaController.showControls(false, 0);
        }
    }

    public void release() {
        // The progress report reads the position before stopPlayback clears it.
        if (videoView != null) {

            reportProgress(videoView.getCurrentPosition());
            mediaController.showControls(false, 0);
            videoView.stopPlayback();
            videoView.release(true);
            videoView.stopBackgroundPlay();
        }
        // Cancels pending countdown ticks, ends native profiling and unregisters this view from
        // the event bus.
        setCountdown(false, 0);
        IjkMediaPlayer.native_profileEnd();
        EventBusHolder.getInstance().getBus().unregister(this);
        // A CDN switch still pending after this returns early because the context is null.
        context = null;
        baseActivity = null;
    }

    @Override
    public void onProgress(int pos, int duration) {
        // During a video frame ad, the countdown text shows whole seconds left; for example,
        // duration 15000 ms at position 4200 ms shows 10.
        if (adState == 1) {
            if (delayedView != null && videoInfo.getExtra().getFrame_ad_start().getMedia_type() == 2) {
                int sec = (duration - pos) / 1000;
                delayedView.setText(sec > 0 ? (sec + "") : "0");
            }
        } else if (adState == 2) {
            if (delayedView != null && videoInfo.getExtra().getFrame_ad_end().getMedia_type() == 2) {
                int sec = (duration - pos) / 1000;
                delayedView.setText(sec > 0 ? (sec + "") : "0");
            }
        }

        // Float ads are matched on whole seconds of main-video time. Every call whose position
        // maps to a trigger second shows that ad again.
        if (adState == 0) {
            int sec = pos / 1000;
            EFeedAdInfo floatAd = findFloatAdAt(sec);
            if (floatAd != null) {
                showFloatAd(floatAd);
            }
        }
    }

    /**
     * The icon and the text each show only when present. An ad with neither is hidden and not
     * reported.
     */
    private void showFloatAd(EFeedAdInfo ad) {
        String icon = ad.getIcon();
        String data = ad.getData();
        if (!TextUtils.isEmpty(icon)) {
            Glide.with(baseActivity).load(ad.getIcon()).centerCrop().into(floatAdImage);
            floatAdImage.setVisibility(VISIBLE);
        } else {
            floatAdImage.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(data)) {
            floatAdText.setText(ad.getData());
            floatAdText.setVisibility(VISIBLE);
        } else {
            floatAdText.setVisibility(GONE);
        }

        if (TextUtils.isEmpty(icon) && TextUtils.isEmpty(data)) {
            hideFloatAd();
            return;
        }

        // Each call reports a show, stores the ad as the click tag and restarts the hide timer.
        adTracker.reportShow(Ad.floatAd(ad.getId()));

        floatAdLayout.setVisibility(VISIBLE);
        floatAdLayout.setTag(ad);
        x.task().removeCallbacks(hideFloatAdRunnable);
        // Hides after getLength() seconds; for example a length of 5 posts the hide 5000 ms later.
        x.task().postDelayed(hideFloatAdRunnable, ad.getLength() * 1000);
    }

    private void hideFloatAd() {
        floatAdLayout.setVisibility(GONE);
        // Clearing the tag stops a later click on the layout from opening the ad.
        floatAdLayout.setTag(null);
        x.task().removeCallbacks(hideFloatAdRunnable);
    }

    private Runnable hideFloatAdRunnable = new Runnable() {
        @Override
        public void run() {
            hideFloatAd();
        }
    };

    /**
     * Returns the first float ad whose trigger time equals the given second, or null when none
     * matches or no ads exist.
     */
    private EFeedAdInfo findFloatAdAt(int sec) {
        if (videoInfo == null || videoInfo.getExtra() == null) return null;
        List<EFeedAdInfo> floatAds = videoInfo.getExtra().getFloat_ad();
        if (floatAds != null && floatAds.size() > 0) {
            for (int i = 0; i < floatAds.size(); i++) {
                EFeedAdInfo ad = floatAds.get(i);
                if (ad.getTrigger_time() == sec) {
                    return ad;
                }
            }
        }
        return null;
    }

    /**
     * Picks the frame ad that matches the current adState. In any other state, openAd receives an
     * empty action and no ad object.
     */
    private void onFrameAdClick() {
        EFeedAdInfo startAd = null, endAd = null;
        if (videoInfo != null && videoInfo.getExtra() != null) {
            startAd = videoInfo.getExtra().getFrame_ad_start();
            endAd = videoInfo.getExtra().getFrame_ad_end();
        }
        String action = "";
        Ad adObj = null;
        if (adState == 1 && startAd != null) {
            action = startAd.getAction();
            adObj = Ad.frame(startAd.getId());
        } else if (adState == 2 && endAd != null) {
            action = endAd.getAction();
            adObj = Ad.frame(endAd.getId());
        }
        openAd(action, adObj);
    }

    /**
     * A click is recorded only when an ad object is given, and that object is passed to the opened
     * target in a Bundle under "bundle_ad".
     */
    private void openAd(String url, Ad adObj) {
        Bundle ext = null;
        if (adObj != null) {
            adTracker.onClick(adObj);
            ext = new Bundle();
            ext.putParcelable("bundle_ad", adObj);
        }

        IntentUtil.openUri(context, url, ext);
    }


    /**
     * Assigned in findViews like the other views; they are declared here next to the methods that
     * use them.
     */
    private RelativeLayout topLayout ;
    private RelativeLayout floatAdLayout ;
    private ImageView floatAdImage ;
    private TextView floatAdText ;
    private ImageButton floatAdClose ;

    /**
     * Applies the setting to this view's top bar at once and to the controller's top area.
     */
    public void setEnableTopLayout(boolean enabled) {
        topEnabled = enabled;
        setTopVisible(enabled);
        if (mediaController != null) {
            mediaController.setShowTop(topEnabled);
        }
    }

    /**
     * The top bar shows only when top is enabled and show is true, and is hidden in every other
     * case. It does nothing before findViews has run.
     */
    private void setTopVisible(boolean show) {
        if (topLayout == null) return;
        if (topEnabled) {
            if (show) {
                topLayout.setVisibility(View.VISIBLE);
            } else {
                topLayout.setVisibility(View.GONE);
            }
        } else {
            topLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Host callbacks are optional; without a listener, the more and share actions do nothing.
     */
    private void notifyMore() {
        if (playerListener != null) {
            playerListener.onMore();
        }
    }

    private void notifyShare() {
        if (playerListener != null) {
            playerListener.onShare();
        }
    }

    /**
     * Host callbacks for the more, share and back actions; back reaches the host only when not in
     * full screen.
     */
    public interface PlayerListener {

        void onMore();

        void onShare();

        void onBack();

    }

}
