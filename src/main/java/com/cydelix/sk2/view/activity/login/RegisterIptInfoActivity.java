/*
 * Collects a new user's profile details during sign-up and then completes registration. onCreate
 * reads the mobile number, verification code and password from the launching Intent, builds the
 * form and shows the professional fields by default. onClick opens dialogs or selector screens,
 * and onActivityResult writes each returned id into the shared userInfo object and shows the
 * matching label. The avatar goes from camera or gallery through a crop screen to uploadAvatar,
 * which stores the returned URL in userInfo. Pressing next sends the credentials and userInfo to
 * AuthApi.setPassword, saves the returned session, logs in to the messaging SDK and restarts the
 * task at AuthStartActivity.
 */
package com.cydelix.sk2.view.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.SimpleRespCallback;
import com.cydelix.sk2.data.remote.api.SupportApi;
import com.cydelix.sk2.entry.BirthdayDate;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.param.UploadImageParams;
import com.cydelix.sk2.entry.resp.AuthSetPwdResp;
import com.cydelix.sk2.entry.resp.UploadImageResp;
import com.cydelix.sk2.push.SKPushServiceManage;
import com.cydelix.sk2.util.DeviceInfo;
import com.cydelix.sk2.util.FileUtil;
import com.cydelix.sk2.util.ImageUtil;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.util.SelectLaunchers;
import com.cydelix.sk2.util.Strings;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.widget.DatePickerDialog;
import com.umeng.analytics.MobclickAgent;
import org.xutils.x;

/**
 * 输入年龄，性别等个人信息页面
 */
public class RegisterIptInfoActivity extends TitleBarActivity implements View.OnClickListener {
    /**
     * Used both as the log tag and as the tag of the set-password HTTP call, so onStop can cancel
     * that call by this same value.
     */
    private static final String TAG = "RegisterIptInfoActivity";
    /**
     * Result code handled by reading faceImage.jpg under external storage, the same path given to
     * ImageUtil.takePhoto, and sending it on to the crop screen.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 2;
    /**
     * Crop screen result: RESULT_OK carries the cropped file path under "extra_media_content", and
     * RESULT_FIRST_USER means the user wants to shoot again.
     */
    private static final int REQUEST_CODE_CLIP = 7;
    private ImageView backView;
    private ImageView userIconView;
    // 头像上传View
    private View avatarUploadView;
    private Button nextButton;

    private EditText nameEdit;
    private EditText emailEdit;
    private TextView workText;
    private TextView jobTitleText;
    private TextView cityText;
    private TextView hospitalText;
    private TextView sectionText;
    private TextView schoolText;
    private TextView genderText;
    private TextView birthdayText;

    private View genderLayout;
    private View birthdayLayout;
    private View workLayout;
    private View jobTitleLayout;
    private View cityLayout;
    private View hospitalLayout;
    private View sectionLayout;
    private View schoolLayout;
    private Dialog dialog;
    /**
     * Taken from the Intent extras in onCreate and passed unchanged to AuthApi.setPassword; mobile
     * is also copied into userInfo.occupation and saved as the latest login.
     */
    private String mobile;
    private String password;
    private String code; // 验证码
    /**
     * Holds everything sent on submit, with its field names used as the code maps them: idType is
     * the gender index, gender the work type, height the job title, status the hospital id, age
     * the school id, weight the section id, education the city id, region the email text and phone
     * the avatar URL.
     */
    private UserInfoEdit userInfo = new UserInfoEdit();
    /**
     * Parent indexes come back from the city, section and school selectors under
     * "extra_select_parent_index" and are passed to the next showAreaSelect, showSectionSelect or
     * showSchoolSelect call; they reset to 0 when a result arrives without data.
     */
    private int cityParentIndex = 0;
    private int sectionParentIndex = 0;
    private int schoolParentIndex = 0;
    // 头像上传接口
    private SupportApi uploadApi = ApiClient.createService(SupportApi.class);

    @Override
    public void onBackPressed() {
        // finish after super ends this screen even when the back handling in super does not.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, and the null would be passed on as is
        // to setPassword and saveLatestLogin.
        mobile = intent.getStringExtra("extra_mobile");
        code = intent.getStringExtra("extra_code");
        password = intent.getStringExtra("extra_password");
        //初始化页面
        initViews();
        // 显示职称，工作单位，科室选项
        setProfessionalFieldsVisibility(View.VISIBLE);
        // 隐藏学校选项
        setSchoolVisibility(View.GONE);
        // The work-type result (request 108) writes into this same field; since 1 is not 2, the
        // default matches the professional fields shown just above with school hidden.
        userInfo.gender = 1; //默认工作类型为 1
        // Even after this call, the avatar click checks hasStoragePermission and
        // hasCameraPermission again, so a denial here only shows a missing-permission dialog
        // later.
        requestPermissions();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 取消设置密码接口Http回调
        HttpManager.getInstance().cancelCallsWithTag(TAG);
    }

    @Override
    public boolean isTranslucentEnabled() {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back: //返回
                onBackPressed();
                break;
            case R.id.gender_layout: //性别布局
                // The tapped index is stored as userInfo.idType and used to pick the label from
                // the same array, so index 1 stores 1 and shows the second entry of
                // R.array.user_gender.
                PromptDialogUtils.showItemsDialog(this, 0, R.array.user_gender,
                        new PromptDialogUtils.IndexClickListener() {
                            @Override
                            public void onClick(int index) {
                                userInfo.idType = index;
                                genderText.setText(getResources().getStringArray(R.array.user_gender)[index]);
                            }
                        });
                break;
            case R.id.birthday_layout: //生日
                new DatePickerDialog(this, new DatePickerDialog.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The DatePicker gives monthOfYear zero-based, with 0 for January, and it
                        // goes into BirthdayDate unchanged; the label comes from
                        // BirthdayDate.toString.
                        userInfo.birthday = new BirthdayDate(year, monthOfYear, dayOfMonth);
                        birthdayText.setText(userInfo.birthday.toString());
                    }
                }).build().show();
                break;
            case R.id.work_layout: //从事工作
                // Request code 108 comes back to onActivityResult, where the work type is stored
                // and the professional and school rows are switched.
                SelectLaunchers.showWorkTypeSelect(this, 108);
                break;
            case R.id.hospital_layout: //工作单位
                // Request code 102 comes back as the hospital id stored in userInfo.status, with
                // the chosen name shown in hospitalText.
                SelectLaunchers.showHospitalSelect(this, 102,
                        R.string.select_user_hospital, -1, false);
                break;
            case R.id.school_layout: //学校，如果是学生
                // Passing schoolParentIndex feeds the selector the parent index it returned last
                // time; the result comes back as request 104.
                SelectLaunchers.showSchoolSelect(this, 104,
                        R.string.select_user_school, -1, schoolParentIndex);
                break;
            case R.id.cancel_btn:
                // The dialog field serves the cancel, choose and take buttons; each of them
                // dismisses it before doing anything else.
                dialog.dismiss();
                dialog.cancel();
                break;
            case R.id.user_icon:
                // Storage permission gates the whole avatar picker, and the camera option also
                // needs camera permission; a missing permission only shows an explanation dialog
                // with no action.
                if (hasStoragePermission()) {
                    PromptDialogUtils.showItemsDialog(this, R.string.select_avatar_dialog_title,
                            R.array.select_picture, new PromptDialogUtils.IndexClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // Item 0 of R.array.select_picture starts the camera; any
                                    // other index opens the gallery.
                                    if (which == 0) {
                                        if (hasCameraPermission()) {
                                            ImageUtil.takePhoto(RegisterIptInfoActivity.this,
                                                    Environment.getExternalStorageDirectory() + "/faceImage.jpg");
                                        } else {
                                            PromptDialogUtils.showOkCancelDialog(RegisterIptInfoActivity.this,
                                                    getString(R.string.dialog_permission_missing),
                                                    getString(R.string.dialog_permission_missing_camera),
                                                    null);
                                        }
                                    } else {
                                        ImageUtil.pickImageFromGallery(RegisterIptInfoActivity.this);
                                    }
                                }
                            });
                } else {
                    PromptDialogUtils.showOkCancelDialog(this, getString(R.string.dialog_permission_missing),
                            getString(R.string.dialog_permission_missing_write_external_storage),
                            null);
                }
                break;
            case R.id.auth_info_next: //下一步，设置密码接口
                // Text fields are copied into userInfo only here, just before validation, so edits
                // made after the request is sent are not included; the email box goes into region
                // and the mobile number into occupation.
                userInfo.name = nameEdit.getText().toString();
                userInfo.region = emailEdit.getText().toString();
                userInfo.occupation = mobile;
                // The request is sent only when this returns true, which happens when
                // userInfo.isIncomplete() returns false; otherwise the warning dialog is shown and
                // nothing is sent.
                if (isInfoIncomplete()) {
                    // Disabling the button blocks a second submit while the request runs; both
                    // callbacks enable it again.
                    nextButton.setEnabled(false);
                    showProgress(true);
                    AuthApi.setPassword(TAG, mobile, code, password, userInfo,
                            null, null, new HttpManager.HttpCallback() {
                                @Override
                                public void onFailure(String tag, Exception e) {
                                    nextButton.setEnabled(true);
                                    showProgress(false);
                                    handleHttpError(tag, e);
                                }

                                @Override
                                public void onSuccess(String tag, HttpResp resp) {
                                    // Re-enabled before the code is checked, while the progress
                                    // indicator stays on in the success branch until the messaging
                                    // login reports back.
                                    nextButton.setEnabled(true);
                                    // Code 1 is the success case, 100203 means the number is
                                    // already registered, and any other code goes to
                                    // handleHttpCodeError.
                                    if (resp.getCode() == 1) {
                                        final AuthSetPwdResp authResp = resp.parseData(AuthSetPwdResp.class);
                                        //修改id
                                        try {
                                            // getUserID is a string; if parsing throws, the error
                                            // is logged, the stored uid is left as it was and the
                                            // rest of the success path still runs.
                                            int intId = Integer.valueOf(authResp.getUserID());
                                            UserSessionManager.getInstance().setUid(intId);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            LogUtils.error(TAG, "update user id error: " + authResp.getUserID());
                                        }
                                        //保存token，重置个人信息，
                                        // 保存网易云id 和token
                                        UserSessionManager.getInstance().saveToken(authResp.getToken());
                                        UserSessionManager.getInstance().updateProfile(userInfo);
                                        UserSessionManager.getInstance().saveYunCredentials(
                                                authResp.getAccid(), authResp.getYunToken());

                                        // 登入网易云
                                        String yunID = authResp.getAccid();
                                        String yunToken = authResp.getYunToken();
                                        // Both the account id and its token must be non-empty to
                                        // log in; otherwise an error dialog is shown whose button
                                        // still moves on to AuthStartActivity.
                                        if (!TextUtils.isEmpty(yunID) && !TextUtils.isEmpty(yunToken)) {
                                            LoginInfo info = new LoginInfo(yunID, yunToken);
                                            RequestCallback<LoginInfo> callback =
                                                    new RequestCallback<LoginInfo>() {
                                                        @Override
                                                        public void onSuccess(LoginInfo param) {
                                                            handleLoginSuccess(param);
                                                        }

                                                        // On a messaging login, the account is set in
                                                        // NimUIKit, push is registered, the data cache is
                                                        // built asynchronously, the mobile number is saved
                                                        // and the profile sign-in is sent to MobclickAgent,
                                                        // all before the task is replaced.
                                                        public void handleLoginSuccess(LoginInfo info) {
                                                            showProgress(false);
                                                            NimUIKit.setAccount(info.getAccount());
                                                            SKPushServiceManage.getInstance().registerPush();
                                                            DataCacheManager.buildDataCacheAsync();
                                                            saveLatestLogin(mobile);
                                                            MobclickAgent.onProfileSignIn(mobile);
                                                            Intent stepIntent = new Intent(RegisterIptInfoActivity.this,
                                                                    AuthStartActivity.class);
                                                            // NEW_TASK together with CLEAR_TASK removes this
                                                            // screen and every other activity in the task, so
                                                            // back cannot return to the sign-up flow; TAG goes
                                                            // along as "extra_intent_tag".
                                                            stepIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                            stepIntent.putExtra("extra_intent_tag", TAG);
                                                            startActivity(stepIntent);
                                                            finish();
                                                        }

                                                        @Override
                                                        public void onFailed(int code) {
                                                            showProgress(false);
                                                            View.OnClickListener reloginListener = new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    Intent stepIntent = new Intent(RegisterIptInfoActivity.this,
                                                                            AuthStartActivity.class);
                                                                    stepIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                                    stepIntent.putExtra("extra_intent_tag", TAG);
                                                                    startActivity(stepIntent);
                                                                    finish();
                                                                }
                                                            };
                                                            // For codes 302 or 404 a dialog with no action is
                                                            // shown and the user stays here with the session
                                                            // already saved; any other code still saves the
                                                            // mobile number and moves on to AuthStartActivity.
                                                            if (code == 302 || code == 404) {
                                                                PromptDialogUtils.showSingleButtonDialog(RegisterIptInfoActivity.this,
                                                                        getString(R.string.login_failed_title),
                                                                        getString(R.string.login_failed),
                                                                        null);
                                                            } else {
                                                                saveLatestLogin(mobile);
                                                                Intent stepIntent = new Intent(RegisterIptInfoActivity.this,
                                                                        AuthStartActivity.class);
                                                                stepIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                                stepIntent.putExtra("extra_intent_tag", TAG);
                                                                startActivity(stepIntent);
                                                                finish();
                                                            }
                                                        }

                                                        @Override
                                                        public void onException(Throwable exception) {
                                                            // An exception only shows a dialog, so the user
                                                            // stays on this screen with the session already
                                                            // saved.
                                                            showProgress(false);
                                                            PromptDialogUtils.showSingleButtonDialog(RegisterIptInfoActivity.this,
                                                                    getString(R.string.login_failed_title),
                                                                    getString(R.string.login_exception),
                                                                    null);
                                                        }
                                                    };
                                            // The login runs asynchronously, and exactly one of
                                            // onSuccess, onFailed or onException decides where the
                                            // screen goes next.
                                            NIMClient.getService(AuthService.class).login(info).setCallback(callback);
                                        } else {
                                            showProgress(false);
                                            // Logs only whether the token was empty, never the
                                            // token itself, next to the account id.
                                            LogUtils.error(TAG, "server create yun id error, yunID: " +
                                                    yunID + ", yunToken empty: " + TextUtils.isEmpty(yunToken));
                                            PromptDialogUtils.showSingleButtonDialog(RegisterIptInfoActivity.this,
                                                    "私聊注册失败", "私聊服务注册失败，请联系开发人员", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            Intent stepIntent = new Intent(RegisterIptInfoActivity.this,
                                                                    AuthStartActivity.class);
                                                            stepIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                            stepIntent.putExtra("extra_intent_tag", TAG);
                                                            startActivity(stepIntent);
                                                            finish();
                                                        }
                                                    });
                                        }
                                    } else if (resp.getCode() == 100203) {
                                        // 手机号已注册， 跳转到登录页面
                                        showProgress(false);
                                        // Confirming the dialog clears the task and opens
                                        // LoginActivity; cancelling leaves the user on this screen
                                        // with the form filled in.
                                        PromptDialogUtils.showOkCancelDialog(RegisterIptInfoActivity.this,
                                                null, getString(R.string.phone_number_had_registered),
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        Intent intent = new Intent(RegisterIptInfoActivity.this,
                                                                LoginActivity.class);
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                });
                                    } else {
                                        showProgress(false);
                                        // Server codes other than 1 and 100203 go to
                                        // handleHttpCodeError together with the server's error
                                        // message.
                                        handleHttpCodeError(tag, resp.getCode(), resp.getErrmsg());
                                    }
                                }
                            });
                } else {
                    // Shown when the completeness check stops the submit; no request is made.
                    String errorMsg = getString(R.string.ipt_user_info_error_warning);
                    PromptDialogUtils.showSingleButtonDialog(this, null, errorMsg, null);
                }
                break;
            case R.id.job_title_layout: //职称
                PromptDialogUtils.showItemsDialog(this, R.string.select_user_job_level, R.array.user_job_title,
                        new PromptDialogUtils.IndexClickListener() {
                            @Override
                            public void onClick(int index) {
                                // 因为和默认id选项不一致，0,1,2,3...
                                userInfo.height = index + 1;
                                jobTitleText.setText(getResources().getStringArray(R.array.user_job_title)[index]);
                            }
                        });
                break;
            case R.id.city_layout: //城市
                // Request code 101 comes back with the city id and, when present, a parent name
                // that is shown in front of the city name.
                SelectLaunchers.showAreaSelect(this, 101,
                        R.string.select_user_city, cityParentIndex);
                break;
            case R.id.section_layout: //科室
                SelectLaunchers.showSectionSelect(this, 103,
                        R.string.select_user_department, sectionParentIndex);
                break;
            case R.id.choose_btn:
                // The choose and take buttons dismiss the dialog before starting the gallery or
                // the camera.
                dialog.dismiss();
                ImageUtil.pickImageFromGallery(this);
                break;
            case R.id.taken_btn:
                dialog.dismiss();
                ImageUtil.takePhoto(this, Environment.getExternalStorageDirectory() + "/faceImage.jpg");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results, such as a cancelled selector, go to super without touching userInfo, so
        // the earlier selection and text stay; only the crop screen's "retake" gets through.
        if (resultCode == Activity.RESULT_OK
                || (requestCode == REQUEST_CODE_CLIP && resultCode == Activity.RESULT_FIRST_USER)) {
            // 选择页面返回的信息
            String value = null;
            // Without data, id stays -1 and value null, and the selector cases below still store
            // -1 into userInfo and a null label.
            int id = -1;
            if (data != null) {
                id = data.getIntExtra("extra_select_info_id", -1);
                value = data.getStringExtra("extra_select_info_value");
                LogUtils.debug(TAG, "requestCode: " + requestCode + ", value: " + value + ", id: " + id);
            }
            switch (requestCode) {
                case REQUEST_CODE_TAKE_PHOTO:
                    // The photo is read from external storage, so it is cropped only when storage
                    // is mounted and the file exists; a missing file is skipped with no message.
                    if (DeviceInfo.isSdCardMounted()) {
                        String file = Environment.getExternalStorageDirectory() + "/faceImage.jpg";
                        if (FileUtil.fileExists(file)) {
                            ImageUtil.clipPhotoFromFile(this, file);
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.common_sdcard_notfound_msg), Toast.LENGTH_LONG).show();
                    }
                    break;
                case REQUEST_CODE_CLIP: //图片剪切返回结果
                    // An OK crop with no data is ignored, so no upload starts.
                    if (resultCode == Activity.RESULT_OK) {
                        if (data != null) {
                            LogUtils.info(TAG, "image crop sucess, try to upload avatar");
                            String path = data.getStringExtra("extra_media_content");
                            // 上传头像
                            uploadAvatar(path);
                        }
                    } else if (resultCode == Activity.RESULT_FIRST_USER) {
                        // Retaking shoots to the same faceImage.jpg path, replacing the earlier
                        // photo, and the result comes back under REQUEST_CODE_TAKE_PHOTO.
                        ImageUtil.takePhoto(this, Environment.getExternalStorageDirectory() + "/faceImage.jpg");
                    }
                    break;
                // Request code 8 tries three sources in turn: a Bitmap under "data", then a file
                // name under "extra_file_name", then the content Uri looked up through MediaStore.
                case 8:
                    if (data != null) {
                        // A returned Bitmap is sent straight to cropping, and no file path is
                        // looked up.
                        Bitmap pic = data.getParcelableExtra("data");
                        if (pic != null) {
                            ImageUtil.clipPhotoFromBitmap(this, pic);
                        } else {
                            String fileName = data.getStringExtra("extra_file_name");
                            if (Strings.isEmpty(fileName)) {
                                // With no file name and no Uri, the method returns without
                                // cropping and without calling super.
                                Uri selectedImage = data.getData();
                                if (selectedImage == null) {
                                    return;
                                }
                                ContentResolver resolver = getContentResolver();
                                LogUtils.debug(TAG, "onActivityResult-> uri = " + selectedImage);
                                Cursor c = resolver.query(selectedImage,
                                        new String[]{MediaStore.Images.ImageColumns.DATA,
                                                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                                                MediaStore.Images.ImageColumns.SIZE}, null, null, null);
                                if (c != null && c.moveToFirst()) {
                                    // Column 0 is MediaStore's DATA column, the first in the
                                    // projection, so fileName becomes the file-system path of the
                                    // picked image.
                                    fileName = c.getString(0);
                                    if (c != null) {
                                        c.close();
                                    }
                                }
                            }
                            // Errors while checking or cropping the file are only logged, so the
                            // user sees no message and the avatar stays unchanged.
                            try {
                                if (!FileUtil.fileExists(fileName)) {
                                    Toast.makeText(this, getString(R.string.chat_image_resend_notexist_msg),
                                            Toast.LENGTH_LONG).show();
                                    return;
                                }
                                ImageUtil.clipPhotoFromFile(this, fileName);
                            } catch (Exception e) {
                                LogUtils.errorWithThrowable(TAG, "onActivityResult->exception", e);
                            }
                        }
                    }
                    break;
                case 102:
                    // 选择单位
                    userInfo.status = id;
                    hospitalText.setText(value);
                    break;
                case 104:
                    // The school parent index is kept for the next showSchoolSelect call, and the
                    // school id goes into userInfo.age.
                    schoolParentIndex = data != null ?
                            data.getIntExtra("extra_select_parent_index", 0) : 0;
                    userInfo.age = id;
                    schoolText.setText(value);
                    break;
                case 103:
                    // The section parent index is kept for the next showSectionSelect call, and
                    // the section id goes into userInfo.weight.
                    sectionParentIndex = data != null ?
                            data.getIntExtra("extra_select_parent_index", 0) : 0;
                    userInfo.weight = id;
                    sectionText.setText(value);
                    break;
                case 101:
                    // The city id goes into userInfo.education; for a parent "A" and value "B" the
                    // label reads "A B", and an empty parent shows just "B".
                    userInfo.education = id;
                    cityParentIndex = data != null ?
                            data.getIntExtra("extra_select_parent_index", 0) : 0;
                    String text;
                    if (data != null) {
                        String parentValue = data.getStringExtra("extra_select_parent_value");
                        text = parentValue;
                    } else {
                        text = null;
                    }
                    if (TextUtils.isEmpty(text)) {
                        cityText.setText(value);
                    } else {
                        cityText.setText(text + " " + value);
                    }
                    break;
                case 108:
                    // 工作
                    userInfo.gender = (id);
                    workText.setText(value);
                    // Switching the rows only changes what is visible; ids already stored in
                    // userInfo for the hidden rows stay as they were.
                    if (userInfo.gender == 2) {
                        setProfessionalFieldsVisibility(View.GONE);
                        setSchoolVisibility(View.VISIBLE);
                    } else {
                        setProfessionalFieldsVisibility(View.VISIBLE);
                        setSchoolVisibility(View.GONE);
                    }
                    break;
            }
        } else { // result not ok
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initViews() {
        // The back view gets the click listener but is hidden, so only the system back button
        // reaches onBackPressed.
        backView = (ImageView) findViewById(R.id.back);
        setClickListener(backView, this);
        backView.setVisibility(View.GONE);

        userIconView = (ImageView) findViewById(R.id.user_icon);
        setClickListener(userIconView, this);

        avatarUploadView = findViewById(R.id.user_avatar_upload);

        nextButton = (Button) findViewById(R.id.auth_info_next);
        setClickListener(nextButton, this);

        nameEdit = (EditText) findViewById(R.id.name_edit);

        genderText = (TextView) findViewById(R.id.gender_edit);
        birthdayText = (TextView) findViewById(R.id.birthday_edit);
        emailEdit = (EditText) findViewById(R.id.email_edit);

        //基本信息布局
        workText = (TextView) findViewById(R.id.work_edit);
        jobTitleText = (TextView) findViewById(R.id.job_title_edit);
        cityText = (TextView) findViewById(R.id.city_edit);
        hospitalText = (TextView) findViewById(R.id.hospital_edit);
        sectionText = (TextView) findViewById(R.id.section_edit);
        // 学生
        schoolText = (TextView) findViewById(R.id.school_edit);

        genderLayout = findViewById(R.id.gender_layout); //性别
        birthdayLayout = findViewById(R.id.birthday_layout); //生日
        workLayout = findViewById(R.id.work_layout); // 工作
        jobTitleLayout = findViewById(R.id.job_title_layout); //职称
        cityLayout = findViewById(R.id.city_layout); //所在城市
        hospitalLayout = findViewById(R.id.hospital_layout); //工作单位
        sectionLayout = findViewById(R.id.section_layout); //科室
        schoolLayout = findViewById(R.id.school_layout); // 学校
        setClickListener(genderLayout, this);
        setClickListener(birthdayLayout, this);
        setClickListener(workLayout, this);
        setClickListener(jobTitleLayout, this);
        setClickListener(cityLayout, this);
        setClickListener(hospitalLayout, this);
        setClickListener(sectionLayout, this);
        setClickListener(schoolLayout, this);

        // Every optional row starts hidden here, and onCreate then shows the set that matches the
        // default work type.
        setProfessionalFieldsVisibility(View.GONE);
        setSchoolVisibility(View.GONE);
    }

    private void setClickListener(View view, View.OnClickListener listener) {
        // The null check skips views missing from the layout, which then just get no listener.
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * These calls use fields set in initViews and fail if they run before it.
     */
    private void setProfessionalFieldsVisibility(int visibility) {
        jobTitleLayout.setVisibility(visibility);
        hospitalLayout.setVisibility(visibility);
        sectionLayout.setVisibility(visibility);
    }

    private void setSchoolVisibility(int visibility) {
        schoolLayout.setVisibility(visibility);
    }

    private boolean isInfoIncomplete() {
        // Negates UserInfoEdit.isIncomplete, so this is true when that method reports the info as
        // not incomplete, and the next button sends the request only in that case.
        return !userInfo.isIncomplete();
    }

    /**
     * 用户头像上传
     */
    public void uploadAvatar(final String avatarPath) {
        // The cropped file path is wrapped as-is in the upload parameters.
        UploadImageParams params = new UploadImageParams(avatarPath);
        // Only onSuccess is overridden, so an avatar URL is stored only when the upload returns a
        // response.
        request(uploadApi.uploadImage(params), new SimpleRespCallback<UploadImageResp>() {
            @Override
            public void onSuccess(UploadImageResp resp) {
                // A null response is ignored, leaving userInfo.phone unset and the upload view
                // visible.
                if (resp != null) {
                    userInfo.phone = resp.getUrl();
                    LogUtils.debug(TAG, "upload avatar url: " + userInfo.phone);
                    // x.task().autoPost runs the view changes on the UI thread, because the
                    // response may arrive off it.
                    x.task().autoPost(new Runnable() {
                        @Override
                        public void run() {
                            //上传成功，隐藏头像上传layout
                            avatarUploadView.setVisibility(View.GONE);
                            //在界面中显示头像，通过Glide
                            Glide.with(RegisterIptInfoActivity.this)
                                    .load(avatarPath)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .into(userIconView);
                        }
                    });
                }
            }
        });
    }

    //记录登录名
    private void saveLatestLogin(String account) {
        // apply writes asynchronously, and each call overwrites the single "key_latest_login"
        // entry with the given account.
        x.app().getSharedPreferences(
                "pref_login_history", Context.MODE_PRIVATE).edit()
                .putString("key_latest_login", account).apply();
    }
}
