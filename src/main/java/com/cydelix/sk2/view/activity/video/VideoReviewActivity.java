/*
 * Lets a reviewer play a submitted video with subtitles and then pass or reject it. The VideoInfo
 * either comes serialized in the intent or, when an id extra is present, is fetched on every
 * onResume. Each arrival runs bindData, which shows a status-dependent dialog, starts the subtitle
 * download and fills the title, time and thumbnail. Playback starts lazily in togglePlay, which
 * loads the URL for the controller's current rate when the position is zero; onRateChanged reloads
 * at a new rate and seeks back. Orientation changes drive the full-screen layout through
 * onConfigurationChanged, applyFullScreen and setFullScreenFlags, and the landscape field they set
 * is read by back handling and completion.
 */
package com.cydelix.sk2.view.activity.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.api.SupportApi;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.VideoInfo;
import com.cydelix.sk2.entry.param.PublishVerifyParams;
import com.cydelix.sk2.media.IjkVideoView;
import com.cydelix.sk2.media.MediaController;
import com.cydelix.sk2.media.MediaController2;
import com.cydelix.sk2.media.SrtEntry;
import com.cydelix.sk2.net.FeedApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.net.PublishApi;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.util.DeviceInfo;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.util.SrtParser;
import com.cydelix.sk2.view.activity.TitleBarActivity;

import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频审核页面
 */
public class VideoReviewActivity extends TitleBarActivity implements View.OnClickListener,
        MediaController2.FullScreenListener, MediaController2.RateChangeListener, IMediaPlayer.OnCompletionListener {

    public static final String EXTRA_VIDEO_ID = "extra_video_id";
    public static final String EXTRA_VIDEO_INFO = "extra_video_info";
    private static final String logTag = "VideoReviewActivity";

    /**
     * -1 when the intent carries no id; any other value makes onResume fetch the details again on
     * each resume.
     */
    private int videoId;
    private VideoInfo videoInfo;

    private RelativeLayout videoLayout;
    private TextView titleView;
    private TextView createTimeView;
    private ImageView thumbView;
    private IjkVideoView videoView;
    private MediaController mediaController;
    private View previousLayout;
    private View playLayout;
    private LinearLayout controlLayout;

    private View pauseLayout;
    private View nextLayout;
    private Button passButton;
    private Button rejectButton;
    private ImageView backButton;
    private RelativeLayout topLayout;

    /**
     * Set only in onConfigurationChanged; onCompletion and onBackPressed read it to decide whether
     * to leave full screen first.
     */
    private boolean landscape = false;
    /**
     * Retrofit service used here only by downloadSrt to fetch the subtitle file.
     */
    private SupportApi downloadService = ApiClient.createService(SupportApi.class);

    /**
     * Puts only the VideoInfo extra, so videoId stays -1, onResume skips the detail fetch, and
     * binding happens once in onCreate.
     */
    public static void start(Context context, VideoInfo videoInfo) {
        Intent starter = new Intent(context, VideoReviewActivity.class);
        starter.putExtra(EXTRA_VIDEO_INFO, videoInfo);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_review);
        // Loads the ijkplayer native libraries before any player is created; the profiling begun
        // on the next line is ended in onDestroy.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        videoId = getIntent().getIntExtra(EXTRA_VIDEO_ID, -1);
        videoInfo = (VideoInfo) getIntent().getSerializableExtra(EXTRA_VIDEO_INFO);

        // Views and listeners must exist before bindData runs, because it writes to them and to
        // mediaController.
        initViews();
        initListeners();

        // Without a serialized VideoInfo the views stay empty until onResume's fetch binds one,
        // which happens only if an id was given.
        if (videoInfo != null) {
            bindData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (videoId != -1) {
            // Runs on every resume, so coming back to this screen rebinds the data and can show
            // the status dialog again.
            FeedApi.getVideoDetail(logTag, videoId, UserSessionManager.getInstance().getToken(),
                    new HttpManager.HttpCallback() {
                @Override
                public void onFailure(String url, Exception e) {
                    handleHttpError(url, e);
                }

                @Override
                public void onSuccess(String url, HttpResp resp) {
                    // Code 1 is the only success here; any other code goes to handleHttpCodeError
                    // and leaves the previous videoInfo in place.
                    if (resp.getCode() == 1) {
                        videoInfo = resp.parseData(VideoInfo.class);
                        if (videoInfo != null) {
                            bindData();
                        }
                    } else {
                        handleHttpCodeError(url, resp.getCode(), resp.getErrmsg());
                    }
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the requests this screen tagged with logTag, which are the detail fetch and the
        // review submit; the subtitle download goes through Retrofit and carries no such tag.
        HttpManager.getInstance().cancelCallsWithTag(logTag);

        // Unless background play is enabled, the player is released and the UI returns to the same
        // thumbnail-and-title state that onCompletion produces.
        if (!videoView.isBackgroundPlayEnabled()) {
            videoView.stopPlayback();
            videoView.release(true);
            videoView.stopBackgroundPlay();
            topLayout.setVisibility(View.VISIBLE);
            thumbView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.INVISIBLE);
            mediaController.hideLoading();
            mediaController.hide();
        } else {
            videoView.enterBackground();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player again in case onStop took the background-play branch, then ends the
        // native profiling begun in onCreate.
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.release(true);
            videoView.stopBackgroundPlay();
        }
        IjkMediaPlayer.native_profileEnd();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            // Previous passes false and next passes true to the controller's setJumpSrt; neither
            // button touches videoView directly.
            case R.id.review_previous_layout:
                if (mediaController != null) {
                    mediaController.setJumpSrt(false);
                }
                break;

            // Play and pause share togglePlay, which decides what to do from
            // videoView.isPlaying(), so it does not matter which of the two was tapped.
            case R.id.review_play_layout:
            case R.id.review_pause_layout:
                togglePlay();
                break;

            case R.id.review_next_layout:
                if (mediaController != null) {
                    mediaController.setJumpSrt(true);
                }
                break;

            // Pass submits verdict type 0 and reject submits type 3; see submitReview.
            case R.id.review_pass_btn:
                submitReview(true);
                break;

            case R.id.review_reject_btn:
                submitReview(false);
                break;
        }
    }

    private void initViews() {
        // This activity becomes the controller's full-screen and rate listener, so the controller
        // calls back into the overridden listener methods further down.
        mediaController = new MediaController(this, false);
        mediaController.setClickIsFullScreenListener(this);
        mediaController.setRateChangeListener(this);
        videoLayout = (RelativeLayout) findViewById(R.id.videoLayout);
        titleView = (TextView) findViewById(R.id.video_title);
        createTimeView = (TextView) findViewById(R.id.video_create_time);
        thumbView = (ImageView) findViewById(R.id.video_thumb);

        videoView = (IjkVideoView) findViewById(R.id.video_view);
        videoView.setMediaController(mediaController);

        previousLayout = findViewById(R.id.review_previous_layout);
        playLayout = findViewById(R.id.review_play_layout);
        controlLayout = (LinearLayout) findViewById(R.id.controlLayout);
        pauseLayout = findViewById(R.id.review_pause_layout);
        nextLayout = findViewById(R.id.review_next_layout);

        passButton = (Button) findViewById(R.id.review_pass_btn);
        rejectButton = (Button) findViewById(R.id.review_reject_btn);
        backButton = (ImageView) findViewById(R.id.back);
        topLayout = (RelativeLayout) findViewById(R.id.topLayout);
    }


    private void initListeners() {
        videoView.setOnCompletionListener(this);

        // Returning true reports the error as handled by this listener, which hides the controller
        // and shows its error state.
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                LogUtils.error(logTag, what + ", " + extra);
                mediaController.hide();
                mediaController.showError();
                return true;
            }
        });

        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                LogUtils.error(logTag, "setOnInfoListener i:"+what+" , i1: " + extra);

                // Buffering start and rendering start both set the orientation to follow the
                // sensor; onCompletion sets it back to portrait.
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    mediaController.showLoading();
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    mediaController.hideLoading();
                } else if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START || what == 10002) {
                    mediaController.hideLoading();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else if (what == 703
                        || what == IMediaPlayer.MEDIA_ERROR_IO
                        || what == IMediaPlayer.MEDIA_INFO_UNKNOWN
                        || what == 100
                        || what == 200
                        || what == -1007
                        || what == -1010
                        || what == IMediaPlayer.MEDIA_ERROR_TIMED_OUT) {

                    // Any of the info codes listed above puts the controller into its error state;
                    // all other codes are only logged.
                    mediaController.showError();
                }
                // Returns true for every info code, whether or not a branch above matched it.
                return true;
            }
        });

        previousLayout.setOnClickListener(this);
        playLayout.setOnClickListener(this);
        pauseLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        passButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void bindData() {
        // The status picks the prompt. 6 shows none. 1, 7 and 5 each show an OK/cancel dialog
        // whose listener closes the screen. 0 and 2 offer to open EditVideoDetailActivity. Any
        // other value shows the video_review_error_had_reviewed message. Every branch then falls
        // through to fill the views below.
        int status = videoInfo.getStatus();
        switch (status) {
            case 6:
                break;

            case 1:
                PromptDialogUtils.showOkCancelDialog(this, null,
                        getString(R.string.video_review_error_reviewed_published),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                break;

            case 7:
                PromptDialogUtils.showOkCancelDialog(this, null,
                        getString(R.string.video_review_error_encoding),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                break;

            case 5:
                PromptDialogUtils.showOkCancelDialog(this, null,
                        getString(R.string.video_review_error_delete),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                break;

            case 0:
            case 2:
                PromptDialogUtils.showTwoButtonDialog(this, null,
                        getString(R.string.video_review_error_reviewed_no_publish),
                        getString(R.string.video_play_yes), getString(R.string.video_play_no),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The yes branch hands the same VideoInfo to the editor and closes
                                // this screen; the no branch only closes it.
                                EditVideoDetailActivity.start(VideoReviewActivity.this, videoInfo);
                                finish();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                break;

            default:
                PromptDialogUtils.showOkCancelDialog(this, null,
                        getString(R.string.video_review_error_had_reviewed),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                break;
        }

        // Runs for every status, so the subtitle download and the thumbnail load start even when a
        // dialog is about to close the screen.
        mediaController.setFileName(videoInfo.getTitle());
        downloadSrt(videoInfo.getNetworkSubtitle());

        titleView.setText(videoInfo.getTitle());
        createTimeView.setText(getString(R.string.video_review_create_time,
                CommonUtils.formatRelativeTime(videoInfo.getCreateTime())));
        // Glide ties the load to this activity's lifecycle, shows thumb_loadding while loading and
        // thumb_load_error if the load fails.
        Glide.with(this).load(videoInfo.getNetworkThumb()).centerCrop()
                .placeholder(R.drawable.thumb_loadding).error(R.drawable.thumb_load_error)
                .into(thumbView);
    }

    private void downloadSrt(final String url) {
        LogUtils.debug(logTag, "downloadSrt: " + url);

        // The body is parsed from its byte stream inside onResponse. An unsuccessful HTTP status
        // is ignored without a message, while a transport failure goes to handleHttpError.
        downloadService.downloadFile(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    InputStream inputStream = response.body().byteStream();
                    ArrayList<SrtEntry> srtEntries = SrtParser.parseSrt(inputStream);
                    // A null or empty parse result leaves the controller's subtitles unchanged.
                    if (srtEntries != null && srtEntries.size() > 0) {
                        mediaController.setSrts(srtEntries);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                handleHttpError(url, error);
            }
        });
    }

    // 当前播放状态
    private void togglePlay() {
        // On the first tap the thumbnail and the top bar give way to the video surface.
        if (!videoView.isShown()) {
            thumbView.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
        }

        // Position 0 is taken to mean nothing is loaded yet, so the path is set at the
        // controller's current rate before the play/pause decision below.
        if (videoView.getCurrentPosition() == 0) {
            loadVideoByRate(mediaController.getCurrentRate());
        }

        if (videoView.isPlaying()) {
            videoView.pause();
            pauseLayout.setVisibility(View.GONE);
            playLayout.setVisibility(View.VISIBLE);
        } else {
            // Seeking to the current position before start resumes from where playback paused. The
            // loading indicator stays until the info listener sees buffering end or rendering
            // start.
            videoView.seekTo(videoView.getCurrentPosition());
            mediaController.showLoading();
            videoView.start();
            pauseLayout.setVisibility(View.VISIBLE);
            playLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Submits the review verdict: pass true sends type 0, false sends type 3. Both send the
     * current title and description, with 0.0 as the last argument.
     */
    private void submitReview(final boolean pass) {
        final PublishVerifyParams params;
        if (pass) {
            params = new PublishVerifyParams(videoInfo.getId(), 0, videoInfo.getTitle(),
                    videoInfo.getDescription(), 0.0);
        } else {
            params = new PublishVerifyParams(videoInfo.getId(), 3, videoInfo.getTitle(), videoInfo.getDescription(), 0.0);
        }

        // Both callbacks clear the progress indicator before doing anything else.
        showProgress(true);
        PublishApi.verifyPublish(logTag, params, UserSessionManager.getInstance().getToken(),
            new HttpManager.HttpCallback() {
                @Override
                public void onFailure(String url, Exception e) {
                    handleHttpError(url, e);
                    showProgress(false);
                }

                @Override
                public void onSuccess(String url, HttpResp resp) {
                    showProgress(false);
                    if (resp.getCode() == 1) {
                        // Only a pass (type 0) sets the local copy's status to 0 and moves on to
                        // EditVideoDetailActivity; a reject shows a confirmation whose button
                        // closes the screen.
                        if (params.getType() == 0) {
                            videoInfo.setStatus(0);
                            // 继续完善视频的编辑信息
                            EditVideoDetailActivity.start(VideoReviewActivity.this, videoInfo);
                            finish();
                        } else {
                            PromptDialogUtils.showSingleButtonDialog(VideoReviewActivity.this,
                                    getString(R.string.video_review_submit_success),
                                    getString(R.string.video_review_submit_success_msg),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    });
                        }
                    } else {
                        handleHttpCodeError(url, resp.getCode(), resp.getErrmsg());
                    }
                }
            });
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        LogUtils.debug(logTag, "CurrentPosition:"+ mp.getCurrentPosition()+", Duration:"+ mp.getDuration()
                +"----"+(mp.getDuration() - mp.getCurrentPosition()));
        // A completion more than 2500 ms before the reported duration is handled as an error and
        // the UI is not reset. For example, duration 60000 and position 57000 give 3000, so this
        // branch runs; position 58000 gives 2000, and completion proceeds.
        if (mp != null
                && mp.getDuration() - mp.getCurrentPosition() > 2500.0) {
            mediaController.showError();
            return;
        }

        // Portrait is requested first. If the screen is still in landscape, onExitFullScreen also
        // runs, and under a landscape configuration it requests portrait too.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (landscape) {
            onExitFullScreen();
        }
        thumbView.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.INVISIBLE);
        // Resets the player after the surface is hidden; togglePlay's position-zero check then
        // decides whether the URL is loaded again.
        videoView.resetPlayback();

        mediaController.hideLoading();
        mediaController.hide();
        pauseLayout.setVisibility(View.GONE);
        playLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onExitFullScreen() {
        // Acts as a toggle: from portrait it requests landscape, otherwise it requests portrait.
        // The layout change follows in onConfigurationChanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //全屏模式
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // 小屏模式
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onPlayStateChanged() {
        // Keeps the play and pause buttons in step when the controller changes playback on its
        // own.
        if (!videoView.isPlaying()) {
            pauseLayout.setVisibility(View.GONE);
            playLayout.setVisibility(View.VISIBLE);
        } else {
            pauseLayout.setVisibility(View.VISIBLE);
            playLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Records the orientation in landscape, resizes the layout to match, and after the super
        // call applies the window flags from the same value.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
            applyFullScreen(true);
        } else {
            landscape = false;
            applyFullScreen(false);
        }
        super.onConfigurationChanged(newConfig);
        videoView.refreshDrawableState();
        setFullScreenFlags(landscape);
    }

    //设置全屏和非全屏切换
    private void setFullScreenFlags(boolean isFullScreen){
        if(isFullScreen) {
            // Full screen sets FLAG_FULLSCREEN through the window attributes and adds
            // FLAG_LAYOUT_NO_LIMITS; the other branch removes both flags the same way.
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    private void applyFullScreen(boolean isFullScreen) {
        mediaController.setmIsFullScreen(isFullScreen);
        if (isFullScreen) {
            titleView.setVisibility(View.GONE);
            createTimeView.setVisibility(View.GONE);
            passButton.setVisibility(View.GONE);
            rejectButton.setVisibility(View.GONE);
            controlLayout.setVisibility(View.GONE);

            // Full screen sizes the video container to the screen width and height that DeviceInfo
            // reports; normal mode keeps the full width and a fixed 240 dp height converted to
            // pixels.
            ViewGroup.LayoutParams videoLayoutParams = videoLayout.getLayoutParams();
            videoLayoutParams.width = DeviceInfo.getScreenWidth(this);
            videoLayoutParams.height = DeviceInfo.getScreenHeight(this);
            videoLayout.setLayoutParams(videoLayoutParams);
        } else {
            titleView.setVisibility(View.VISIBLE);
            createTimeView.setVisibility(View.VISIBLE);
            passButton.setVisibility(View.VISIBLE);
            rejectButton.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams videoLayoutParams = videoLayout.getLayoutParams();
            videoLayoutParams.width = DeviceInfo.getScreenWidth(this);
            videoLayoutParams.height = (int) DeviceInfo.dipToPx(240.0F);
            videoLayout.setLayoutParams(videoLayoutParams);
        }

        setFullScreen(isFullScreen);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only asks to leave full screen; in portrait it closes the activity.
        if (!landscape) {
            super.onBackPressed();
            finish();
        } else {
            onExitFullScreen();
        }
    }

    @Override
    public void onRateChanged(int rate) {
        if (videoView.isPlaying()) {
            videoView.pause();
        }

        // The position is read before loadVideoByRate replaces the path, and seekTo restores it.
        // For example, switching rate at 30000 ms loads the new URL and resumes at 30000.
        int currentPosition = videoView.getCurrentPosition();
        loadVideoByRate(rate);
        videoView.seekTo(currentPosition);
        videoView.start();
    }

    /**
     * @param rate 清晰度选择（-1自动,0原画,1是720P,2是480P）
     */
    private void loadVideoByRate(int rate) {
        // A missing VideoInfo and an empty URL show the same error dialog, and in both cases the
        // current path is left unchanged.
        if (videoInfo == null) {
            PromptDialogUtils.showSingleButtonDialog(this,
                    getString(R.string.dialog_error_title), getString(R.string.dialog_video_path_empty), null);
            return;
        }

        String url;
        // Rate -1 picks the preview URL and disables the controller's rate choice. 0 and 1 pick
        // the original and 720 URLs, and any other value picks the 480 URL, all with rate choice
        // enabled. So rate 5, for example, plays the 480 URL and records rate 2.
        if (rate == -1) {
            url = videoInfo.getVideo().getPreview();
            mediaController.setRateEnabled(false);
        } else if (rate == 0) {
            url = videoInfo.getVideo().getOriginal();
            mediaController.setRateEnabled(true);
            mediaController.setCurrentRate(0);
        } else if (rate == 1) {
            url = videoInfo.getVideo().getB720();
            mediaController.setRateEnabled(true);
            mediaController.setCurrentRate(1);
        } else {
            url = videoInfo.getVideo().getB480();
            mediaController.setRateEnabled(true);
            mediaController.setCurrentRate(2);
        }

        if (!TextUtils.isEmpty(url)) {
            videoView.setVideoPath(url);
        } else {
            PromptDialogUtils.showSingleButtonDialog(this,
                    getString(R.string.dialog_error_title), getString(R.string.dialog_video_path_empty), null);
        }
    }
}
