/*
 * Application entry point that, unless it is running in ProcessPhoenix's restart process, sets up
 * HTTP, xUtils, the database, the device id, logging, crash and analytics reporting, notifications
 * and the NetEase IM SDK in a fixed order. Everything up to and including NIMClient.init runs in
 * every process that creates this Application. The API client, IM UI kit, custom notification
 * observer and crash handler are set up only in the main process. It also counts started
 * activities to track moves between foreground and background, and it persists a background flag
 * so the next resume can run an upgrade check and post an AppLifeEvent. The providers defined here
 * supply names and avatars to the IM SDK and its notifications.
 */
package com.cydelix.sk2.app;

import timber.log.Timber;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.jakewharton.processphoenix.ProcessPhoenix;
import com.netease.nim.uikit.ImageLoaderKit;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.contact.ContactProvider;
import com.netease.nim.uikit.session.SessionEventListener;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.cydelix.sk2.BuildConfig;
import com.cydelix.sk2.R;
import com.cydelix.sk2.Slf4jLogTree;
import com.cydelix.sk2.config.ServerConfig;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.TokenProvider;
import com.cydelix.sk2.database.DatabaseManager;
import com.cydelix.sk2.entry.event.AppLifeEvent;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.notification.NotificationCenter;
import com.cydelix.sk2.notification.receiver.CustomNotificationReceiver;
import com.cydelix.sk2.ui.msg.CustomAttachParser;
import com.cydelix.sk2.ui.msg.attachment.FeedAttachment;
import com.cydelix.sk2.ui.msg.feed.FeedMessageViewHolder;
import com.cydelix.sk2.util.DeviceInfo;
import com.cydelix.sk2.util.EventBusHolder;
import com.cydelix.sk2.util.HttpSetup;
import com.cydelix.sk2.util.UpgradeChecker;
import com.cydelix.sk2.view.SplashActivity;
import com.cydelix.sk2.view.activity.homepage.HomePageActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SKApp extends Application {

    private static SKApp instance;
    private int activityCount;

    @Override
    public void onCreate() {
        super.onCreate();
        // The restart helper process returns right after super.onCreate, so none of the setup
        // below runs there and instance stays null.
        if (ProcessPhoenix.isPhoenixProcess(this)) {
            return;
        }
        // Set before the other setup calls, so any of them can reach getInstance.
        instance = this;
        HttpSetup.init(this);
        // Must come before initDeviceId, which reads preferences through org.xutils.x.app().
        org.xutils.x.Ext.init(this);
        org.xutils.x.Ext.setDebug(false);
        DatabaseManager.init(getApplicationContext(), 12);
        initDeviceId();

        // Debug builds, matched case-insensitively, log to Logcat. Every other build type starts
        // Bugly and sends Timber output to SLF4J instead.
        if(BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
            Timber.plant(new Timber.DebugTree());
        } else {
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
            CrashReport.putUserData(this, "build_type", BuildConfig.BUILD_TYPE);

            Timber.plant(new Slf4jLogTree());
        }

        // This match is case-sensitive: analytics debug mode is off only for exactly "release" or
        // "beta", so "debug" and any other type leave it on.
        if (BuildConfig.BUILD_TYPE.equals("release") || BuildConfig.BUILD_TYPE.equals("beta")) {
            MobclickAgent.setDebugMode(false);
        } else {
            MobclickAgent.setDebugMode(true);
        }

        NotificationCenter.init(this);

        // buildLoginInfo yields null when either the stored IM account or the IM token is empty;
        // buildSDKOptions also saves the notification config as a side effect.
        NIMClient.init(this, buildLoginInfo(), buildSDKOptions());
        // NIMUtil.isMainProcess separates the app's main process from its other processes, and
        // only the main process configures networking, the UI kit and crash handling.
        if (NIMUtil.isMainProcess(this)) {
            // The base URL uses API version "v1". The token is read from UserSessionManager each
            // time the provider is asked, so a later login or logout is picked up without
            // reconfiguring.
            ApiClient.getConfig()
                    .setBaseUrl(ServerConfig.apiBaseUrl("v1"))
                    .setTokenProvider(new TokenProvider() {
                        @Override
                        public String getToken() {
                            return UserSessionManager.getInstance().getToken();
                        }
                    });

            // The UI kit is initialised with this class's providers before message view holders
            // and the attachment parser are registered below.
            initNim();
            NIMClient.getService(MsgServiceObserve.class)
                    .observeCustomNotification(new CustomNotificationReceiver(), true);
            NIMClient.toggleNotification(NotificationPrefs.isNotifyToggleOn());
            // init crash handler
            CrashHandler.getInstance().init(this);
            // Together with the parser on the next line, this lets FeedAttachment messages display
            // with FeedMessageViewHolder.
            NimUIKit.registerMsgItemViewHolder(FeedAttachment.class, FeedMessageViewHolder.class);
            NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        }

        // Must be assigned before the lifecycle callbacks below can fire, because
        // onActivityResumed and onActivityStopped read it.
        prefs = getSharedPreferences("prof_upgrade_config", MODE_PRIVATE);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Counts activities that are started but not yet stopped. While one screen
                // replaces another, the new one starts before the old one stops, so the count
                // briefly reaches 2.
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Resuming SplashActivity leaves the background flag set, so the upgrade check and
                // the front event wait for the next activity that is not the splash screen.
                if (activity instanceof SplashActivity) return;
                // Example: the user presses Home, the last activity stops, the count drops from 1
                // to 0 and the flag is saved as true. On return, onStart raises the count to 1,
                // and onResume sees the flag, checks for an upgrade, clears the flag and posts
                // front. Because the flag is persisted, a new process also runs the check on its
                // first non-splash resume if the previous one ended in the background.
                if (activityCount > 0 && prefs.getBoolean(KEY_APP_IN_BACKGROUND, false)) {
                    UpgradeChecker.checkUpgrade(activity);
                    prefs.edit().putBoolean(KEY_APP_IN_BACKGROUND, false).apply();

                    EventBusHolder.getInstance().getBus().post(AppLifeEvent.front());
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
                // At zero no activity is visible, so the flag is persisted and the background
                // event is posted.
                if (activityCount <= 0) {
                    prefs.edit().putBoolean(KEY_APP_IN_BACKGROUND, true).apply();

                    EventBusHolder.getInstance().getBus().post(AppLifeEvent.background());
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    // 当前SKApp是否在前台
    private static final String KEY_APP_IN_BACKGROUND = "key_app_in_background";

    private SharedPreferences prefs;

    public boolean isForeground() {
        // True while 1 or 2 activities are started, such as a single screen or the overlap while
        // one screen replaces another; 0 means every activity has stopped.
        return activityCount <= 2 && activityCount > 0;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that classes in secondary dex files can be loaded
        // before onCreate and the rest of startup run.
        android.support.multidex.MultiDex.install(this);
    }

    private void initDeviceId() {
        String currDeviceId = DeviceInfoStore.getDeviceId();
        // A device id is written only when none is stored yet, so the first Android ID saved is
        // kept across launches; an empty string counts as missing.
        if (TextUtils.isEmpty(currDeviceId)) {
            String androidId = DeviceInfo.getAndroidId(this);
            DeviceInfoStore.setDeviceId(androidId);
        }
    }

    private UserInfoProvider userInfoProvider = new UserInfoProvider() {
        @Override
        public UserInfo getUserInfo(String account) {
            // On a miss in the SDK cache, a remote fetch is started with no callback and this call
            // carries on, falling back to the app's database user cache and otherwise returning
            // null.
            UserInfo user = NimUserInfoCache.getInstance().getUserInfo(account);
            if (user == null) {
                NimUserInfoCache.getInstance().getUserInfoFromRemote(account, null);
            }
            if (user == null) {
                // This is the UserInfoCache from the database package, not the one in this
                // package. Its name and network avatar are wrapped as they are, with no URL
                // normalisation.
                com.cydelix.sk2.entry.UserInfo userInfo = com.cydelix.sk2.database.UserInfoCache.getInstance().getUser(account);
                if (userInfo != null) {
                    user = new YXUserInfo(account, userInfo.getName(), userInfo.getNetworkAvatar());
                }
            } else {
                // SDK-cached users are copied through YXUserInfo so their avatar URL is normalised
                // when it is not already a valid image URI.
                user = new YXUserInfo(user);
            }
            return user;
        }

        @Override
        public Bitmap getAvatarForMessageNotifier(SessionTypeEnum sessionType, String s2) {
            UserInfo userInfo;
            Bitmap notificationBitmapFromCache = null;
            int defaultIconResId;

            // Only P2P sessions look up a cached avatar; team and other session types go straight
            // to their default icon.
            if (SessionTypeEnum.P2P == sessionType) {
                defaultIconResId = R.drawable.im_contacter_card_default_portrait;
                userInfo = getUserInfo(s2);

                if (userInfo != null) {
                    notificationBitmapFromCache = NimUIKit.getImageLoaderKit().getNotificationBitmapFromCache(userInfo);
                }
            } else if (SessionTypeEnum.Team == sessionType) {
                defaultIconResId = R.drawable.nim_avatar_group;
            } else {
                defaultIconResId = R.drawable.im_contacter_card_default_portrait;
            }

            // 如果是默认头像
            if (notificationBitmapFromCache == null) {
                // If the default drawable is not a BitmapDrawable, nothing is converted and the
                // method returns null.
                Drawable drawable = getResources().getDrawable(defaultIconResId);
                if (drawable instanceof BitmapDrawable) {
                    notificationBitmapFromCache = ((BitmapDrawable) drawable).getBitmap();
                }
            }
            return notificationBitmapFromCache;
        }

        @Override
        public String getDisplayNameForMessageNotifier(String account, String sessionId, SessionTypeEnum sessionType) {
            // P2P chats use the account alias. Team chats prefer the member's team nickname and
            // fall back to the alias. Other session types, and empty results, give null.
            String nick = null;
            if (sessionType == SessionTypeEnum.P2P) {
                nick = NimUserInfoCache.getInstance().getAlias(account);
            } else if (sessionType == SessionTypeEnum.Team) {
                nick = TeamDataCache.getInstance().getTeamNick(sessionId, account);
                if (TextUtils.isEmpty(nick)) {
                    nick = NimUserInfoCache.getInstance().getAlias(account);
                }
            }
            if (!TextUtils.isEmpty(nick)) {
                return nick;
            }
            return null;
        }
    };

    private ContactProvider contactProvider = new ContactProvider() {
        @Override
        public List<UserInfo> getUserInfoOfMyFriends() {
            return null;
        }

        @Override
        public int getMyFriendsCount() {
            return 0;
        }

        @Override
        public String getUserDisplayName(String account) {
            return null;
        }
    };

    /**
     * Returns null before onCreate has run and in the ProcessPhoenix process, where instance is
     * never set.
     */
    public static synchronized SKApp getInstance() {
        return instance;
    }

    /**
     * 初始化云信SDK
     */
    private void initNim() {
        NimUIKit.init(this, userInfoProvider, contactProvider, com.cydelix.sk2.R.drawable.im_contacter_card_default_portrait);
        setupSessionListener();
    }

    private static void setupSessionListener() {
        NimUIKit.setSessionListener(new SessionEventListener() {

            @Override
            public void onAvatarClicked(Context context, IMMessage message) {
                // 一般用户点击
                String account = message.getFromAccount();
                if (account.equals(UserSessionManager.getInstance().getYunAccid())) {
                    HomePageActivity.startWithYunId(context, account);
                } else {
                    HomePageActivity.startWithYunId(context, account);
                }
            }

            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {
            }
        });
    }

    private LoginInfo buildLoginInfo() {
        String account = UserSessionManager.getInstance().getYunAccid();
        String tokenIm = UserSessionManager.getInstance().getYunToken();
        // Both values must be non-empty. Only then is the account also given to NimUIKit;
        // otherwise the kit's account is left as it was and null is returned.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(tokenIm)) {
            NimUIKit.setAccount(account);
            return new LoginInfo(account, tokenIm);
        }
        return null;
    }

    private SDKOptions buildSDKOptions() {
        SDKOptions options = new SDKOptions();

        // Starts from the config saved through NotificationPrefs so earlier settings carry over,
        // then overrides the entrance, icon, sound and LED fields on every launch and saves the
        // result back.
        StatusBarNotificationConfig statusBarNotificationConfig = NotificationPrefs.getStatusBarConfig();
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = new StatusBarNotificationConfig();
        }

        statusBarNotificationConfig.notificationEntrance = SplashActivity.class;
        statusBarNotificationConfig.notificationSmallIconId = com.cydelix.sk2.R.drawable.ic_stat_notify_msg;
        // The package in this android.resource URI is fixed, so the sound resolves only while the
        // app's package name is com.cydelix.sk2.
        statusBarNotificationConfig.notificationSound = "android.resource://com.cydelix.sk2/raw/msg";
        // The LED blinks green, 1000 ms on and 1500 ms off, which is a 2.5 s cycle.
        statusBarNotificationConfig.ledARGB = Color.GREEN;
        statusBarNotificationConfig.ledOnMs = 1000;
        statusBarNotificationConfig.ledOffMs = 1500;

        options.statusBarNotificationConfig = statusBarNotificationConfig;

        NotificationPrefs.saveStatusBarConfig(statusBarNotificationConfig);

        // For example, package com.cydelix.sk2 gives <external storage>/com.cydelix.sk2/nim.
        options.sdkStorageRootPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/nim";

        options.preloadAttach = true;
        options.thumbnailSize = MsgViewHolderThumbBase.getImageMaxEdge();
        // The same provider is passed to NimUIKit.init, so the SDK and the UI kit resolve names
        // and avatars the same way.
        options.userInfoProvider = userInfoProvider;

        return options;
    }

    /**
     * Holds account, name and avatar in private fields with getters only, so they do not change
     * after construction.
     */
    private static class YXUserInfo implements UserInfo {

        private String account;
        private String name;
        private String avatar;

        public YXUserInfo(UserInfo userInfo) {
            this.account = userInfo.getAccount();
            this.name = userInfo.getName();

            String avatar = userInfo.getAvatar();
            // Avatar values the loader already accepts as image URIs are kept unchanged; any other
            // value is passed through HttpManager.normalizeImageUrl.
            if (ImageLoaderKit.isImageUriValid(avatar)) {
                this.avatar = userInfo.getAvatar();
            } else {
                this.avatar = HttpManager.normalizeImageUrl(userInfo.getAvatar());
            }
        }

        public YXUserInfo(String account, String name, String avatar) {
            this.account = account;
            this.name = name;
            this.avatar = avatar;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAvatar() {
            return avatar;
        }
    }
}
