/*
 * Settings screen that binds six switches, several entry rows, a logout button and a hidden
 * network-environment spinner. On each resume, three switches and the spinner are refreshed from
 * stored preferences. Toggling those three switches writes back to preferences, and the
 * notification switch also toggles SDK notifications. Taps on rows open the password-reset screen
 * or a logout confirmation; other rows show an undefined-feature dialog. Choosing a different
 * network environment asks for confirmation, stores the choice through HttpDns and restarts the
 * process.
 */
package com.cydelix.sk2.view.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.processphoenix.ProcessPhoenix;
import com.netease.nim.uikit.UserPreferences;
import com.netease.nimlib.sdk.NIMClient;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.NotificationPrefs;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.data.remote.HttpDns;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.activity.login.LoginActivity;

public class SettingsActivity extends TitleBarActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
  private SwitchCompat gestureSwitch;
  private SwitchCompat lockscreenSwitch;
  private SwitchCompat downloadInMobileSwitch;
  private SwitchCompat videoQualitySwitch;
  private SwitchCompat notifySwitch;
  private SwitchCompat msgSpeakerSwitch;

  private View wechatLogin;
  private View weiboLogin;
  private View revertPwdEntry;
  private View clearCache;
  /**
   * 第三方账户信息
   */
  private TextView weixinUserName;
  private TextView weixinLoginTip;
  private TextView weiboUserName;
  private TextView weiboNoLogin;

  private TextView cacheSizeText;
  private Button logoutButton;

  private LinearLayout debugSettings;
  private AppCompatSpinner networkEnvSpinner;
  private HttpDns httpDns;

  public static void launch(Context context) {
    Intent intent = new Intent(context, SettingsActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_settings);

    showHeader();
    setTitle(R.string.settings_title);

    bindViews();

    setListeners();

    // The debug block is hidden, but its spinner is still bound, refreshed and given a listener.
    debugSettings.setVisibility(View.GONE);  // 调试设置不显示

    httpDns = HttpDns.getInstance(getApplicationContext());
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Refreshing on every resume shows preference changes made on other screens, such as after
    // returning from password reset.
    showSettings();
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Only three switch ids have cases, so changes to the gesture, lockscreen and video-quality
    // switches are not stored here.
    switch (buttonView.getId()) {
      case R.id.download_in_mobile_switch:
        NotificationPrefs.setMobileNetworkVideoToggle(isChecked);
        break;
      case R.id.notify_switch:
        // setChecked in showSettings also fires this listener; comparing with the stored value
        // skips the SDK call when nothing actually changed.
        if (NotificationPrefs.isNotifyToggleOn() != isChecked) {
          NotificationPrefs.setNotifyToggle(isChecked);
          NIMClient.toggleNotification(isChecked);
        }
        break;
      case R.id.msg_speaker_switch:
        if (UserPreferences.isEarPhoneModeEnable() != isChecked) {
          UserPreferences.setEarPhoneModeEnable(isChecked);
        }
        break;
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.settings_revert_login_pwd:
        RevertLoginPwdViaPhoneActivity.launch(this);
        break;
      case R.id.myself_logout:
        PromptDialogUtils.showOkCancelDialog(this, getString(R.string.dialog_logout_title),
            getString(R.string.dialog_logout_msg), new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // After logout, the login screen replaces the whole task through the clear-task
                // flag.
                UserSessionManager.getInstance().logout();

                Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
              }
            });
        break;
      default:
        // The WeChat, Weibo and clear-cache rows land here because they have no case of their own.
        showUndefinedDialog();
    }
  }

  private void showSettings() {
    downloadInMobileSwitch.setChecked(NotificationPrefs.isMobileNetworkVideoToggle());  // 流量下载
    notifySwitch.setChecked(NotificationPrefs.isNotifyToggleOn());
    msgSpeakerSwitch.setChecked(UserPreferences.isEarPhoneModeEnable());
    // The selection is restored from the stored environment's ordinal, and the listener compares
    // against the same ordinal, so restoring it does not trigger the restart prompt.
    networkEnvSpinner.setSelection(httpDns.getNetworkEnv().ordinal());
  }

  private void bindViews() {
    gestureSwitch = (SwitchCompat) findViewById(R.id.player_gesture_switch);
    applySwitchStyle(gestureSwitch);
    lockscreenSwitch = (SwitchCompat) findViewById(R.id.disable_lockscreen_switch);
    applySwitchStyle(lockscreenSwitch);
    downloadInMobileSwitch = (SwitchCompat) findViewById(R.id.download_in_mobile_switch);
    applySwitchStyle(downloadInMobileSwitch);
    videoQualitySwitch = (SwitchCompat) findViewById(R.id.video_quality_switch);
    applySwitchStyle(videoQualitySwitch);
    notifySwitch = (SwitchCompat) findViewById(R.id.notify_switch);
    applySwitchStyle(notifySwitch);
    msgSpeakerSwitch = (SwitchCompat) findViewById(R.id.msg_speaker_switch);
    applySwitchStyle(msgSpeakerSwitch);

    wechatLogin = findViewById(R.id.wechat_login);
    weiboLogin = findViewById(R.id.weibo_login);
    revertPwdEntry = findViewById(R.id.settings_revert_login_pwd);
    clearCache = findViewById(R.id.settings_clear);
    weixinUserName = (TextView) findViewById(R.id.weixin_user_name);
    weixinLoginTip = (TextView) findViewById(R.id.weixin_login_3rd);
    weiboUserName = (TextView) findViewById(R.id.weibo_user_name);
    weiboNoLogin = (TextView) findViewById(R.id.weibo_no_login);
    cacheSizeText = (TextView) findViewById(R.id.settings_cache_size);
    logoutButton = (Button) findViewById(R.id.myself_logout);
    debugSettings = (LinearLayout) findViewById(R.id.debug_settings);
    networkEnvSpinner = (AppCompatSpinner) findViewById(R.id.network_env_spinner);
  }

  private void setListeners() {
    gestureSwitch.setOnCheckedChangeListener(this);
    lockscreenSwitch.setOnCheckedChangeListener(this);
    downloadInMobileSwitch.setOnCheckedChangeListener(this);
    videoQualitySwitch.setOnCheckedChangeListener(this);
    notifySwitch.setOnCheckedChangeListener(this);
    msgSpeakerSwitch.setOnCheckedChangeListener(this);

    wechatLogin.setOnClickListener(this);
    weiboLogin.setOnClickListener(this);
    revertPwdEntry.setOnClickListener(this);
    clearCache.setOnClickListener(this);
    logoutButton.setOnClickListener(this);

    networkEnvSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
        // The prompt is shown only when the picked position differs from the stored environment.
        if (position != httpDns.getNetworkEnv().ordinal()) {
          String msg = "切换网络环境需要重启应用，确认后自动重启";
          PromptDialogUtils.showOkCancelDialog(SettingsActivity.this, "重启应用", msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Position 0 maps to INTER and any other position maps to EXTER; the choice is saved
              // before the restart so the new process reads it.
              httpDns.setNetworkEnv(position == 0 ? HttpDns.NetworkEnv.INTER : HttpDns.NetworkEnv.EXTER);
              // ProcessPhoenix kills and relaunches the app process so the new environment takes
              // effect everywhere.
              ProcessPhoenix.triggerRebirth(SettingsActivity.this);
            }
          });
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });
  }

  /**
   * 修改SwitchCompat开关样式
   */
  private void applySwitchStyle(SwitchCompat switchCompat) {
    // A switch missing from the layout comes back null and is skipped instead of being styled.
    if (null != switchCompat) {
      switchCompat.setShowText(false);
      switchCompat.setThumbResource(R.drawable.thumb_selector);
      switchCompat.setTrackResource(R.drawable.track_selector);
    }
  }
}
