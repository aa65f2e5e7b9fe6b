/*
 * Holds the signed-in session: token, IM account id and IM token go to SharedPreferences through
 * apply(), and the profile is read and rewritten through UserInfoCache. autoLogin checks the
 * stored token with the server, then runs the caller's task, shows an upgrade prompt, or logs out.
 * logout tears the session down across the IM SDK, push service, preferences, notifications, crash
 * reporting and analytics.
 */
package com.cydelix.sk2.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.entry.notify.Content.UpgradeContent;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.net.LoginApi;
import com.cydelix.sk2.push.SKPushServiceManage;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.util.NotificationUtils;
import com.cydelix.sk2.util.UpgradeChecker;
import com.cydelix.sk2.view.activity.login.LoginActivity;
import com.cydelix.sk2.view.activity.login.UserInfoEdit;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import org.xutils.x;

/**
 * Process-wide session holder. The token and IM credentials live in "pref_user_info"; the profile
 * lives in UserInfoCache. The instance is built eagerly, so x.app() must be usable before the
 * first getInstance() call.
 */
public class UserSessionManager {

    /**
     * Serves both as the log tag and as the request tag handed to LoginApi.checkToken.
     */
    private static final String TAG = "auto-login";

    private static final String KEY_USER_INFO_TOKEN = "key_user_info_token";
    private static final String KEY_YUN_ACCID = "key_yun_accid";
    private static final String KEY_YUN_TOKEN = "key_yun_token";
    private static final String KEY_NOTIFICATION_LOAD_TIME = "key_notification_load_time";

    private static final UserSessionManager instance = new UserSessionManager();

    private SharedPreferences prefs;

    public static UserSessionManager getInstance() {
        return instance;
    }

    private UserSessionManager() {
        prefs = x.app().getSharedPreferences("pref_user_info", Context.MODE_PRIVATE);
    }

    public int getUid() {
        UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        // Returns -1 when no profile is cached.
        return userInfo == null ? -1 : userInfo.getUid();
    }

    public void saveUserInfo(UserInfo userInfo) {
        UserInfoCache.getInstance().setUserInfo(userInfo);
    }

    public void saveToken(String token) {
        // apply() updates the in-memory map at once and writes to disk in the background.
        prefs.edit().putString(KEY_USER_INFO_TOKEN, token).apply();
    }

    public void saveYunCredentials(String accid, String token) {
        // Account id and token go in one edit so they are applied together.
        prefs.edit()
                .putString(KEY_YUN_ACCID, accid)
                .putString(KEY_YUN_TOKEN, token)
                .apply();
    }

    public void saveNotificationLoadTime(long timestamp) {
        prefs.edit().putLong(KEY_NOTIFICATION_LOAD_TIME, timestamp).apply();
    }

    public long getNotificationLoadTime() {
        // Returns 0 when no time was ever saved, including after logout.
        return prefs.getLong(KEY_NOTIFICATION_LOAD_TIME, 0);
    }

    /**
     * Needs a cached profile, since there is no null check; the edit fields map onto differently
     * named setters (gender to type, weight to section, status to hospital, age to school, height
     * to protitle).
     */
    public void updateProfile(UserInfoEdit userInfoEdit) {
        UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        userInfo.setName(userInfoEdit.name);
        userInfo.setType(userInfoEdit.gender);
        userInfo.setSection(userInfoEdit.weight);
        userInfo.setHospital(userInfoEdit.status);
        userInfo.setSchool(userInfoEdit.age);
        userInfo.setProtitle(userInfoEdit.height);
        UserInfoCache.getInstance().setUserInfo(userInfo);
    }

    /**
     * This and each setter below read the cached UserInfo, change one field and hand it back to
     * the cache, and all need a cached profile; this one also tags crash reports with the id.
     */
    public void setUid(int id) {
        UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        userInfo.setUid(id);
        UserInfoCache.getInstance().setUserInfo(userInfo);
        CrashReport.setUserId(String.valueOf(id));
    }

    public void setName(String name) {
        UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        userInfo.setName(name);
        UserInfoCache.getInstance().setUserInfo(userInfo);
    }

    public void setMobile(String mobile) {
        UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        userInfo.setMobile(mobile);
        UserInfoCache.getInstance().setUserInfo(userInfo);
    }

    public void setAvatar(String avatar) {
        UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        userInfo.setAvatar(avatar);
        UserInfoCache.getInstance().setUserInfo(userInfo);
    }

    public void markVerified() {
        UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        // Verification state 1 is stored here and 3 by markVerificationRejected.
        userInfo.setVerified(1);
        UserInfoCache.getInstance().setUserInfo(userInfo);
    }

    public void markVerificationRejected() {
        UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        userInfo.setVerified(3);
        UserInfoCache.getInstance().setUserInfo(userInfo);
    }

    public void setType(int type) {
        UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        userInfo.setType(type);
        UserInfoCache.getInstance().setUserInfo(userInfo);
    }

    public void setHospital(int hospital) {
        UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        userInfo.setHospital(hospital);
        UserInfoCache.getInstance().setUserInfo(userInfo);
    }

    public void setSection(int section) {
        UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        userInfo.setSection(section);
        UserInfoCache.getInstance().setUserInfo(userInfo);
    }

    public void setSchool(int school) {
        UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        userInfo.setSchool(school);
        UserInfoCache.getInstance().setUserInfo(userInfo);
    }

    public void setPayPwd(int payPwd) {
        UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        userInfo.setPayPwd(payPwd);
        UserInfoCache.getInstance().setUserInfo(userInfo);
    }

    public void setTeamId(String teamId) {
        UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        userInfo.setTeamId(teamId);
        UserInfoCache.getInstance().setUserInfo(userInfo);
    }

    public String getTeamId() {
        UserInfo userInfo = getUserInfo();
        return userInfo == null ? null : userInfo.getTeamId();
    }

    public boolean hasPayPassword() {
        UserInfo userInfo = getUserInfo();
        // A payPwd of 0 means none, and no cached profile also yields false.
        return userInfo != null && userInfo.getPayPwd() != 0;
    }

    /**
     * All four parts must be present, and TextUtils.isEmpty treats empty strings like missing
     * ones.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken())
                && getUserInfo() != null
                && !TextUtils.isEmpty(getYunAccid())
                && !TextUtils.isEmpty(getYunToken());
    }

    public String getToken() {
        return prefs.getString(KEY_USER_INFO_TOKEN, null);
    }

    public String getYunAccid() {
        return prefs.getString(KEY_YUN_ACCID, null);
    }

    public String getYunToken() {
        return prefs.getString(KEY_YUN_TOKEN, null);
    }

    public UserInfo getUserInfo() {
        return UserInfoCache.getInstance().getUserInfo();
    }

    /**
     * The lock covers only starting the request; the callbacks run later outside it.
     */
    public synchronized void autoLogin(final Runnable task, final int delayMillis) {
        String token = getToken();
        UserInfo userInfo = getUserInfo();
        String mobile = userInfo != null ? userInfo.getMobile() : null;

        // Without a token or mobile there is nothing to check, so the task runs after the full
        // delay with no network call.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(mobile) ){
            x.task().postDelayed(task, delayMillis);
        } else {

            // Taken before the request so its duration counts against the delay given to
            // scheduleRetry.
            final long startTime = System.currentTimeMillis();

            LoginApi.checkToken(TAG, mobile, token, new HttpManager.HttpCallback() {
                @Override
                public void onFailure(String tag, Exception e) {
                    LogUtils.errorWithThrowable(TAG, "http failure", e);
                    if (task != null) {
                        // A network failure keeps the session and still runs the task.
                        scheduleRetry(task, startTime, delayMillis);
                    }
                }

                @Override
                public void onSuccess(String tag, HttpResp resp) {
                    // Code 1 means the token is valid.
                    if (resp.getCode() == 1) {
                        LogUtils.debug(TAG, "check token success");
                        if (task != null) {
                            scheduleRetry(task, startTime, delayMillis);
                        }
                    } else if (resp.getCode() == 100398) {
                        // the server asks for a client upgrade
                        UpgradeContent content = resp.parseData(UpgradeContent.class);
                        // On this path the task is never scheduled; a false return only logs.
                        if (!UpgradeChecker.showUpgradeIfNeeded(x.app().getApplicationContext(), content)) {
                            LogUtils.error(TAG, "server return upgrade params error");
                        }
                    }  else {

                        LogUtils.info(TAG, String.format("auto login response code: %d, msg: %s",
                                resp.getCode(), resp.getErrmsg()));

                        // Logging out first means the task or the login screen sees the cleared
                        // session.
                        UserSessionManager.this.logout();

                        if (task != null) {
                            scheduleRetry(task, startTime, delayMillis);
                        } else {
                            Intent intent = new Intent(x.app(), LoginActivity.class);
                            // NEW_TASK is required to start an Activity from the application
                            // context, and CLEAR_TASK drops the existing back stack.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            x.app().startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    // Runs the task after whatever is left of the delay since start.
    private void scheduleRetry(Runnable runnable, long start, int delayMillis) {
        // With a delay of 2000 ms and a request of 600 ms, left is 1400; a 2500 ms request gives 0
        // and runs the task at once, and a clock set back gives a negative elapsed, clamped to 0.
        int elapsed = (int) (System.currentTimeMillis() - start);
        if (elapsed < 0) {
            elapsed = 0;
        }
        int left = delayMillis - elapsed;
        if (left < 0) {
            left = 0;
        }
        x.task().postDelayed(runnable, left);
    }

    /**
     * The IM and push sessions end before credentials go, and clear() then empties the whole file,
     * so the notification load time resets to 0 as well.
     */
    public synchronized void logout() {
        NIMClient.getService(AuthService.class).logout();
        SKPushServiceManage.getInstance().unRegisterPush();
        clearCredentials();
        prefs.edit().clear().apply();
        NotificationUtils.cancelAllNotifications();
        // Clears the crash-report user id set in setUid and ends the analytics profile.
        CrashReport.setUserId(null);
        MobclickAgent.onProfileSignOff();
    }

    private void clearCredentials() {
        prefs.edit()
                .remove(KEY_USER_INFO_TOKEN)
                .remove(KEY_YUN_ACCID)
                .remove(KEY_YUN_TOKEN)
                .apply();
        // After this and the token removal above, isLoggedIn returns false.
        UserInfoCache.getInstance().clear();
    }
}
