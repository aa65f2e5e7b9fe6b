package com.cydelix.sk2.view;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.database.DatabaseManager;
import com.cydelix.sk2.database.DictionaryDao;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.resp.HospitalResp;
import com.cydelix.sk2.net.AuthApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.push.utils.RomUtil;
import com.cydelix.sk2.push.utils.Target;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.util.PermissionUtils;
import com.cydelix.sk2.util.UpgradeChecker;
import com.cydelix.sk2.view.activity.app.GuidePagesActivity;
import com.cydelix.sk2.view.activity.login.LoginActivity;
import com.tencent.bugly.crashreport.BuglyLog;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.xutils.x;

/**
 * 闪屏
 */
public class SplashActivity extends Activity {

    /**
     * Splash screen. It requests storage, camera and audio permissions, runs first-launch
     * initialisation, then forwards push data to the next screen.
     */
    private RelativeLayout splashRoot;
    /**
     * Static, so it survives while the process lives. MainActivity sets it back to true on exit.
     */
    public static boolean firstLaunch = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉activity的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 去掉状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        splashRoot = (RelativeLayout) findViewById(R.id.splash_view_root);
        // Without all permissions, the splash is shown and startSplash waits for the permission
        // result callback.
        if (checkPermissions()) {
            startSplash();
            // 日志文件需要写权限，所以要等待授权成功才能初始化
            if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                initLogger();
            }
        } else {
            // 先展示启动页，不管有没有权限，等申请权限的结果返回了再展示后面界面
            showSplashView();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animations make the switch to the next screen instant.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Proceeds whether or not permissions were granted; only logging depends on write access.
        startSplash();
        // 日志文件需要写权限，所以要等待授权成功才能初始化
        if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            initLogger();
        }
    }

    private int delayTime;
    private void startSplash() {
        // 首次启动：初始化后延迟至少600ms再进入下一界面
        if (firstLaunch) {
            firstLaunch = false;
            showSplashView();
            long start = System.currentTimeMillis();
            DatabaseManager.getInstance().init("sk2.db");
            fetchHospitalInfo();
            fetchSelectionInfo();

            int delta = (int) (System.currentTimeMillis() - start);


            // Keeps the splash visible for at least 600 ms. Example: init taking 150 ms gives a
            // 450 ms delay; 800 ms gives 0.
            delayTime = 600 > delta ? 600 - delta : 0;
            LogUtils.debug("SplashActivity", "delayTime: " + delayTime + ", delta: " + delta);
            // enterTask and the computed delay are handed to autoLogin.
            UserSessionManager.getInstance().autoLogin(enterTask, delayTime);
        }
        // 非首次启动：后台自动登录，直接进入下一界面
        else {
            // Later launches run autoLogin on a separate thread with no callback and enter the
            // next screen immediately.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UserSessionManager.getInstance().autoLogin(null, 0);
                }
            }).start();
            enterTask.run();
        }
    }

    // 显示启动页
    private void showSplashView() {
        splashRoot.setVisibility(View.VISIBLE);
    }

    private Runnable enterTask = new Runnable() {

        @Override
        public void run() {
            //检查升级
            UpgradeChecker.checkUpgrade(x.app().getApplicationContext());
            // Removes the fullscreen flag set in onCreate before the next screen starts.
            restoreWindowFlags();
            // 已登录，进入首页
            Intent intent;
            if (UserSessionManager.getInstance().isLoggedIn()) {
                LogUtils.info("SplashActivity", "enter main from splash");
                intent = new Intent(SplashActivity.this, MainActivity.class);
            }
            // 未登录，进入登录
            else {
                LogUtils.info("SplashActivity", "enter login from splash");
                intent = new Intent(SplashActivity.this, LoginActivity.class);
            }

            String content = "";
            // Push content is read only on non-EMUI ROMs and is only logged.
            if (RomUtil.rom() != Target.EMUI) {
                MiPushMessage message = (MiPushMessage) getIntent().getSerializableExtra("key_message");
                if (message != null && message.getExtra() != null) {
                    content = message.getExtra().get("pushcontent");
                }
            }

            if (!TextUtils.isEmpty(content)) {
                LogUtils.info("SplashActivity", "enter main from splash, content" + content);
            }

            // Forwards the IM notification extra and the data URI so MainActivity.handleIntent can
            // route them, and the tapped app notification's id for MainActivity.initExtras.
            intent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT"));
            intent.setData(getIntent().getData());
            intent.putExtra("extra_click_notify_msg_id", getIntent().getIntExtra("extra_click_notify_msg_id", -1));
            startActivity(intent);
            GuidePagesActivity.showIfNeeded(SplashActivity.this);
            finish();
        }
    };

    /**
     * Returns true only when all three permissions are already held; otherwise it requests the
     * denied ones with code 101.
     */
    protected boolean checkPermissions() {
        boolean checkSuccess;
        List<String> permissions = new ArrayList<String>();
        PermissionUtils.addPermissionIfDenied(this, permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionUtils.addPermissionIfDenied(this, permissions, Manifest.permission.CAMERA);
        PermissionUtils.addPermissionIfDenied(this, permissions, Manifest.permission.RECORD_AUDIO);
        if (permissions.size() > 0) {
            PermissionUtils.requestPermissions(this, permissions, 101);
            checkSuccess = false;
        } else {
            checkSuccess = true;
        }
        return checkSuccess;
    }

    private void initLogger() {
        try {
            LogConfigurator config = new LogConfigurator();
            config.setFileName(Environment.getExternalStorageDirectory() + "/" + getPackageName()
                    + "/sk2/sklog.txt");
            config.setRootLevel(Level.INFO);
            config.setLevel("org.apache", Level.ERROR);
            config.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");

            // 1.5 MB: 1024 * 1024 * 1.5 = 1572864 bytes.
            final long filesize = (long) (1024 * 1024 * 1.5);
            config.setMaxFileSize(filesize);
            config.setMaxBackupSize(1);

            config.setUseFileAppender(true);
            config.setUseLogCatAppender(false);
            config.configure();
        } catch (Exception e) {
            BuglyLog.e("configlog", "config loc error", e);
        }
    }

    private void restoreWindowFlags() {

        WindowManager.LayoutParams winParams = getWindow().getAttributes();
        winParams.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().setAttributes(winParams);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    private void fetchHospitalInfo() {
        SharedPreferences prefs = x.app().getSharedPreferences(
                "SKAPP", Activity.MODE_PRIVATE);
        // "0" is sent when no version is stored. The key is spelled "local_hospintal_id" in prefs;
        // renaming it loses the stored version.
        String version = prefs.getString("local_hospintal_id", "0");
        AuthApi.getHospitals("SplashActivity", version, new HttpManager.HttpCallback() {
            @Override
            public void onFailure(String tag, Exception e) {
                LogUtils.error("SplashActivity", "onFailure, url: " + tag + ",code:" + e.getMessage());
            }

            @Override
            public void onSuccess(String tag, HttpResp response) {
                if (response.getCode() == 1) {
                    HospitalResp hospitalResp = response.parseData(HospitalResp.class);
                    String version = hospitalResp.getId();
                    boolean status = DictionaryDao.importHospitals(hospitalResp.getRes());
                    // The new version is saved only after a successful import, so a failed import
                    // retries from the old version next launch.
                    if (status) {
                        SharedPreferences prefs = x.app().getSharedPreferences(
                                "SKAPP", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("local_hospintal_id", version);
                        editor.commit();
                    }
                } else {
                    LogUtils.error("SplashActivity", "onFailure, url: " + tag + ",error:" + response.getCode());
                }
            }
        });

    }

    private void fetchSelectionInfo() {
        SharedPreferences prefs = x.app().getSharedPreferences(
                "SKAPP", Activity.MODE_PRIVATE);
        String version = prefs.getString("local_selections_id", "0");
        AuthApi.getSections("SplashActivity", version, new HttpManager.HttpCallback() {
            @Override
            public void onFailure(String tag, Exception e) {
                LogUtils.error("SplashActivity", "onFailure, url: " + tag + ",code:" + e.getMessage());
            }

            @Override
            public void onSuccess(String tag, HttpResp response) {
                if (response.getCode() == 1) {
                    // Sections are parsed with the same HospitalResp type. Their version is stored
                    // under "local_selections_id" only after a successful import.
                    HospitalResp sectionResp = response.parseData(HospitalResp.class);
                    String version = sectionResp.getId();
                    boolean status = DictionaryDao.importSections(sectionResp.getRes());
                    if (status) {
                        SharedPreferences prefs = x.app().getSharedPreferences(
                                "SKAPP", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("local_selections_id", version);
                        editor.commit();
                    }
                } else {
                    LogUtils.error("SplashActivity", "onFailure, url: " + tag + ",error:" + response.getCode());
                }
            }
        });
    }
}
