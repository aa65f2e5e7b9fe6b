/*
 * Signs a user in by phone plus SMS code, or through WeChat authorization, then opens
 * MainActivity. One text watcher gates the get-code and login buttons. A get-code request starts a
 * one-second countdown whose length comes from the server, and a login request stores the user,
 * token and IM credentials in UserSessionManager before logging into the NIM IM service. A WeChat
 * login starts with a SendAuth request; the result comes back as a LoginWxRspEvent on the event
 * bus, and LoginTask trades that code for an access token and openid, logs in to the server and
 * hands the result to handleLoginResponse. A global layout listener works out the keyboard state
 * from the visible window frame and hides or shows the register entry and other login options
 * through viewHandler.
 */
package com.cydelix.sk2.view.activity.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.entry.event.LoginWxRspEvent;
import com.cydelix.sk2.entry.notify.Content.UpgradeContent;
import com.cydelix.sk2.entry.resp.AuthGetCodeResp;
import com.cydelix.sk2.entry.resp.LoginResp;
import com.cydelix.sk2.push.SKPushServiceManage;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.util.EventBusHolder;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.util.UpgradeChecker;
import com.cydelix.sk2.view.MainActivity;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.activity.app.UpgradeActivity;
import com.squareup.otto.Subscribe;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends TitleBarActivity {

	private static final String TAG = "LoginActivity";
	/**
	 * Message codes handled by viewHandler. They are posted by the layout listener and by the
	 * field touch listeners.
	 */
	private static final int MSG_HIDE_VIEW = 100;
	private static final int MSG_SHOW_VIEW = 101;
	private static final String WEIXIN_APPID = "YOUR_WECHAT_APP_ID";
	/**
	 * Used by LoginTask. It is passed through ServerConfig.backendUrl before the query parameters
	 * are added.
	 */
	private static final String WECHAT_AUTH_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
	private static final String WECHAT_APP_KEY = "YOUR_WECHAT_APP_ID";
	private static final String WECHAT_SECRET = "YOUR_WECHAT_APP_SECRET";
	/**
	 * Holds the running WeChat exchange. wxLoginResp starts a new task only when this is null or
	 * FINISHED, so a second auth event that arrives while one exchange runs is dropped.
	 */
	LoginTask loginTask;

	private View rootView; // 根布局
	private View fillView;
	private AutoCompleteTextView phoneEdit;
	private ImageView clearPhoneIpt;
	private EditText passwordEdit;//密码输入框
	private ImageView clearPsdIpt;
	private Button loginButton;
	private View progressView;//登录等待的进度条
	private CheckBox keepLoginCheckBox;
	private TextView forgetPasswordText;
	private Button getCodeButton;
	private EditText verifyCodeInput;
	private TextView registerText;
	private LinearLayout othersLayout;
	/**
	 * The last keyboard state worked out by the layout listener. It flips only on a change, so
	 * each keyboard open or close posts one message, not one per layout pass.
	 */
	private boolean keyboardShown;
	private ImageView wechatLoginButton;
	/**
	 * Both are set in onCreate before the layout listener is added, so the first layout pass
	 * already compares against these heights.
	 */
	private int statusBarHeight, navigationBarHeight;

	// 根据软键盘状态隐藏/显示注册入口和其他登录方式
	private Handler viewHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_HIDE_VIEW:
					if (hasMessages(MSG_SHOW_VIEW)) {
						removeMessages(MSG_SHOW_VIEW);
					}
					registerText.setVisibility(View.GONE);
					othersLayout.setVisibility(View.GONE);
					break;
				case MSG_SHOW_VIEW:
					registerText.setVisibility(View.VISIBLE);
					othersLayout.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		}
	};

	// 检测软键盘的显示状态
	private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener =
			new ViewTreeObserver.OnGlobalLayoutListener() {
				// Worked out once, from the first height difference that exceeds the status bar
				// height.
				private int mKeyboardHeight;

				@Override
				public void onGlobalLayout() {
					Rect r = new Rect();
					rootView.getWindowVisibleDisplayFrame(r);
					int screenHeight = rootView.getRootView().getHeight();
					int shownHeight = r.bottom - r.top;
					// Worked example: screen 2340, visible frame 0..1500, so the difference is
					// 840. With a status bar of 80 and a navigation bar of 130 the threshold is
					// 210, so 840 means the keyboard is shown. When it closes the frame becomes
					// 80..2210, the difference is 210 (not above 210), and the state goes back to
					// hidden.
					int heightDifference = screenHeight - shownHeight;

					if (mKeyboardHeight == 0 && heightDifference > statusBarHeight) {
						mKeyboardHeight = heightDifference - statusBarHeight - navigationBarHeight;
					}

					if (keyboardShown) {
						if (heightDifference <= statusBarHeight + navigationBarHeight) {
							keyboardShown = false;
							// The show is delayed 200 ms, which leaves room for the handler's hide
							// case to cancel it if the keyboard reopens.
							viewHandler.sendEmptyMessageDelayed(MSG_SHOW_VIEW, 200);
						}
					} else {
						if (heightDifference > statusBarHeight + navigationBarHeight) {
							keyboardShown = true;
							viewHandler.sendEmptyMessage(MSG_HIDE_VIEW);
						}
					}
				}
			};

	/**
	 * The same watcher is attached to phoneEdit, passwordEdit and verifyCodeInput, so each
	 * callback runs after an edit in any of the three fields.
	 */
	private TextWatcher inputWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// 显示清除手机号按钮
			if (phoneEdit.getText().length() > 0 && clearPhoneIpt.hasFocus()) {
				clearPhoneIpt.setVisibility(View.VISIBLE);
			} else {
				clearPhoneIpt.setVisibility(View.GONE);
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// 显示清除手机号按钮
			if (phoneEdit.getText().length() > 0 && phoneEdit.hasFocus()) {
				clearPhoneIpt.setVisibility(View.VISIBLE);
			} else {
				clearPhoneIpt.setVisibility(View.GONE);
			}

			// 登录按钮是否可点击
			if (phoneEdit.getText().length() >= 1 && verifyCodeInput.getText().length() >= 1) {
				loginButton.setEnabled(true);
			} else {
				loginButton.setEnabled(false);
			}

			// 发送验证码按钮是否可点击
			String phoneText = s.toString();
			if (phoneText.startsWith("1") && phoneText.length() == 11) {
				getCodeButton.setEnabled(true);
				getCodeButton.setClickable(true);
			} else {
				getCodeButton.setEnabled(false);
			}
		}
	};
	/**
	 * retryCountdown counts seconds left before another code may be requested. requestVerifyCode
	 * overwrites it with the retry time the server returns.
	 */
	private int retryIntervalMillis = 1000, retryCountdown = 60;
	/**
	 * The phone the last code was requested for. The countdown goes on only while the phone field
	 * still holds exactly this text.
	 */
	private String lastRequestPhone = "";
	private final Handler countdownHandler = new Handler();
	/**
	 * Each tick reposts itself after retryIntervalMillis. If the phone was edited, the tick resets
	 * the label, sets the button from the phone rule and does not repost, which ends the
	 * countdown. Trace from 60: the first tick shows 59, and later ticks go down to 1. The tick
	 * that finds 1 restores the label and re-enables the button, so the wait lasts about 60
	 * seconds.
	 */
	private Runnable countdownRunnable = new Runnable() {

		@Override
		public void run() {
			String currentPhone = phoneEdit.getText().toString();
			if (!lastRequestPhone.equals(currentPhone)) {
				getCodeButton.setText(getString(R.string.get_verification_code));
				// 验证手机号码是否合法
				if (currentPhone.startsWith("1") && currentPhone.length() == 11) {
					getCodeButton.setEnabled(true);
				} else {
					getCodeButton.setEnabled(false);
				}
			} else {
				if (retryCountdown == 1) {
					getCodeButton.setText(getString(R.string.get_verification_code));
					getCodeButton.setEnabled(true);
				} else {
					retryCountdown--;
					getCodeButton.setText(
							getString(R.string.get_verify_code_wait_time, retryCountdown));
					getCodeButton.setEnabled(false);
					countdownHandler.postDelayed(countdownRunnable, retryIntervalMillis);
				}
			}
		}
	};

	private boolean fromLogout;
	private UpgradeContent upgradeContent;

	private IWXAPI wxApi;

	/**
	 * Reads the status bar dimension id from the platform's internal R$dimen class by reflection,
	 * then converts it to pixels. Any exception is printed and 0 is returned, which leaves the
	 * keyboard threshold at just the navigation bar height.
	 */
	public static int getStatusBarHeight(Context context) {
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0;
		int sbar = 0;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			sbar = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return sbar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// Registers the app id with the WeChat API before the WeChat button can call sendReq.
		wxApi = WXAPIFactory.createWXAPI(this, WEIXIN_APPID);
		wxApi.registerApp(WEIXIN_APPID);

		// 获取状态栏与导航栏高度，用于判断软键盘状态
		statusBarHeight = getStatusBarHeight(getApplicationContext());
		navigationBarHeight = getNavigationBarHeight();
		rootView = findViewById(R.id.login_root_view);
		// Added only after both bar heights are set, because onGlobalLayout reads them.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
		initViews();

		// The extra is keyed by this class's simple name. When it is true, the session is cleared
		// and an auto-logout notice is shown.
		fromLogout = getIntent().getBooleanExtra(LoginActivity.class.getSimpleName(), false);
		if (fromLogout) {
			UserSessionManager.getInstance().logout();
			PromptDialogUtils.showSingleButtonDialog(this,
					getString(R.string.dialog_auto_logout_title),
					getString(R.string.dialog_auto_logout_msg),
					null);
		}

		// A forced upgrade also clears the session before UpgradeActivity opens; a non-forced one
		// keeps the session.
		upgradeContent = getIntent().getParcelableExtra("extra_from_force_upgrade");
		if (upgradeContent != null) {
			if (upgradeContent.isForced()) UserSessionManager.getInstance().logout();
			UpgradeActivity.start(this, upgradeContent);
		}

		// Needed for the @Subscribe method wxLoginResp to receive WeChat auth results. onDestroy
		// unregisters it.
		EventBusHolder.getInstance().getBus().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, but fillLatestLogin fills the field only when it is empty, so a
		// phone already typed is not overwritten.
		fillLatestLogin();
	}

	/**
	 * Returns true only when the base class reports the touch as outside and the touch hits none
	 * of these five views. The buttons and the clear icon therefore count as part of the input
	 * area.
	 */
	@Override
	public boolean isTouchOutsideEditText(View v, MotionEvent e) {
		boolean isOutside = super.isTouchOutsideEditText(v, e);
		return isOutside && !isTouchInside(loginButton, e) && !isTouchInside(getCodeButton, e)
				&& !isTouchInside(clearPhoneIpt, e) && !isTouchInside(verifyCodeInput, e)
				&& !isTouchInside(phoneEdit, e);
	}

	// 加载页面数据
	private void fillLatestLogin() {
		String phone = getLatestLogin();
		// Nothing is filled when no phone was saved, since getLatestLogin then returns null.
		if (!TextUtils.isEmpty(phone) && phoneEdit.length() == 0) {
			phoneEdit.setText(phone);
			phoneEdit.setSelection(phone.length());
			passwordEdit.requestFocus();
		}
	}

	/**
	 * Returns null until saveLatestLogin has stored a phone under this key.
	 */
	private String getLatestLogin() {
		// 上次登录的手机号
		SharedPreferences preferences = org.xutils.x.app()
				.getSharedPreferences("pref_login_history", MODE_PRIVATE);
		return preferences.getString("key_latest_login", null);
	}

	/**
	 * Called only on login paths that move on to MainActivity. apply() writes the value in the
	 * background.
	 */
	private void saveLatestLogin(String phone) {
		org.xutils.x.app()
				.getSharedPreferences("pref_login_history", MODE_PRIVATE)
				.edit()
				.putString("key_latest_login", phone)
				.apply();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Before API 16 only the older listener-removal method exists, so the branch picks the
		// method the running version has.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			rootView.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
		} else {
			rootView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
		}
		EventBusHolder.getInstance().getBus().unregister(this);
	}

	private int getNavigationBarHeight() {//此方法用来获取NavigationBar的高度
		Resources resources = this.getResources();
		int resourceId =
				resources.getIdentifier("navigation_bar_height", "dimen", "android");
		int height = resources.getDimensionPixelSize(resourceId);
		LogUtils.info("dbw", "Navi height:" + height);
		return height;
	}

	@Override
	public boolean isTranslucentEnabled() {
		return true;
	}

	// 初始化控件及事件监听
	private void initViews() {
		phoneEdit = (AutoCompleteTextView) findViewById(R.id.phoneText);
		phoneEdit.addTextChangedListener(inputWatcher);
		phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (phoneEdit.getText().length() > 0) {
						clearPhoneIpt.setVisibility(View.VISIBLE);
					} else {
						clearPhoneIpt.setVisibility(View.GONE);
					}
				} else {
					clearPhoneIpt.setVisibility(View.GONE);
				}
			}
		});
		// Hides the register entry and other options as soon as the finger lifts, before the
		// layout listener notices the keyboard. Returning false lets the field handle the touch as
		// usual.
		phoneEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					viewHandler.sendEmptyMessage(MSG_HIDE_VIEW);
				}
				return false;
			}
		});
		clearPhoneIpt = (ImageView) findViewById(R.id.clear_phone_ipt);
		clearPhoneIpt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the field runs the watcher, which hides this icon and disables the
				// login and get-code buttons.
				phoneEdit.setText(null);
			}
		});

		passwordEdit = (EditText) findViewById(R.id.psdText);
		passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
				// Consumes the login action and IME_NULL (the enter key) by returning true,
				// without starting a login.
				if (id == R.id.login || id == EditorInfo.IME_NULL) {
					return true;
				}
				return false;
			}
		});
		passwordEdit.addTextChangedListener(inputWatcher);
		passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (passwordEdit.getText().length() > 0) {
						clearPsdIpt.setVisibility(View.VISIBLE);
					} else {
						clearPsdIpt.setVisibility(View.GONE);
					}
				} else {
					clearPsdIpt.setVisibility(View.GONE);
				}
			}
		});
		passwordEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					viewHandler.sendEmptyMessage(MSG_HIDE_VIEW);
				}
				return false;
			}
		});
		clearPsdIpt = (ImageView) findViewById(R.id.clear_psd_ipt);
		clearPsdIpt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordEdit.setText(null);
			}
		});

		loginButton = (Button) findViewById(R.id.login_button);
		// Stays disabled until the watcher sees both a phone and a code.
		loginButton.setEnabled(false);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginWithCode();
			}
		});

		keepLoginCheckBox = (CheckBox) findViewById(R.id.login_keep_login);

		forgetPasswordText = (TextView) findViewById(R.id.forget_password);
		forgetPasswordText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterActivity.startForLogin(LoginActivity.this);
			}
		});
		//验证码
		getCodeButton = (Button) findViewById(R.id.logon_mobile_get_code);
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone is recorded before the request so countdown ticks can detect later
				// edits. The button is disabled at once to block repeat taps, and the error paths
				// of requestVerifyCode enable it again.
				lastRequestPhone = phoneEdit.getText().toString();
				getCodeButton.setEnabled(false);
				requestVerifyCode();
				verifyCodeInput.requestFocus();
			}
		});

		verifyCodeInput = (EditText) findViewById(R.id.vr_code);
		verifyCodeInput.addTextChangedListener(inputWatcher);

		progressView = findViewById(R.id.login_progress);
		registerText = (TextView) findViewById(R.id.start_register);
		registerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterActivity.start(LoginActivity.this);
			}
		});

		fillView = findViewById(R.id.login_fill_view);

		//第三方登录
		wechatLoginButton = (ImageView) findViewById(R.id.login_by_wechat_btn);
		wechatLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows a toast when the WeChat client is not installed; otherwise an auth request
				// is sent, and its result comes back through wxLoginResp.
				if (!wxApi.isWXAppInstalled()) {
					Toast.makeText(LoginActivity.this, "未安装微信客户端", Toast.LENGTH_SHORT).show();
				} else {
					// 请求用户信息
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					// A fixed marker carried through the auth round trip with the request.
					req.state = "sk_wx_login";
					wxApi.sendReq(req);
				}
			}
		});
		othersLayout = (LinearLayout) findViewById(R.id.action_others);

	}

	/**
	 * The only check is that the phone is non-empty. An empty phone just moves focus to the field
	 * and sends nothing.
	 */
	private void requestVerifyCode() {
		String phone = phoneEdit.getText().toString();
		boolean cancel = false;
		View focusView = null;

		// 检查手机号码
		if (TextUtils.isEmpty(phone)) {
			focusView = phoneEdit;
			cancel = true;
		}

		if (cancel) {
			focusView.requestFocus();
		} else {
			// 请求验证码
			AuthApi.getMobileCodeFlagged(TAG, false, phone, new HttpManager.HttpCallback() {
				@Override
				public void onSuccess(final String url, final HttpResp response) {
					int code = response.getCode();
					LogUtils.debug(TAG, "onSuccess, url: " + url + ",code:" + code);
					switch (code) {
						case 1:
							// 解析 resp
							AuthGetCodeResp resp = response.parseData(AuthGetCodeResp.class);
							// Server code 1 carries the retry time, which becomes the countdown
							// length; startCountdown assigns it again.
							retryCountdown = resp.getRetryTime();
							startCountdown(retryCountdown);
							break;
						default:
							// autoPost runs the button and dialog update on the UI thread. Any
							// code other than 1 enables the button again and shows the server's
							// message.
							org.xutils.x.task().autoPost(new Runnable() {
								@Override public void run() {
									getCodeButton.setEnabled(true);
									PromptDialogUtils.showSingleButtonDialog(LoginActivity.this,
											null, response.getErrmsg(), null);
								}
							});
							break;
					}
				}

				@Override
				public void onFailure(final String url, final Exception error) {
					getCodeButton.setEnabled(true);
					handleHttpError(url, error);
				}
			});
		}
	}

	/**
	 * Starts an exchange only for error 0 with a non-empty code, and only when no LoginTask is
	 * still running.
	 */
	@Subscribe
	public void wxLoginResp(LoginWxRspEvent event) {
		if (event.error == 0 && !TextUtils.isEmpty(event.code)
				&& (loginTask == null || loginTask.getStatus() == AsyncTask.Status.FINISHED)) {
			loginTask = new LoginTask();
			loginTask.execute(event.code);
		}
	}

	// 登录操作
	private void loginWithCode() {
		phoneEdit.setError(null); // 取消上一次错误信息
		verifyCodeInput.setError(null);

		String verifyCode = verifyCodeInput.getText().toString();
		final String phone = phoneEdit.getText().toString();

		// 是否有错误信息
		boolean cancel = false;
		View focusView = null;

		// 检查帐户
		if (TextUtils.isEmpty(phone)) {
			focusView = phoneEdit;
			cancel = true;
		}

		if (cancel) {
			// 登录不成功，主要是验证帐号但,不能向服务器请求，而是终止服务
			focusView.requestFocus();//聚焦到出错的输入框
		} else {
			// 登录请求
			showProgress(true);
			LoginApi.loginViaSms(TAG, phone, verifyCode, "", "", new HttpManager.HttpCallback() {
				@Override
				public void onSuccess(final String url, final HttpResp response) {
					int code = response.getCode();
					LogUtils.debug(TAG, "onSuccess, url: " + url + ",code:" + code);
					switch (code) {
						case 1:
							LoginResp loginResp = response.parseData(LoginResp.class);
							final UserInfo userInfo = loginResp.getUser();
							// A success with no user is treated as a server error: the session is
							// cleared and the user stays on this screen.
							if (userInfo == null) {
								showProgress(false);
								UserSessionManager.getInstance().logout();
								PromptDialogUtils.showOkCancelDialog(LoginActivity.this, null,
										getString(R.string.dialog_http_server_error_msg_r), null);
								BuglyLog.e(TAG, "server login return userInfo: null");
								break;
							}

							String authToken = loginResp.getToken();
							// The session is saved before the IM credentials are checked. If
							// either credential is empty, the logout below undoes it.
							UserSessionManager.getInstance().saveUserInfo(userInfo);
							UserSessionManager.getInstance().saveToken(authToken);
							UserSessionManager.getInstance()
									.saveYunCredentials(loginResp.getAccid(),
											loginResp.getYunToken());

							// 云信账号登录
							String accountId = loginResp.getAccid();
							String yunToken = loginResp.getYunToken();
							if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(yunToken)) {
								showProgress(false);
								UserSessionManager.getInstance().logout();
								PromptDialogUtils.showOkCancelDialog(LoginActivity.this, null,
										getString(R.string.dialog_http_server_error_msg_r), null);
								LogUtils.error(TAG, "server create yun id error");
								break;
							}

							LoginInfo info = new LoginInfo(accountId, yunToken);
							NIMClient.getService(AuthService.class)
									.login(info)
									.setCallback(new RequestCallback() {
										@Override
										public void onSuccess(Object o) {
											completeLogin((LoginInfo) o);
										}

										public void completeLogin(final LoginInfo loginInfo) {
											NimUIKit.setAccount(loginInfo.getAccount());
											// 注册推送
											SKPushServiceManage.getInstance().registerPush();
											DataCacheManager.buildDataCacheAsync();

											// The phone is stored only after NIM login succeeds,
											// so the next onResume can pre-fill it.
											saveLatestLogin(phone);
											MobclickAgent.onProfileSignIn(phone);
											MainActivity.launch(LoginActivity.this);
											finish();
										}

										@Override
										public void onFailed(int i) {
											showProgress(false);
											View.OnClickListener clickListener =
													new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															MainActivity.launch(LoginActivity.this);
															finish();
														}
													};
											// Codes 302 and 404 keep the user here with a failure
											// dialog. Any other failure code still saves the phone
											// and opens MainActivity, since the server session was
											// already saved.
											if (i == 302 || i == 404) {
												PromptDialogUtils.showSingleButtonDialog(
														LoginActivity.this,
														getString(
																R.string.login_failed_title),
														getString(R.string.login_failed),
														null);
											} else {
												saveLatestLogin(phone);
												MainActivity.launch(LoginActivity.this);
												finish();
											}
										}

										@Override
										public void onException(Throwable throwable) {
											showProgress(false);
											PromptDialogUtils.showSingleButtonDialog(
													LoginActivity.this,
													getString(R.string.login_failed_title),
													getString(R.string.login_exception), null);
										}
									});
							break;
						// Code 100398 carries upgrade content. When UpgradeChecker returns false,
						// a parameter-error dialog is shown instead.
						case 100398:
							showProgress(false);
							UpgradeContent content =
									response.parseData(UpgradeContent.class);
							if (!UpgradeChecker.showUpgradeIfNeeded(LoginActivity.this, content)) {
								PromptDialogUtils.showOkCancelDialog(LoginActivity.this, null,
										getString(R.string.dialog_force_upgrade_param_error_msg),
										null);
							}
							break;
						default:
							showProgress(false);
							org.xutils.x.task().autoPost(new Runnable() {
								@Override public void run() {
									PromptDialogUtils.showSingleButtonDialog(LoginActivity.this,
											null, response.getErrmsg(), null);
								}
							});
							break;
					}
				}

				@Override
				public void onFailure(final String url, final Exception error) {
					showProgress(false);
					handleHttpError(url, error);
				}
			});
		}
	}

	/**
	 * Follows the same steps as the code-1 branch of loginWithCode, for the WeChat path. The phone
	 * saved and reported comes from userInfo.getMobile(), since no phone was typed here.
	 */
	private void handleLoginResponse(final LoginResp loginResp) {
		final UserInfo userInfo = loginResp.getUser();
		if (userInfo == null) {
			showProgress(false);
			UserSessionManager.getInstance().logout();
			PromptDialogUtils.showOkCancelDialog(this, null,
					getString(R.string.dialog_http_server_error_msg_r), null);
			BuglyLog.e(TAG, "server login return userInfo: null");
			LogUtils.error(TAG, "server login return userInfo: null");
			return;
		}

		String authToken = loginResp.getToken();
		UserSessionManager.getInstance().saveUserInfo(userInfo);
		UserSessionManager.getInstance().saveToken(authToken);
		UserSessionManager.getInstance()
				.saveYunCredentials(loginResp.getAccid(), loginResp.getYunToken());

		// 云信账号登录
		String accountId = loginResp.getAccid();
		String yunToken = loginResp.getYunToken();
		if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(yunToken)) {
			showProgress(false);
			UserSessionManager.getInstance().logout();
			PromptDialogUtils.showOkCancelDialog(this, null,
					getString(R.string.dialog_http_server_error_msg_r), null);
			LogUtils.error(TAG, "server create yun id error");
			return;
		}

		LoginInfo info = new LoginInfo(accountId, yunToken);
		NIMClient.getService(AuthService.class).login(info).setCallback(new RequestCallback() {
			@Override
			public void onSuccess(Object o) {
				completeLogin((LoginInfo) o);
			}

			public void completeLogin(final LoginInfo loginInfo) {
				NimUIKit.setAccount(loginInfo.getAccount());
				// 注册推送
				SKPushServiceManage.getInstance().registerPush();
				DataCacheManager.buildDataCacheAsync();

				saveLatestLogin(userInfo.getMobile());
				MobclickAgent.onProfileSignIn(userInfo.getMobile());
				MainActivity.launch(LoginActivity.this);
				finish();
			}

			@Override
			public void onFailed(int i) {
				showProgress(false);
				View.OnClickListener clickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MainActivity.launch(LoginActivity.this);
						finish();
					}
				};
				if (i == 302 || i == 404) {
					PromptDialogUtils.showSingleButtonDialog(LoginActivity.this,
							getString(R.string.login_failed_title),
							getString(R.string.login_failed), null);
				} else {
					saveLatestLogin(userInfo.getMobile());
					MainActivity.launch(LoginActivity.this);
					finish();
				}
			}

			@Override
			public void onException(Throwable throwable) {
				showProgress(false);
				PromptDialogUtils.showSingleButtonDialog(LoginActivity.this,
						getString(R.string.login_failed_title),
						getString(R.string.login_exception), null);
			}
		});
	}

	/**
	 * Besides disabling the button, it swaps the label between the signing-in and sign-in texts.
	 */
	@Override
	public void showProgress(boolean showProgress) {
		if (showProgress) {
			loginButton.setEnabled(false);
			loginButton.setText(R.string.action_signing);
		} else {
			loginButton.setEnabled(true);
			loginButton.setText(R.string.action_sign_in);
		}
	}

	/**
	 * Posts the first tick at once. That tick decrements right away, so a 60-second wait first
	 * shows 59.
	 */
	private void startCountdown(int seconds) {
		retryCountdown = seconds;
		countdownHandler.post(countdownRunnable);
	}

	/**
	 * Runs the WeChat exchange on a background thread, and then the server login. doInBackground
	 * returns the server's result code, or -1 when no token was obtained or the server gave no
	 * response. onPostExecute sends each code to its screen on the UI thread.
	 */
	class LoginTask extends AsyncTask<String, Integer, Integer> {
		private String accessToken, openId;
		private HttpResp response;

		@Override
		protected Integer doInBackground(String... params) {
			// The auth code delivered with LoginWxRspEvent; wxLoginResp always passes exactly one
			// argument.
			String wxLoginCode = params[0];

			// 通过微信的接口获取token
			OkHttpClient okHttpClient = ApiClient.getOkHttpClient();
			// Builds the token-exchange request from the app id, secret, auth code and grant type
			// authorization_code.
			HttpUrl httpUrl = HttpUrl.parse(com.cydelix.sk2.config.ServerConfig.backendUrl(WECHAT_AUTH_URL)).newBuilder()
					.addQueryParameter("appid", WECHAT_APP_KEY)
					.addQueryParameter("secret", WECHAT_SECRET)
					.addQueryParameter("code", wxLoginCode)
					.addQueryParameter("grant_type", "authorization_code")
					.build();

			Request request = new Request.Builder()
					.url(httpUrl)
					.tag(TAG)
					.get()
					.build();

			Response response = null;
			try {
				// A blocking call, which is allowed because doInBackground runs off the main
				// thread.
				response = okHttpClient.newCall(request).execute();
				if (response.isSuccessful()) {
					JSONObject jsonObject = new JSONObject(response.body().string());
					// getString throws JSONException when a key is missing, for example on an
					// error body. The exception is caught, both fields stay null, and the task
					// returns -1.
					accessToken = jsonObject.getString("access_token");
					openId = jsonObject.getString("openid");
				}
			} catch (IOException | JSONException e) {
				e.printStackTrace();
			} finally {
				// Closes the response whatever happened above, including a non-success status.
				if (response != null) response.close();
			}
			if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)) {
				// 使用微信 openid 和 access_token 登录服务端
				this.response = LoginApi.loginViaWechat(TAG, openId, accessToken, null);
				if (this.response == null) return -1;
				return this.response.getCode();
			} else {
				return -1;
			}
		}

		@Override
		protected void onPreExecute() {
			showProgress(true);
		}

		@Override
		protected void onPostExecute(Integer code) {
			showProgress(false);
			switch (code) {
				case 1:
					LoginResp loginResp = response.parseData(LoginResp.class);
					handleLoginResponse(loginResp);
					break;
				// No account is bound to this WeChat identity, so registration opens with the
				// token and openid just obtained.
				case 100301:
					RegisterActivity.startForWechat(LoginActivity.this, accessToken, openId);
					break;
				case 100398:
					UpgradeContent content = response.parseData(UpgradeContent.class);
					if (!UpgradeChecker.showUpgradeIfNeeded(LoginActivity.this, content)) {
						PromptDialogUtils.showOkCancelDialog(LoginActivity.this, null,
								getString(R.string.dialog_force_upgrade_param_error_msg), null);
					}
					break;
				// Covers every local failure: token exchange, JSON parsing or no server response.
				case -1:
					// 微信登录失败
					PromptDialogUtils.showSingleButtonDialog(LoginActivity.this, null, "微信登录失败", null);
					break;
				default:
					org.xutils.x.task().autoPost(new Runnable() {
						@Override public void run() {
							PromptDialogUtils.showSingleButtonDialog(
									LoginActivity.this,
									null,
									response.getErrmsg(),
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// For code 100304, closing the dialog focuses the
											// password field and opens the keyboard after 400 ms.
											if (response.getCode() == 100304) {
												org.xutils.x.task()
														.postDelayed(new Runnable() {
															@Override
															public void run() {
																passwordEdit.requestFocus();
																toggleKeyboard(true);
															}
														}, 400L);
											}
										}
									});
						}
					});
					break;
			}
		}
	}
}
