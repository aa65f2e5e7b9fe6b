/*
 * Collects a phone number and an SMS code, then either checks the code and passes it to
 * RegisterInfoAuthActivity for sign-up, or signs in with it and logs into the NIM service before
 * opening MainActivity. The intent flags read in onCreate choose the mode: the login flag sets the
 * titles, the next button's action and the kind of code requested, and the WeChat flag carries
 * wxToken and wxOpenId through and allows a fallback code request. Requesting a code starts a
 * Handler countdown on the code button, tied to the number the code was sent to. A completed
 * sign-in stores the number in shared preferences so that onResume can fill it in next time.
 */
package com.cydelix.sk2.view.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.DataCacheManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.net.AuthApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.net.LoginApi;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.entry.notify.Content.UpgradeContent;
import com.cydelix.sk2.entry.resp.AuthGetCodeResp;
import com.cydelix.sk2.entry.resp.LoginResp;
import com.cydelix.sk2.push.SKPushServiceManage;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.util.UpgradeChecker;
import com.cydelix.sk2.view.MainActivity;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import org.xutils.x;
import com.tencent.bugly.crashreport.BuglyLog;
import com.umeng.analytics.MobclickAgent;

public  class RegisterActivity extends TitleBarActivity {

	private static final String LOG_TAG = "RegisterActivity";

	private EditText phoneNumberEdit;//手机号码
	private EditText verifyCodeEdit;//验证码
	private Button nextButton;//下一步
	private Button getCodeButton;//获取验证码

	private ImageView deleteImageView;//清除图标

	private TextView headerTitle;
	/**
	 * Set from the intent, but in WeChat mode requestVerifyCode clears it before each code request
	 * and sets it again when the server answers 100203. Setting it there also makes the next
	 * button call loginWithCode.
	 */
	private boolean startForLogin;
	private boolean startForWechat;

	/**
	 * Taken from the intent and null when the screen was opened without them. Both are passed
	 * unchanged to loginViaSms and to RegisterInfoAuthActivity.
	 */
	private String wxToken;
	private String wxOpenId;

	private ImageView backImageView;

	private String phoneNumber;
	private String verifyCode;


	/**
	 * Cuts the field back to 11 characters and enables the code button only for an 11-character
	 * number starting with "1". It also shows the clear icon while the field has focus and holds
	 * text.
	 */
	private TextWatcher phoneTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int maxLength = 11;
		private int selectionStart;
		private int selectionEnd;
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			selectionStart = phoneNumberEdit.getSelectionStart();
			selectionEnd = phoneNumberEdit.getSelectionEnd();
			// For example, with count 13 and the cursor at 13, the range 13 - (13 - 11) = 11 up to
			// 13 is deleted, which leaves the first 11 characters.
			int count = temp.length();
			if (count > maxLength) {//手机号最多不能超过11个字符，大于该长度取第一次字符长度
				s.delete(selectionStart - (count - maxLength), selectionEnd);
				int tempSelection = selectionStart;
				// setText runs this watcher again with the shortened text, and the saved cursor
				// position is then put back.
				phoneNumberEdit.setText(s);
				phoneNumberEdit.setSelection(tempSelection);
			}
			String curStr = s.toString();
			// Any other length or first digit disables the button. Only the enabling branch also
			// sets it clickable.
			if(curStr.startsWith("1") && curStr.length()==11){
				getCodeButton.setEnabled(true);
				getCodeButton.setClickable(true);
			}else{
				getCodeButton.setEnabled(false);
			}
			if(curStr!=null && curStr.length()>0 && phoneNumberEdit.hasFocus()){
				deleteImageView.setVisibility(View.VISIBLE);
			}else{
				deleteImageView.setVisibility(View.GONE);
			}
		}
	};

	public static void start(Context context) {
		Intent i = new Intent(context, RegisterActivity.class);
		context.startActivity(i);
	}

	/**
	 * Opens in sign-in mode: the login title and button text are shown, and the next button calls
	 * loginWithCode.
	 */
	public static void startForLogin(Context context) {
		Intent i = new Intent(context, RegisterActivity.class);
		i.putExtra("extra_start_for_login", true);
		context.startActivity(i);
	}

	/**
	 * Opens in WeChat mode with the login flag off, so the next button submits a registration
	 * unless a 100203 answer later switches the screen to sign-in.
	 */
	public static void startForWechat(Context context, String wxToken, String wxOpenId) {
		Intent i = new Intent(context, RegisterActivity.class);
		i.putExtra("extra_start_for_wechat", true);
		i.putExtra("extra_wx_token", wxToken);
		i.putExtra("extra_wx_open_id", wxOpenId);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		backImageView = (ImageView) findViewById(R.id.back_imageview);
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// These flags must be read before initViews, because it picks the titles and button text
		// from them.
		startForLogin = getIntent().getBooleanExtra("extra_start_for_login", false);
		startForWechat = getIntent().getBooleanExtra("extra_start_for_wechat", false);
		wxToken = getIntent().getStringExtra("extra_wx_token");
		wxOpenId = getIntent().getStringExtra("extra_wx_open_id");

		initViews();
	}

	@Override
	public boolean isTranslucentEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, after onCreate has built the views, and fills an empty phone field
		// from the stored last login whenever the login flag is set.
		restoreLatestLogin();
	}

	@Override
	public boolean isTouchOutsideEditText(View v, MotionEvent event) {
		// A touch on the next or get-code button is not counted as outside the edit text, so
		// whatever the base class does for outside touches is skipped for those buttons.
		boolean touchOutsideEditText = super.isTouchOutsideEditText(v, event);
		if (touchOutsideEditText) {
			touchOutsideEditText = !isTouchInside(nextButton, event) && !isTouchInside(getCodeButton, event);
		}
		return touchOutsideEditText;
	}

	private void restoreLatestLogin() {
		if (startForLogin) {
			String phoneNum = getLatestLogin();
			// The field is filled only when a number is stored and the field is still empty, so
			// text the user typed survives a resume. Focus then moves on to the code field.
			if (!TextUtils.isEmpty(phoneNum) && phoneNumberEdit.length() == 0) {
				phoneNumberEdit.setText(phoneNum);
				phoneNumberEdit.setSelection(phoneNum.length());
				verifyCodeEdit.requestFocus();
			}
		}
	}

	private String getLatestLogin() {
		// Reading and saving both use the same preferences file and key through the xUtils
		// application context. Reading returns null when no number has been saved.
		SharedPreferences sp = x.app().getSharedPreferences("pref_login_history", MODE_PRIVATE);
		return sp.getString("key_latest_login", null);
	}

	private void saveLatestLogin(String phoneNum) {
		SharedPreferences sp = x.app().getSharedPreferences("pref_login_history", MODE_PRIVATE);
		sp.edit().putString("key_latest_login", phoneNum).apply();
	}

	private void initViews() {
		headerTitle = (TextView) findViewById(R.id.register_header_title);
		if (startForLogin) {
			headerTitle.setText(R.string.login_via_vcode);
		} else {
			headerTitle.setText(R.string.register_title);
		}
		// Checked after the login or register choice, so in WeChat mode the WeChat title replaces
		// either one.
		if (startForWechat) {
			headerTitle.setText(R.string.login_via_wechat);
		}
		//初始化下一步按钮
		nextButton = (Button) findViewById(R.id.rp_next_step);
		if (startForLogin) {
			nextButton.setText(R.string.action_sign_in);
		} else {
			nextButton.setText(R.string.next_step);
		}
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideKeyboard();
				// The flag is read at click time, so a switch made in requestVerifyCode changes
				// what this button does.
				if (startForLogin) {
					loginWithCode();
				} else {
					submitRegister();
				}
			}
		});

		//初始化手机号码输入动作
		phoneNumberEdit = (EditText)findViewById(R.id.phone_number);
		phoneNumberEdit.addTextChangedListener(phoneTextWatcher);
		phoneNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean focused) {
				if(focused && phoneNumberEdit.getText().length()>0){
					deleteImageView.setVisibility(View.VISIBLE);
				}else{
					deleteImageView.setVisibility(View.GONE);
				}
			}
		});
		//清除手机号码按钮
		deleteImageView = (ImageView) findViewById(R.id.edit_delete_imageview);
		deleteImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				phoneNumberEdit.setText("");
			}
		});
		//初始化获取验证码按钮的事件
		getCodeButton = (Button) findViewById(R.id.logon_mobile_get_code);
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The requested number is kept so that the countdown can stop if the user edits
				// the field afterwards.
				requestedPhone = phoneNumberEdit.getText().toString();//保存当前获取验证码的手机号码
				// The button stays disabled until a failure handler or the end of the countdown
				// enables it again.
				getCodeButton.setEnabled(false);//等待中按钮不可用
				requestVerifyCode();
				verifyCodeEdit.requestFocus();//验证码输入框获得焦点
			}
		});
		//验证码
		verifyCodeEdit = (EditText) findViewById(R.id.vr_code);
		verifyCodeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The next button is enabled only while the code field is non-empty. The phone
				// number is checked again on submit.
				if(editable.length()>0){
					nextButton.setEnabled(true);
				}else{
					nextButton.setEnabled(false);
				}
			}
		});
	}

	private int countdownInterval = 1000;
	private int countdownSeconds = 60;
	private String requestedPhone = "";
	private final Handler handler = new Handler();
	/**
	 * Each run compares the field with requestedPhone. If the number changed, the countdown stops
	 * and the button's state follows the current number. Otherwise the count goes down by one and
	 * the run is posted again every countdownInterval ms until it reaches 1, which brings back the
	 * plain label. With a retry time of 60, the label goes from 59 down to 1, and the button is
	 * enabled about 60 seconds after the first run.
	 */
	private Runnable countdownRunnable = new Runnable() {

		@Override
		public void run() {
			String phone = phoneNumberEdit.getText().toString();
			if (!requestedPhone.equals(phone)) {
				getCodeButton.setText(getString(R.string.get_verification_code));
				if(phone.startsWith("1") && phone.length()==11){
					getCodeButton.setEnabled(true);
				}else{
					getCodeButton.setEnabled(false);
				}
			} else {
				if (countdownSeconds == 1) {
					getCodeButton.setText(getString(R.string.get_verification_code));
					getCodeButton.setEnabled(true);
				} else {
					countdownSeconds--;
					getCodeButton.setText(getString(R.string.get_verify_code_wait_time, countdownSeconds));
					getCodeButton.setEnabled(false);
					handler.postDelayed(countdownRunnable, countdownInterval);
				}
			}
		}
	};

	//获取验证码
	private void requestVerifyCode(){
		// In WeChat mode the first request is always made as a sign-up request, which asks for a
		// number not yet registered.
		if (startForWechat) {
			startForLogin = false;
		}

		boolean cancel = false;
		View focusView = null;

		String phone = phoneNumberEdit.getText().toString();
		//验证手机号是否合法
		if (TextUtils.isEmpty(phone)) {
			focusView = phoneNumberEdit;
			cancel = true;
		}

		if (cancel) {
			// There was an error; focus the form field with the error.
			focusView.requestFocus();
		} else {
			// Only sign-up asks the server for a number not yet registered (unique); signing in by
			// code asks for a registered one.
			AuthApi.getMobileCodeFlagged(LOG_TAG, !startForLogin, phone, new HttpManager.HttpCallback() {
				@Override
				public void onFailure(String requestUrl, Exception exception) {
					getCodeButton.setEnabled(true);
					handleHttpError(requestUrl, exception);
				}

				@Override
				public void onSuccess(String requestUrl, HttpResp resp) {
					int code = resp.getCode();
					LogUtils.debug(LOG_TAG, "onSuccess, url: " + requestUrl + ",code:" + code);
					switch (code) {
						// Success: the server's retry time drives the countdown.
						case 1:
							AuthGetCodeResp data = resp.parseData(AuthGetCodeResp.class);
							countdownSeconds = data.getRetryTime();
							startCountdown(countdownSeconds);//开始倒计时
							break;
						// In WeChat mode the screen switches to sign-in and asks again through
						// getMobileCodeByPhone. From then on the next button signs in with the
						// WeChat credentials. Outside WeChat mode the server message is shown.
						case 100203:
							// for WeChat sign-in, fall back to requesting a login code
							if (startForWechat) {
								startForLogin = true;
								AuthApi.getMobileCodeByPhone(LOG_TAG, phone, new HttpManager.HttpCallback() {
									@Override
									public void onFailure(String requestUrl, Exception exception) {
										getCodeButton.setEnabled(true);
										handleHttpError(requestUrl, exception);
									}

									@Override
									public void onSuccess(String requestUrl, HttpResp resp) {
										int code = resp.getCode();
										LogUtils.debug(LOG_TAG, "onSuccess, url: " + requestUrl + ",code:" + code);
										switch (code) {
											case 1 :
												AuthGetCodeResp data = resp.parseData(AuthGetCodeResp.class);
												countdownSeconds = data.getRetryTime();
												startCountdown(countdownSeconds);
												break;
											default:
												// Any code other than 1 re-enables the button and
												// shows the server's message.
												x.task().autoPost(new Runnable() {
													@Override
													public void run() {
														getCodeButton.setEnabled(true);
														PromptDialogUtils.showSingleButtonDialog(RegisterActivity.this, null, resp.getErrmsg(), null);
													}
												});
												break;
										}
									}
								});
							} else {
								x.task().autoPost(new Runnable() {
									@Override
									public void run() {
										getCodeButton.setEnabled(true);
										PromptDialogUtils.showSingleButtonDialog(RegisterActivity.this, null, resp.getErrmsg(), null);
									}
								});
							}
							break;
						default:
							x.task().autoPost(new Runnable() {
								@Override
								public void run() {
									getCodeButton.setEnabled(true);
									PromptDialogUtils.showSingleButtonDialog(RegisterActivity.this, null, resp.getErrmsg(), null);
								}
							});
							break;
					}
				}
			});
		}
	}


	//验证输入注册信息是否合法
	private void submitRegister(){
		// Checks the phone first and then the code. Only the first empty field gets a dialog and
		// focus.
		boolean cancel = false;
		View focusView = null;

		String phone = phoneNumberEdit.getText().toString();
		String code = verifyCodeEdit.getText().toString();

		//验证手机号是否合法
		if (TextUtils.isEmpty(phone)) {
			PromptDialogUtils.showSingleButtonDialog(RegisterActivity.this, null, getString(R.string.error_empty_phonenum), null);
			focusView = phoneNumberEdit;
			cancel = true;
		//验证码不能为空
		} else if (TextUtils.isEmpty(code)) {
			PromptDialogUtils.showSingleButtonDialog(RegisterActivity.this, null, getString(R.string.error_empty_vercode), null);
			focusView = verifyCodeEdit;
			cancel = true;
		}
		if (cancel) {
			// There was an error; focus the first form field with an error.
			focusView.requestFocus();
		} else {
			// 校验验证码
			AuthApi.checkMobileCode(LOG_TAG, phone, code, new HttpManager.HttpCallback() {

				@Override
				public void onFailure(String requestUrl, Exception exception) {
					handleHttpError(requestUrl, exception);
				}

				@Override
				public void onSuccess(String requestUrl, HttpResp resp) {
					int respCode = resp.getCode();
					LogUtils.debug(LOG_TAG, "onSuccess, url: " + requestUrl + ",code:" + respCode);
					switch (respCode) {
						// On success the number, the code and a 10-character value from
						// CommonUtils.generateRandomCode go to RegisterInfoAuthActivity together
						// with the WeChat credentials, and this screen closes.
						case  1:
							//校验成功，保存phone和code到下一个页面进行注册
							phoneNumber = phone;
							verifyCode = code;
							if (!startForWechat) {
								RegisterInfoAuthActivity.start(RegisterActivity.this, phoneNumber, verifyCode, CommonUtils.generateRandomCode(10), wxToken, wxOpenId);
							} else {
								RegisterInfoAuthActivity.start(RegisterActivity.this, phoneNumber, verifyCode, CommonUtils.generateRandomCode(10), wxToken, wxOpenId);
							}
							finish();
							break;
						default:
							// Any other response keeps the user on this screen and shows the
							// server's message under an error title.
							x.task().post(new Runnable() {
								@Override
								public void run() {
									PromptDialogUtils.showSingleButtonDialog(RegisterActivity.this,
											getString(R.string.dialog_error_title), resp.getErrmsg(), null);
								}
							});
							break;
					}
				}
			});
		}
	}

	/**
	 * Only the phone number is checked for emptiness. An empty code is still sent to loginViaSms.
	 */
	private void loginWithCode() {
		phoneNumberEdit.setError(null);
		verifyCodeEdit.setError(null);

		// Store values at the time of the login attempt.
		String phone = phoneNumberEdit.getText().toString();
		String code = verifyCodeEdit.getText().toString();

		boolean cancel = false;
		View focusView = null;

		if (TextUtils.isEmpty(phone)) {
			focusView = phoneNumberEdit;
			cancel = true;
		}

		if (cancel) {
			// There was an error; don't attempt login and focus the first
			// form field with an error.
			focusView.requestFocus();
		} else {
			// Show progress on the button and perform the user login attempt.
			showProgress(true);
			//验证验证码是否合法
			LoginApi.loginViaSms(LOG_TAG, phone, code, wxToken, wxOpenId, new HttpManager.HttpCallback() {
				@Override
				public void onFailure(String requestUrl, Exception exception) {
					showProgress(false);
					handleHttpError(requestUrl, exception);
				}

				@Override
				public void onSuccess(String requestUrl, HttpResp resp) {
					int code = resp.getCode();
					LogUtils.debug(LOG_TAG, "onSuccess, url: " + requestUrl + ",code:" + code);
					switch (code) {
						case 1:
							LoginResp loginResp = resp.parseData(LoginResp.class);
							UserInfo userInfo = loginResp.getUser();
							// When the server sends no user, the session is dropped and the steps
							// below never run.
							if (userInfo == null) {
								showProgress(false);
								UserSessionManager.getInstance().logout();
								PromptDialogUtils.showOkCancelDialog(RegisterActivity.this, null,
										getString(R.string.dialog_http_server_error_msg_r), null);
								BuglyLog.e(LOG_TAG, "server login return userInfo: null");
								break;
							}
							// The session and yun credentials are stored before the credentials
							// are checked, so the failure branch below calls logout to drop what
							// was saved.
							String token = loginResp.getToken();
							UserSessionManager.getInstance().saveUserInfo(userInfo);
							UserSessionManager.getInstance().saveToken(token);
							UserSessionManager.getInstance().saveYunCredentials(
									loginResp.getAccid(), loginResp.getYunToken());

							String userId = loginResp.getAccid();
							String userToken = loginResp.getYunToken();
							if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userToken)) {
								showProgress(false);
								UserSessionManager.getInstance().logout();
								PromptDialogUtils.showOkCancelDialog(RegisterActivity.this, null,
										getString(R.string.dialog_http_server_error_msg_r), null);
								LogUtils.error(LOG_TAG, "server create yun id error");
								break;
							}

							// Logs into the NIM service with the accid and yunToken returned by
							// the server.
							final LoginInfo info = new LoginInfo(userId, userToken);
							RequestCallback<LoginInfo> callback =
									new RequestCallback<LoginInfo>() {
										@Override
										public void onSuccess(LoginInfo param) {
											handleLoginSuccess(param);
										}

										// Sets the NIM account, registers push, builds the data
										// cache, stores the number for the next prefill, reports
										// the sign-in to analytics and opens MainActivity.
										private void handleLoginSuccess(LoginInfo param) {
											NimUIKit.setAccount(param.getAccount());
											SKPushServiceManage.getInstance().registerPush();
											DataCacheManager.buildDataCacheAsync();
											saveLatestLogin(phone);
											MobclickAgent.onProfileSignIn(phone);
											MainActivity.launch(RegisterActivity.this);
											finish();
										}

										@Override
										public void onFailed(int code) {
											View.OnClickListener l = new View.OnClickListener() {
												@Override
												public void onClick(View view) {
													MainActivity.launch(RegisterActivity.this);
													finish();
												}
											};
											// Only codes 302 and 404 keep the user here with a
											// login-failed dialog. Any other NIM failure code
											// still saves the number and opens MainActivity.
											if (code == 302 || code == 404) {
												showProgress(false);
												PromptDialogUtils.showSingleButtonDialog(RegisterActivity.this,
														getString(R.string.login_failed_title),
														getString(R.string.login_failed), null);
											} else {
												saveLatestLogin(phone);
												MainActivity.launch(RegisterActivity.this);
												finish();
											}
										}

										@Override
										public void onException(Throwable exception) {
											showProgress(false);
											PromptDialogUtils.showSingleButtonDialog(RegisterActivity.this,
													getString(R.string.login_failed_title),
													getString(R.string.login_exception), null);
										}
									};
							NIMClient.getService(AuthService.class).login(info).setCallback(callback);
							break;
						// Code 100398 hands the parsed content to UpgradeChecker. If it shows no
						// upgrade prompt, a parameter-error dialog appears instead.
						case 100398:
							// client upgrade required
							showProgress(false);
							UpgradeContent content = resp.parseData(UpgradeContent.class);
							if (!UpgradeChecker.showUpgradeIfNeeded(RegisterActivity.this, content)) {
								PromptDialogUtils.showOkCancelDialog(RegisterActivity.this, null,
										getString(R.string.dialog_force_upgrade_param_error_msg), null);
							}
							break;
						default:
							showProgress(false);
							x.task().autoPost(new Runnable() {
								@Override
								public void run() {
									PromptDialogUtils.showSingleButtonDialog(RegisterActivity.this, null, resp.getErrmsg(), null);
								}
							});
							break;
					}
				}
			});
		}
	}

	@Override
	public void showProgress(final boolean show) {
		// Turning progress off always puts back the sign-in label, whatever the mode.
		if (show) {
			nextButton.setEnabled(false);
			nextButton.setText(R.string.action_signing);
		} else {
			nextButton.setEnabled(true);
			nextButton.setText(R.string.action_sign_in);
		}
	}

	private void startCountdown(int retryTime) {
		// Posting at once means the first label shown is retryTime - 1. A retry time of 1 enables
		// the button again on the first run.
		countdownSeconds = retryTime;
		handler.post(countdownRunnable);
	}
}
