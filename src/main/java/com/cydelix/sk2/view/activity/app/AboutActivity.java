/*
 * Shows the app's about screen: a version line, links to the license and privacy pages, a feedback
 * entry and an upgrade row. Each time the screen resumes, it quietly asks the server through
 * LoginApi whether a newer release exists, then shows or hides the update badge and latest-version
 * text. Tapping the upgrade row runs the same check with a progress indicator, then opens
 * UpgradeActivity or shows a no-update toast. Requests carry TAG so onDestroy can cancel any still
 * in flight.
 */
package com.cydelix.sk2.view.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydelix.sk2.R;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.net.LoginApi;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.notify.Content.UpgradeContent;
import com.cydelix.sk2.util.UpgradeChecker;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.ui.web.WebViewActivity;
import com.tencent.bugly.crashreport.BuglyLog;

public class AboutActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Attached to the upgrade requests so onDestroy can cancel them, and also used as the log tag.
     */
    private static final String TAG = "AboutActivity";

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    /**
     * Set only when the latest check found an available upgrade. It is cleared at the start of
     * each check and again on every response, so a result never carries over from an earlier
     * check.
     */
    private UpgradeContent upgradeContent;

    private TextView appVersionText;

    private View licenseView;
    private View privacyView;
    private View feedbackView;
    private View upgradeView;

    private TextView updateFlagText; //版本更新标志
    private TextView latestVersionText; //最新版本的版本号文字

    private ImageView appIcon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        showHeader();
        setTitle(R.string.settings_about_app);
        licenseView = findViewById(R.id.settings_license);
        privacyView = findViewById(R.id.settings_privacy);
        feedbackView = findViewById(R.id.settings_help_feedback);
        upgradeView = findViewById(R.id.settings_app_upgrade);
        updateFlagText = (TextView) findViewById(R.id.text_about_update_flag);
        latestVersionText = (TextView) findViewById(R.id.text_about_version);


        licenseView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        upgradeView.setOnClickListener(this);

        appVersionText = (TextView) findViewById(R.id.app_version);
        appVersionText.setText(getString(R.string.settings_version_name, "1.2.6"));
        appIcon = (ImageView) findViewById(R.id.app_icon);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This check is silent: no progress and no toast. It only refreshes the badge and
        // latest-version text each time the screen comes back.
        checkUpgrade(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending upgrade calls so their callbacks don't touch the views after the screen is
        // gone.
        HttpManager.getInstance().cancelCallsWithTag(TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_app_upgrade:
                checkUpgrade(true);
                break;
            case R.id.settings_license:
                WebViewActivity.start(this, getString(R.string.settings_app_license), "file:///android_asset/server.html");
                break;
            case R.id.settings_privacy:
                WebViewActivity.start(this, getString(R.string.settings_privacy_argument), "file:///android_asset/yinsi.html");
                break;
            case R.id.settings_help_feedback:
                FeedbackActivity.start(this);
                break;
            default:
                break;
        }
    }

    /**
     * manualCheck is true when the user tapped the upgrade row: progress is shown and the result
     * ends in a toast or UpgradeActivity. When false, only the badge is updated.
     */
    private void checkUpgrade(final boolean manualCheck) {
        upgradeContent = null;
        if (manualCheck) showProgress(true);
        LoginApi.checkUpgrade(TAG, null, new HttpManager.HttpCallback() {
            @Override
            public void onFailure(String tag, Exception e) {
                BuglyLog.e(TAG, tag + "-> error", e);
                // On failure both indicators are hidden; a manual check gets no toast here, only
                // its progress indicator is closed.
                updateFlagText.setVisibility(View.GONE);
                latestVersionText.setVisibility(View.GONE);
                upgradeContent = null;
                if (manualCheck) {
                    showProgress(false);
                }
            }

            @Override
            public void onSuccess(String tag, HttpResp resp) {
                if (manualCheck) {
                    showProgress(false);
                }

                // Resets to the no-update state first, so a badge from an earlier response
                // disappears when the server reports nothing new.
                updateFlagText.setVisibility(View.GONE);
                latestVersionText.setVisibility(View.GONE);
                upgradeContent = null;
                // Only a response code of 1 is parsed; any other code leaves the no-update state
                // in place.
                if (resp.getCode() == 1) {
                    // This local shadows the field; the field is assigned from it only when an
                    // upgrade is available.
                    UpgradeContent upgradeContent = resp.parseData(UpgradeContent.class);
                    if (UpgradeChecker.isUpgradeAvailable(upgradeContent)) {
                        updateFlagText.setVisibility(View.VISIBLE);
                        latestVersionText.setText(upgradeContent.getLatestVersionName());
                        latestVersionText.setVisibility(View.VISIBLE);
                        AboutActivity.this.upgradeContent = upgradeContent;
                    }
                }
                if (manualCheck) {
                    // This reads the field, not the local above, so it is non-null only when
                    // UpgradeChecker accepted the content. Example: code 1 with no newer version
                    // leaves it null, and a manual check shows the no-update toast.
                    if (upgradeContent == null) {
                        Toast.makeText(AboutActivity.this, R.string.settings_about_check_no_update, Toast.LENGTH_SHORT).show();
                    } else {
                        UpgradeActivity.start(AboutActivity.this, AboutActivity.this.upgradeContent);
                    }
                }
            }
        });
    }

}
