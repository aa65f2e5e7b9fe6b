package com.cydelix.sk2.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.cydelix.sk2.R;
import com.cydelix.sk2.ad.AdManager;
import com.cydelix.sk2.app.NotificationPrefs;
import com.cydelix.sk2.app.SKApp;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.data.remote.data.request.Ad;
import com.cydelix.sk2.download.DownloadManager2;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.resp.UserActiviInfo;
import com.cydelix.sk2.entry.v2.BannerAd;
import com.cydelix.sk2.entry.v2.DialogAd;
import com.cydelix.sk2.entry.v2.EFeedAdInfo;
import com.cydelix.sk2.entry.v2.EFrameAdResp;
import com.cydelix.sk2.find.view.discovery.FindFragment;
import com.cydelix.sk2.net.FeedInteractApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.notification.NotificationCenter;
import com.cydelix.sk2.notification.activity.NotificationActivity;
import com.cydelix.sk2.notification.modul.BaseItem;
import com.cydelix.sk2.push.SKPushServiceManage;
import com.cydelix.sk2.salon.fragment.SalonFragment;
import com.cydelix.sk2.ui.web.WebDialog;
import com.cydelix.sk2.util.EventBusHolder;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.activity.login.LoginActivity;
import com.cydelix.sk2.view.activity.video.VideoDetailActivityNew;
import com.cydelix.sk2.view.adapter.MainPagerAdapter;
import com.cydelix.sk2.view.component.popup.GuidePopup;
import com.cydelix.sk2.view.fragment.main.CommunityFragment;
import com.cydelix.sk2.view.fragment.main.HomeFragment;
import com.cydelix.sk2.view.fragment.main.MainBaseFragment;
import com.cydelix.sk2.view.fragment.main.ProfileFragment;
import com.cydelix.sk2.view.widget.MainTabs;
import com.cydelix.sk2.view.widget.SCViewPager;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.x;

/**
 * Main screen hosting the tab pager. It redirects to login whenever no session exists, and routes
 * push and notification intents to the right page or screen.
 */
public class MainActivity extends TitleBarActivity {

    private FragmentPagerAdapter pagerAdapter;

    private HomeFragment mainFragment;

    private SalonFragment salonFragment;

    private List<MainBaseFragment> fragments = new ArrayList<>(5);

    private SCViewPager contentViewPager;

    private MainTabs mainTabs;

    private RelativeLayout msgTipsLayout;

    private TextView followText;

    private TextView zanText;

    private View rootView;

    private View splitView;

    private DownloadManager2 downloader;
    private int showIndex = 0;
    private long lastBackPressTime = 0;

    /**
     * Both checks run independently. A code that forbids auto-login sends the user to a fresh
     * login task, and the LOGINED status re-registers push.
     */
    Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            if (code.wontAutoLogin()) {
                LogUtils.debug("MainActivity", "用户在其他地方登陆，自动退出");
                // 用户在其他地方登陆，自动退出
                SKPushServiceManage.getInstance().unRegisterPush();
                Intent intent = new Intent(MainActivity.this,
                        LoginActivity.class);
                // NEW_TASK with CLEAR_TASK drops every activity of the old session so back cannot
                // return to it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra(LoginActivity.class.getSimpleName(), true);
                startActivity(intent);
                finish();
            }
            if (code.compareTo(StatusCode.LOGINED) == 0) {
                LogUtils.debug("MainActivity", "用户已登录");
                SKPushServiceManage.getInstance().registerPush();
            }
        }
    };
    private WebDialog adDialog;

    /**
     * 跳转Activity
     *
     * @param context 上下文对象
     */
    public static void launch(Context context) {
        // NEW_TASK is required when the context is not an Activity. CLEAR_TASK makes this screen
        // the only one in the task.
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            refreshUnreadBadge();
        }
    };

    // 系统提示信息变更
    com.cydelix.sk2.notification.Observer<BaseItem> notificationObserver = new com.cydelix.sk2.notification.Observer<BaseItem>() {
        @Override
        public void onEvent(BaseItem item) {
            refreshUnreadBadge();
        }
    };
    private SharedPreferences prefs;
    // 应用版本号
    private int currentVersionCode = 7;
    public UserActiviInfo userActivityInfo = null;
    private List<DialogAd> dialogAds = new ArrayList<DialogAd>(3);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LogUtils.debug("MainActivity", "MainActivity");
        contentViewPager = (SCViewPager) findViewById(R.id.main_content);
        rootView = findViewById(R.id.rootView);
        mainTabs = (MainTabs) findViewById(R.id.main_tabs);
        msgTipsLayout = (RelativeLayout) findViewById(R.id.msgTipsLayout);
        followText = (TextView) findViewById(R.id.guanzhuText);
        zanText = (TextView) findViewById(R.id.zanText);
        splitView = (View) findViewById(R.id.splitView);

        initPager();
        registerObservers(true);
        // 注册订阅者
        EventBusHolder.getInstance().getBus().register(this);

        // 初始化消息接收
        if (UserSessionManager.getInstance().isLoggedIn()) {
            NotificationCenter.getInstance().init();
        }
        initExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not just on create, so an ended session always bounces to
        // login.
        if (!UserSessionManager.getInstance().isLoggedIn()) {
            // 未登录，进入登录页
            startActivity(new Intent(MainActivity.this, LoginActivity.class));

            finish();
        } else {
            // Runs on every resume. Each intent item it acts on is removed or nulled so a later
            // resume does not repeat it.
            handleIntent();

            CrashReport.setUserId(String.valueOf(UserSessionManager
                    .getInstance().getUserInfo().getUid()));
            refreshUnreadBadge();
            // showIndex comes from the intent's "extra_show_index" read just above; 0 keeps the
            // default page.
            if (showIndex > 0) {
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contentViewPager.setCurrentItem(showIndex, false);
                    }
                }, 300);
            }

        }
    }

    /**
     * Only indices above 0 switch page; 0 and negatives are ignored.
     */
    public void selectPage(final int index) {

        if (index > 0) {
            int time = 300;

            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    contentViewPager.setCurrentItem(index, false);
                }
            }, time);
        }

    }

    @Override
    public void onBackPressed() {
        // A screen opened on a non-zero page closes directly. Otherwise a second back press within
        // 2000 ms exits.
        if (showIndex > 0) {
            finish();
        } else {
            long backPressTime = System.currentTimeMillis();
            if (backPressTime - lastBackPressTime > 2000) {
                Toast.makeText(this, R.string.exit_app_click_back_again,
                        Toast.LENGTH_SHORT).show();
                lastBackPressTime = backPressTime;
            } else {
                super.onBackPressed();
                // Reset so the next launch runs the full splash initialisation again.
                SplashActivity.firstLaunch = true;
            }

        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels every request issued under the "MainActivity" tag, including the ad loads below.
        HttpManager.getInstance().cancelCallsWithTag("MainActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // showIndex is an instance field, so this only affects this instance.
        showIndex = 0;

        // Passing false unregisters the three observers registered with true in onCreate; the two
        // calls must stay paired.
        registerObservers(false);

        // 注销订阅者
        EventBusHolder.getInstance().getBus().unregister(this);

        if (downloader != null) {
            downloader.release();
            downloader = null;
        }
    }

    /**
     * Page order is Home, Find, Salon, optional Community, Profile. Tab indices used elsewhere
     * (unread badge 3, guides 1 to 3) count in this order, so they shift when Community is absent.
     */
    private void initPager() {
        mainFragment = HomeFragment.newInstance();
        salonFragment = SalonFragment.newInstance();
        fragments.add(mainFragment);
        fragments.add(FindFragment.newInstance());
        fragments.add(salonFragment);

        // With the rank page present there are five pages and swiping is disabled; otherwise four
        // pages and swiping is enabled.
        if (NotificationPrefs.isDisplayRank()) {
            fragments.add(CommunityFragment.newInstance());
            contentViewPager.setPagingEnabled(false);
        } else {
            contentViewPager.setPagingEnabled(true);
        }

        fragments.add(ProfileFragment.newInstance());
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(),
                fragments);
        contentViewPager.setAdapter(pagerAdapter);
        contentViewPager.setCurrentItem(0);
        // A limit of 5 keeps every page alive, so switching tabs never recreates fragments.
        contentViewPager.setOffscreenPageLimit(5);
        contentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Dialog ads are shown only on the home page. Ads that arrive while another page
                // is selected wait here until page 0 is selected.
                if (i == 0) {
                    // 400毫秒后展示广告
                    x.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showDialogAds();
                        }
                    }, 400);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        mainTabs.setupWithViewPager(contentViewPager);
    }

    /**
     * A tap on an app notification opens the notification list, once per launch intent.
     */
    private void initExtras() {
        Intent intent = getIntent();
        int msgId = intent.getIntExtra("extra_click_notify_msg_id", -1);
        if (msgId != -1) {
            intent.removeExtra("extra_click_notify_msg_id");
            NotificationActivity.start(this);
        }
    }

    private void handleIntent() {
        Intent intent = getIntent();
        // 解析消息推送的内容
        Uri data = intent.getData();
        if (data != null) {
            // A missing or non-numeric parameter makes Integer.valueOf throw
            // NumberFormatException, leaving the value at 0.
            int aid = 0;
            try {
                String aidStr = data.getQueryParameter("aid");
                aid = Integer.valueOf(aidStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            int fid = 0;
            try {
                String fidStr = data.getQueryParameter("fid");
                fid = Integer.valueOf(fidStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // fid only gates the jump; the video opened is the one identified by aid.
            if (fid > 0) {
                // Cleared before leaving so the next resume does not reopen the same video.
                intent.setData(null);
                VideoDetailActivityNew.start(this, aid);
            }
            // Only the exact path "/native/find" with scheme "sk2" selects the Find tab (index 1).
            if (data.getPath().equals("/native/find") && data.getScheme().equals("sk2")) {
                selectPage(1);
                intent.setData(null);
            }
        }

        showIndex = intent.getIntExtra("extra_show_index", 0);
        if (showIndex > 0) {
            intent.removeExtra("extra_show_index");
        }

        ArrayList<IMMessage> messages = (ArrayList<IMMessage>) intent
                .getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        if (messages != null) {

            // Only the first message of the notification is used, and only P2P sessions open a
            // chat.
            IMMessage message = messages.get(0);

            if (message != null && message.getSessionType() == SessionTypeEnum.P2P) {
                P2PMessageActivity.start(MainActivity.this,
                        message.getFromAccount(), null);
            }
            intent.removeExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent runs before onResume, so handleIntent in onResume reads this new intent
        // instead of the launch intent.
        setIntent(intent);
    }

    /**
     * 刷新消息未读数红点
     */
    private void refreshUnreadBadge() {
        // 刷新底部标签的未读数
        int unreadNum = 0;

        // The badge is the sum of app notification unread and IM unread counts. The long is
        // truncated to int.
        long count = NotificationCenter.getInstance().getUnreadCount();
        unreadNum += (int) count;

        int unReadTotal = NIMClient.getService(MsgService.class)
                .getTotalUnreadCount();
        unreadNum += unReadTotal;

        if (mainTabs != null) {
            mainTabs.setTabNewCount(3, unreadNum);
        }
    }

    // 注册或注销在线状态、最近联系人和系统通知的观察者
    private void registerObservers(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(
                statusObserver, register);

        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(
                recentContactObserver, register);

        NotificationCenter.getManager().registerItemObserver(
                notificationObserver, register);

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (SKApp.getInstance().isForeground()) {
        }
        // A first run of a new version skips ads here; they load after the guide chain ends in
        // showMyGuide.
        if (!hasNewVersion()) {
            loadAds();
        }

    }

    /**
     * First of three chained guide popups: Find (tab 1), then Salon (tab 2), then My (tab 3). Each
     * opens when the previous one is dismissed.
     */
    public void showFindGuide() {
        GuidePopup guidePopup = new GuidePopup(this);
        View contentView2 = LayoutInflater.from(this).inflate(
                R.layout.guide_content_tex, null);
        TextView contentText = (TextView) contentView2
                .findViewById(R.id.contentText);
        contentText.setText(getString(R.string.guid_find_text));
        guidePopup.setContentView(contentView2);
        guidePopup.showAt(mainTabs.getChildAt(1));
        guidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                showSalonGuide();
            }
        });

    }

    public void showSalonGuide() {
        GuidePopup guidePopup = new GuidePopup(this);
        View contentView2 = LayoutInflater.from(this).inflate(
                R.layout.guide_content_tex, null);
        TextView contentText = (TextView) contentView2
                .findViewById(R.id.contentText);
        contentText.setText(getString(R.string.guid_salon_text));
        guidePopup.setContentView(contentView2);
        guidePopup.showAt(mainTabs.getChildAt(2));
        guidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                showMyGuide();
            }
        });
    }

    public void showMyGuide() {
        GuidePopup guidePopup = new GuidePopup(this);
        View contentView2 = LayoutInflater.from(this).inflate(
                R.layout.guide_content_tex, null);
        TextView contentText = (TextView) contentView2
                .findViewById(R.id.contentText);
        contentText.setText(getString(R.string.guid_my_text));
        guidePopup.setContentView(contentView2);
        guidePopup.showAt(mainTabs.getChildAt(3));
        guidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                // End of the guide chain: ads load now, and the salon page is flagged to show its
                // own guide.
                loadAds();
                salonFragment.setPendingGuide(true);
            }
        });
    }

    public boolean hasNewVersion() {
        prefs = x.app().getSharedPreferences(
                "SKAPP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // A missing key reads as 0, so a fresh install always counts as a new version.
        int version = prefs.getInt("local_code", 0);

        return currentVersionCode > version;

    }

    public void saveVersionCode() {
        prefs = x.app().getSharedPreferences(
                "SKAPP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("local_code", currentVersionCode);
        editor.commit();
    }

    /**
     * Synchronized because it is reached from both the page listener and the ad callback. All
     * queued ads go into one dialog, replacing any open one.
     */
    private synchronized void showDialogAds() {
        if (dialogAds.size() == 0) return;
        if (adDialog != null && adDialog.isShowing()) {
            adDialog.dismiss();
        }
        WebDialog.WebDialogBuilder builder = new WebDialog.WebDialogBuilder(this);
        int len = dialogAds.size();
        for (int i = 0; i < len; i++) {
            builder.addAd(dialogAds.get(i));
        }
        adDialog = builder.build();
        adDialog.show();
        // Cleared so each ad is shown once; a later call with an empty queue returns immediately.
        dialogAds.clear();

    }

    private void handleBannerAd(BannerAd ad) {
        // An ad without a banner image is neither passed on nor reported as shown.
        if (ad == null || TextUtils.isEmpty(ad.getBanner())) return;
        EventBusHolder.getInstance().getBus().post(ad);
        AdManager.getInstance().reportShow(Ad.banner(ad.getId()));

    }

    public void loadAds() {
        // Clearing first keeps repeated loads (onStart and the guide end) from duplicating ads in
        // the queue.
        dialogAds.clear();
        FeedInteractApi.getHomeAds("MainActivity", new HttpManager.HttpCallback() {
            @Override
            public void onFailure(String url, Exception e) {
                LogUtils.error("MainActivity", "onFailure: url: " + url + ",Exception:" + e.getMessage());
            }

            @Override
            public void onSuccess(String url, HttpResp response) {
                // Code 1 is the only success code handled; others are logged only.
                if (response.getCode() == 1) {
                    DialogAd[] homeAds = response.parseData(DialogAd[].class);
                    if (homeAds != null && homeAds.length > 0) {
                        dialogAds.addAll(Arrays.asList(homeAds));
                        if (contentViewPager.getCurrentItem() == 0) {
                            showDialogAds();
                        }
                    }
                    // Only runs after the home ad call succeeds, and downloads only on Wi-Fi.
                    loadMostUseOnWifi();
                } else {
                    LogUtils.error("MainActivity", "onSuccess:url" + url + ",code:" + response.getCode() + ", message:" + response.getErrmsg());
                }
            }
        });


        FeedInteractApi.getBannerAds("MainActivity", new HttpManager.HttpCallback() {
            @Override
            public void onFailure(String url, Exception e) {
                LogUtils.error("MainActivity", "onFailure: url: " + url + ",Exception:" + e.getMessage());
            }

            @Override
            public void onSuccess(String url, HttpResp response) {
                if (response.getCode() == 1) {
                    BannerAd bannerAd = response.parseData(BannerAd.class);
                    handleBannerAd(bannerAd);
                } else {
                    LogUtils.error("MainActivity", "onSuccess:url" + url + ",code:" + response.getCode() + ", message:" + response.getErrmsg());
                }
            }
        });
    }

    private void loadMostUseOnWifi() {
        if (NetworkUtil.isWifi(this)) {
            loadMostUse();
        }
    }

    private void loadMostUse() {
        FeedInteractApi.getFrameAds("MainActivity", "most_use", "", "20", new HttpManager.HttpCallback() {

            @Override
            public void onFailure(String url, Exception e) {
                LogUtils.error("MainActivity", "onFailure:url" + url + ",Exception:" + e.getMessage());

            }

            @Override
            public void onSuccess(String url, HttpResp response) {
                if (response.getCode() == 1) {
                    EFrameAdResp frameAds = response.parseData(EFrameAdResp.class);
                    if (frameAds != null) {
                        downloadFeedAds(frameAds.getList());
                    }

                }

            }
        });
    }

    private void downloadFeedAds(List<EFeedAdInfo> adInfos) {
        if (adInfos != null && adInfos.size() > 0) {
            // Kept in a field so onDestroy can release it.
            downloader = DownloadManager2.getInstance();
            int size = adInfos.size();
            for (int i = 0; i < size; i++) {
                EFeedAdInfo feedAdInfo = adInfos.get(i);
                String hash = feedAdInfo.getMedia_hash();
                String url = feedAdInfo.getData();
                // Entries with an empty URL are skipped. All tasks are added before scheduleTasks
                // runs them once.
                if (!TextUtils.isEmpty(url)) {
                    downloader.addTask(hash, url);
                }
            }
            downloader.scheduleTasks();

        }
    }
}
