/*
 * Edits one profile field chosen by the integer extra "extra_modify_what": 1 is the name, 2 is the
 * email and 3 is the mobile number. applyModeUi decides which layout shows, either two inputs or
 * one, and each tap on the modify button runs the branch for that mode. Email and mobile take two
 * steps: emailStepShown and mobileStepShown record that the second screen, which has one input, is
 * showing, so the same button first validates and later submits. The value goes back to the caller
 * through setResult in the extra "extra_select_info_value". Requests are tagged with the class
 * name, so onStop can cancel any that are still pending.
 */
package com.cydelix.sk2.view.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.AuthGetCodeParams;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.param.ProfileChangeMobileParams;
import com.cydelix.sk2.net.AuthApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.net.ProfileApi;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;

/**
 * 修改用户信息界面的Activity
 *
 */
public class ModifyUserInfoActivity extends TitleBarActivity implements
		TextWatcher, View.OnClickListener {
	/**
	 * 修改什么
	 */
	private int modifyType;

	/** 两行的布局 */
	private View twoEditLayout;

	/** 第一个输入框 */
	private EditText firstEdit;
	/** 第一个输入框的清除按钮 */
	private ImageView firstClearButton;
	/** 第二个输入框 */
	private EditText secondEdit;
	/** 第二个输入框的清除按钮 */
	private ImageView secondClearButton;

	/** 一行的布局 */
	private View oneEditLayout;
	/** 输入框 */
	private EditText oneEdit;
	/** 输入框的清除按钮 */
	private ImageView oneEditClearButton;
	/** 确认按钮 */
	private Button modifyButton;

	/** 修改的邮箱，是否已经进行到第二步 */
	private boolean emailStepShown = false;
	/** 修改的手机号，是否已经进行到输入验证码的阶段 */
	private boolean mobileStepShown = false;
	/** 手机号，获取验证码以后一直保存 */
	private String newPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_user_info);
		showHeader();
		// The value is -1 when the extra is missing, and -1 matches no branch in applyModeUi. In
		// onClick, any value other than 1 or 2 takes the mobile branch.
		modifyType = getIntent().getIntExtra("extra_modify_what", -1);
		// Order matters: the views must be found before listeners are attached and before
		// applyModeUi changes their visibility and hints.
		findViews();
		bindListeners();
		applyModeUi();
	}

	@Override
	public boolean isTouchOutsideEditText(View v, MotionEvent event) {
		// Treats a touch on the modify button as inside, so tapping the button does not count as a
		// touch outside the edit text.
		return super.isTouchOutsideEditText(v, event)
				&& !isTouchInside(modifyButton, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels the requests started by requestMobileCode and submitNewMobile, which all carry
		// this tag.
		HttpManager.getInstance().cancelCallsWithTag("ModifyUserInfoActivity");
	}

	/**
	 * 找到所有控件
	 */
	private void findViews() {
		twoEditLayout = findViewById(R.id.two_edit_layout);
		firstEdit = (EditText) findViewById(R.id.two_edit_first);
		firstClearButton = (ImageView) findViewById(R.id.two_edit_first_clear);
		secondEdit = (EditText) findViewById(R.id.two_edit_second);
		secondClearButton = (ImageView) findViewById(R.id.two_edit_second_clear);

		oneEditLayout = findViewById(R.id.one_edit_layout);
		oneEdit = (EditText) findViewById(R.id.one_edit);
		oneEditClearButton = (ImageView) findViewById(R.id.one_edit_clear);

		modifyButton = (Button) findViewById(R.id.modify_btn);
	}

	/**
	 * 设置监听器
	 */
	private void bindListeners() {
		// The null checks only guard the listener wiring. applyModeUi and afterTextChanged later
		// use these views without checks.
		if (null != firstEdit)
			firstEdit.addTextChangedListener(this);
		if (null != secondEdit)
			secondEdit.addTextChangedListener(this);
		if (null != oneEdit)
			oneEdit.addTextChangedListener(this);

		if (null != firstClearButton)
			firstClearButton.setOnClickListener(this);
		if (null != secondClearButton)
			secondClearButton.setOnClickListener(this);
		if (null != oneEditClearButton)
			oneEditClearButton.setOnClickListener(this);
		if (null != modifyButton)
			modifyButton.setOnClickListener(this);
	}

	/**
	 * 调整按钮的作用和各类ui
	 */
	private void applyModeUi() {
		// Mode 1 uses only the single input. Modes 2 and 3 start on the two-input layout and
		// switch to the single input for their second step.
		if (modifyType == 1) {
			// 修改姓名
			setTitle(R.string.modify_name_title);
			twoEditLayout.setVisibility(View.GONE);
			oneEditLayout.setVisibility(View.VISIBLE);
			modifyButton.setText(R.string.ok);
		} else if (modifyType == 2) {
			// 修改邮箱
			setTitle(R.string.modify_email_title);
			twoEditLayout.setVisibility(View.VISIBLE);
			oneEditLayout.setVisibility(View.GONE);
			firstEdit.setHint(R.string.modify_email_first);
			firstEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			secondEdit.setHint(R.string.modify_email_second);
			secondEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			modifyButton.setText(R.string.modify_email_btn_text_1);
		} else if (modifyType == 3) {
			// 修改手机
			setTitle(R.string.modify_mobile_title);
			twoEditLayout.setVisibility(View.VISIBLE);
			oneEditLayout.setVisibility(View.GONE);
			firstEdit.setHint(R.string.modify_mobile_first);
			// The digits key listener set afterward limits what can be typed into these fields to
			// 0–9.
			firstEdit.setInputType(InputType.TYPE_NULL);
			firstEdit.setKeyListener(DigitsKeyListener
					.getInstance("0123456789"));
			secondEdit.setHint(R.string.modify_mobile_second);
			secondEdit.setInputType(InputType.TYPE_NULL);
			secondEdit.setKeyListener(DigitsKeyListener
					.getInstance("0123456789"));
			modifyButton.setText(R.string.modify_mobile_btn_txt_1);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Clearing the text also fires afterTextChanged, which hides this button for an empty
		// field. Hiding it here gives the same result directly.
		case R.id.two_edit_first_clear:
			firstEdit.setText(null);
			firstClearButton.setVisibility(View.GONE);
			break;
		case R.id.two_edit_second_clear:
			secondEdit.setText(null);
			secondClearButton.setVisibility(View.GONE);
			break;
		case R.id.one_edit_clear:
			oneEdit.setText(null);
			oneEditClearButton.setVisibility(View.GONE);
			break;
		case R.id.modify_btn:
			// For a name, an empty input shows a prompt and keeps the screen open. Any other text
			// is returned as is and the screen finishes.
			if (modifyType == 1) {
				// 单纯修改姓名的处理
				String name = oneEdit.getText().toString();
				if (TextUtils.isEmpty(name)) {
					PromptDialogUtils.showSingleButtonDialog(this, null,
							getString(R.string.dialog_msg_ipt_null), null);
				} else {
					Intent intent = new Intent();
					intent.putExtra("extra_select_info_value", name);
					setResult(RESULT_OK, intent);
					finish();
				}
			} else if (modifyType == 2) {
				// 修改邮箱的处理
				if (emailStepShown) {
					// 获取输入的新的邮箱地址，并返回
					Intent intent = new Intent();
					// Returns the new address typed into secondEdit, which checkEmailInputs
					// already validated in step one.
					intent.putExtra("extra_select_info_value", secondEdit
							.getText().toString());
					setResult(RESULT_OK, intent);
					finish();
				} else {
					if (checkEmailInputs()) {
						// 显示修改邮箱的第二步界面
						showEmailNewStep();
					}
				}
			} else {
				// While the code screen is not showing, a successful check only requests a code.
				// showMobileNewStep runs later, from the request callback.
				if (mobileStepShown) {
					// 提交new phone和验证码，更改手机号
					submitNewMobile();
				} else {
					if (checkPhoneInputs()) {
						requestMobileCode();
					}
				}
			}
			break;
		default:
			break;
		}
	}// end onClick

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 控制清除按钮的显示
		if (firstEdit.getText().length() > 0) {
			firstClearButton.setVisibility(View.VISIBLE);
		} else {
			firstClearButton.setVisibility(View.GONE);
		}

		if (secondEdit.getText().length() > 0) {
			secondClearButton.setVisibility(View.VISIBLE);
		} else {
			secondClearButton.setVisibility(View.GONE);
		}

		if (oneEdit.getText().length() > 0) {
			oneEditClearButton.setVisibility(View.VISIBLE);
		} else {
			oneEditClearButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 检查修改邮箱的两个输入框的输入是否合理
	 * 
	 * @return 是否合理
	 */
	private boolean checkEmailInputs() {
		boolean result = false;
		String firstInput = firstEdit.getText().toString();
		if (!TextUtils.isEmpty(firstInput)
				&& firstInput.equals(UserSessionManager.getInstance()
						.getUserInfo().getEmail())) {
			String secondInput = secondEdit.getText().toString();
			if (TextUtils.isEmpty(secondInput) || !secondInput.contains("@")) {
				PromptDialogUtils.showSingleButtonDialog(this,
						getString(R.string.dialog_modify_email_error_title),
						getString(R.string.dialog_modify_email_input_error_msg), null);
				secondEdit.requestFocus();
			} else {
				result = true;
			}
		} else {
			PromptDialogUtils.showSingleButtonDialog(this,
					getString(R.string.dialog_modify_email_error_title),
					getString(R.string.dialog_modify_email_input_origin_error_msg),
					null);
			firstEdit.requestFocus();
		}
		return result;
	}

	/**
	 * 展示修改邮箱的第二步界面
	 */
	private void showEmailNewStep() {
		twoEditLayout.setVisibility(View.GONE);
		oneEditLayout.setVisibility(View.VISIBLE);
		oneEdit.setHint(R.string.modify_email_third);
		oneEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		modifyButton.setText(R.string.modify_email_btn_text_2);
		// The flag is set after the layout switch, so the next button tap returns the address
		// instead of validating again.
		emailStepShown = true;
	}

	/**
	 * 检查修改手机号界面的两个输入框的输入，是否合理
	 * 
	 * @return 是否合理
	 */
	private boolean checkPhoneInputs() {
		// Both inputs must be non-empty and equal to each other, and the number must have exactly
		// 11 characters. For example, "12345678901" entered twice passes and is kept in newPhone,
		// while "1234" entered twice gets the format error. Each failure shows a dialog and moves
		// focus to an input.
		boolean result = false;
		String privious = firstEdit.getText().toString();
		if (TextUtils.isEmpty(privious)) {
			PromptDialogUtils.showSingleButtonDialog(this,
					getString(R.string.dialog_modify_phone_error_title),
					getString(R.string.dialog_modify_phone_input_null_msg), null);
			firstEdit.requestFocus();
		} else {
			String newPhoneNumber = secondEdit.getText().toString();
			if (TextUtils.isEmpty(newPhoneNumber)) {
				PromptDialogUtils.showSingleButtonDialog(this,
						getString(R.string.dialog_modify_phone_error_title),
						getString(R.string.dialog_modify_phone_input_null_msg), null);
				secondEdit.requestFocus();
			} else {
				if (TextUtils.isEmpty(privious)
						|| TextUtils.isEmpty(newPhoneNumber)
						|| !privious.equals(newPhoneNumber)) {
					PromptDialogUtils.showSingleButtonDialog(
							this,
							getString(R.string.dialog_modify_phone_error_title),
							getString(R.string.dialog_modify_phone_input_origin_new_error_msg),
							null);
					secondEdit.requestFocus();
				} else {
					//验证手机号的格式是否合法
					if (!TextUtils.isEmpty(newPhoneNumber)
							&& newPhoneNumber.length() == 11) {
						// The number is saved because the two-input layout is hidden at the code
						// step, and submitNewMobile reads it from this field.
						newPhone = newPhoneNumber;
						result = true;
					} else {
						PromptDialogUtils
								.showSingleButtonDialog(
										this,
										getString(R.string.dialog_modify_phone_error_title),
										getString(R.string.dialog_modify_phone_input_error_msg),
										null);
						secondEdit.requestFocus();
					}
				}
			}
		}
		return result;
	}

	/**
	 * 展示修改手机号中输入验证码的界面
	 */
	private void showMobileNewStep() {
		twoEditLayout.setVisibility(View.GONE);
		oneEditLayout.setVisibility(View.VISIBLE);
		oneEdit.setHint(R.string.modify_mobile_third);
		oneEdit.setInputType(InputType.TYPE_NULL);
		oneEdit.setKeyListener(DigitsKeyListener
				.getInstance("0123456789"));
		modifyButton.setText(R.string.modify_mobile_btn_txt_2);
		// After this, button taps go to submitNewMobile instead of running the input checks.
		mobileStepShown = true;
	}

	/**
	 * 请求获取更改手机的验证码
	 */
	private void requestMobileCode() {
		showProgress(true);
		// The code is requested for the mobile number stored in the session, not for newPhone.
		// Only a response code of 1 moves on to the code-entry screen; any other code goes to
		// handleHttpCodeError.
		AuthApi.getMobileCode(
				"ModifyUserInfoActivity",
				AuthGetCodeParams.changePhone(UserSessionManager.getInstance()
						.getUserInfo().getMobile()), new HttpManager.HttpCallback() {
				@Override
				public void onFailure(String tag, Exception ex) {
					showProgress(false);
					handleHttpError(tag, ex);
				}

				@Override
				public void onSuccess(String tag, HttpResp response) {
					showProgress(false);
					if (response.getCode() == 1) {
						showMobileNewStep();
					} else {
						handleHttpCodeError(tag, response.getCode(),
										response.getErrmsg());
					}
				}
			});
	}

	/**
	 * 提交新的手机号和验证码，来修改手机号
	 */
	private void submitNewMobile() {
		// Combines three sources: the code typed on the single-input screen, the old number from
		// the session, and newPhone saved by checkPhoneInputs.
		String code = oneEdit.getText().toString();
		String oldPhone = UserSessionManager.getInstance().getUserInfo()
				.getMobile();
		ProfileChangeMobileParams params = new ProfileChangeMobileParams(
				oldPhone, code, newPhone);
		showProgress(true);
		ProfileApi.changeName("ModifyUserInfoActivity", params,
				UserSessionManager.getInstance().getToken(),
				new HttpManager.HttpCallback() {
					@Override
					public void onFailure(String tag, Exception ex) {
						showProgress(false);
						handleHttpError(tag, ex);
					}

					@Override
					public void onSuccess(String tag, HttpResp response) {
						showProgress(false);
						if (response.getCode() == 1) {
							// 获取新修改的信息，并返回
							Intent intent = new Intent();
							// secondEdit still holds the new number, even though its layout is
							// hidden at this step.
							intent.putExtra("extra_select_info_value", secondEdit
									.getText().toString());
							setResult(RESULT_OK, intent);
							finish();
						} else {
							handleHttpCodeError(tag, response.getCode(),
									response.getErrmsg());
						}
					}
				});
	}
}
