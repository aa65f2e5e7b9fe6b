/*
 * Shows the signed-in user's avatar and name and the state of one verification item, and lets the
 * user start or redo that verification. Avatar and name are read once from the session in
 * onCreate. The status list is fetched on every onResume, so coming back from the verification
 * screen refreshes it. updateStatusUi picks the item and sets the status widget, hint and button,
 * and onClick passes the stored index and url to RegisterInfoAuthActivity. Requests are tagged
 * with the class name and are cancelled in onStop.
 */
package com.cydelix.sk2.view.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.entry.resp.VerifyStatusResp;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.net.ProfileApi;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.activity.login.RegisterInfoAuthActivity;
import com.cydelix.sk2.view.widget.AuthStatus;
import com.cydelix.sk2.view.widget.CircleImageView;

/**
 * 我的认证界面
 * 
 */
public class MyAuthActivity extends TitleBarActivity implements View.OnClickListener {
	/**
	 * Taken from the session in onCreate only. Later resumes do not read it again.
	 */
	private UserInfo userInfo;

	/** 各个认证的信息（包括认证状态） */
	private VerifyStatusResp[] verifyStatuses;
	/** 需要认证的信息的index */
	private int statusIndex;
	/** 需要认证的信息的url */
	private String authUrl;

	/** 用户头像 */
	private CircleImageView avatarView;
	/** 名字 */
	private TextView nameView;
	/** 认证状态屏 */
	private AuthStatus statusView;
	/** 认证的状态提示信息 */
	private TextView statusHintView;
	/** 返回认证主页按钮 */
	private Button backButton;

	public static void start(Context context) {
		Intent intent = new Intent(context, MyAuthActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_auth);
		userInfo = UserSessionManager.getInstance().getUserInfo();
		showHeader();
		setTitle(R.string.my_verify);
		bindViews();
		bindListeners();
		// Loads the avatar with disk caching of every kind. The default portrait is shown if the
		// load fails.
		Glide.with(this)
				.load(userInfo.getNetworkAvatar())
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.error(R.drawable.im_contacter_card_default_portrait)
				.into(avatarView);
		nameView.setText(userInfo.getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取各种认证的认证状态
		ProfileApi.getVerifyStatus("MyAuthActivity", UserSessionManager.getInstance()
				.getToken(), new HttpManager.HttpCallback() {
			@Override
			public void onFailure(String tag, Exception ex) {
				handleHttpError(tag, ex);
			}

			@Override
			public void onSuccess(String tag, HttpResp response) {
				// Only response code 1 counts as success. The data is parsed as an array with one
				// entry per verification item.
				if (response.getCode() == 1) {
					verifyStatuses = response.parseData(VerifyStatusResp[].class);
					updateStatusUi();
				} else {
					handleHttpCodeError(tag, response.getCode(),
									response.getErrmsg());
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		HttpManager.getInstance().cancelCallsWithTag("MyAuthActivity");
	}

	/**
	 * 根据获取的认证列表和信息状态，动态设置ui
	 */
	private void updateStatusUi() {
		// A null or empty list leaves the screen unchanged, so whatever the previous load showed
		// remains.
		if (null != verifyStatuses && verifyStatuses.length > 0) {
			// 找到需要认证的信息
			for (int i = 0; i < verifyStatuses.length; i++) {
				// Picks the first item with a non-empty url. For example, with urls ["", "u"],
				// statusIndex becomes 1 and authUrl becomes "u". If no item has a url, statusIndex
				// and authUrl keep their earlier values: 0 and null before any match.
				if (!TextUtils.isEmpty(verifyStatuses[i].url)) {
					statusIndex = i;
					authUrl = verifyStatuses[i].url;
					break;
				}
			}
			statusView.setStatus(verifyStatuses[statusIndex].status);
			// The status read back from the widget chooses the hint and the button. ERROR and any
			// unlisted status get the same reauth text; only INAUTH hides the button.
			if (statusView.getStatus() == AuthStatus.Status.UNDEFINED.getFlag()) {
				statusHintView.setText(R.string.auth_register_success_msg);
				backButton.setVisibility(View.VISIBLE);
				backButton.setText(R.string.auth_start_auth);
			} else if (statusView.getStatus() == AuthStatus.Status.INAUTH.getFlag()) {
				statusHintView.setText(R.string.auth_in_auth_msg);
				backButton.setVisibility(View.GONE);
			} else if (statusView.getStatus() == AuthStatus.Status.SUCCESS.getFlag()) {
				statusHintView.setText(R.string.auth_success_msg);
				backButton.setVisibility(View.VISIBLE);
				backButton.setText(R.string.auth_reauth_title);
			} else if (statusView.getStatus() == AuthStatus.Status.ERROR.getFlag()) {
				statusHintView.setText(R.string.auth_reauth_msg);
				backButton.setVisibility(View.VISIBLE);
				backButton.setText(R.string.auth_reauth_title);
			} else {
				statusHintView.setText(R.string.auth_reauth_msg);
				backButton.setVisibility(View.VISIBLE);
				backButton.setText(R.string.auth_reauth_title);
			}
		}
	}

	@Override
	public boolean isTranslucentEnabled() {
		// Opts this screen out of the translucent behaviour that the base class can enable.
		return false;
	}

	private void bindViews() {
		avatarView = (CircleImageView) findViewById(R.id.auth_avatar);
		nameView = (TextView) findViewById(R.id.auth_name);
		statusHintView = (TextView) findViewById(R.id.status_hint);
		statusView = (AuthStatus) findViewById(R.id.auth_status);
		backButton = (Button) findViewById(R.id.auth_back_main);
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.auth_back_main:
			// Only an item already verified asks for confirmation, and the start runs from the
			// dialog's OK listener. Every other status opens the verification screen directly.
			if (statusView.getStatus() == AuthStatus.Status.SUCCESS.getFlag()) {
				// 如果已经认证成功了，再重新认证，提示一下
				PromptDialogUtils.showOkCancelDialog(this, null,
								getString(R.string.re_auth_warn_msg),
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										RegisterInfoAuthActivity.startWithType(
														MyAuthActivity.this,
														statusIndex, authUrl);
									}
								}
						);
			} else {
				RegisterInfoAuthActivity.startWithType(this, statusIndex, authUrl);
			}
			break;
		default:
			break;
		}
	}
}
