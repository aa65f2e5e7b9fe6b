/*
 * Shows the signed-in user's profile as a list of rows and lets each row be edited through editor
 * or picker screens whose results come back to onActivityResult. onResume first paints from the
 * UserSessionManager cache with showUserInfo. It then calls refreshUserInfo, which fetches the
 * user from the server, saves it to the session and paints again. Edits go to the server through
 * modifyProfile, and the follow-up that updates the row and the cached user runs only when the
 * server returns code 1. Hospital, department, school and work-type changes then ask the user to
 * re-verify. A new avatar goes from a picked or taken photo to the crop screen, is uploaded, and
 * its returned URL is saved as a profile change.
 */
package com.cydelix.sk2.view.activity.main;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.database.DictionaryDao;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.RespCallback;
import com.cydelix.sk2.data.remote.SimpleRespCallback;
import com.cydelix.sk2.data.remote.api.SupportApi;
import com.cydelix.sk2.data.remote.api.UserApi;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.ProfileModifyParams;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.entry.param.Uids;
import com.cydelix.sk2.entry.param.UploadImageParams;
import com.cydelix.sk2.entry.resp.UploadImageResp;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.net.ProfileApi;
import com.cydelix.sk2.util.DeviceInfo;
import com.cydelix.sk2.util.FileUtil;
import com.cydelix.sk2.util.ImageUtil;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.util.SelectLaunchers;
import com.cydelix.sk2.util.Strings;
import com.cydelix.sk2.util.UserDisplayText;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.widget.AuthStatus;

import java.util.ArrayList;

/**
 * 个人信息界面展示
 */

public class MyInfoActivity extends TitleBarActivity implements View.OnClickListener {
    /**
     * Index returned by the city picker under code 101. It is passed back whenever the city picker
     * reopens, whether from a row tap or after the hospital picker is cancelled, so the picker can
     * return to the same position. It starts at 0 until a city has been picked.
     */
    private int parentIndex = 0;

    /**
     * Takes no extras. Everything the screen shows is read from the session user.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyInfoActivity.class);
        context.startActivity(intent);
    }

    private UserApi profileApi;
    private SupportApi uploadApi;

    /**
     * Filled from a string resource in onCreate. setTextOrUnset shows it for any null or empty
     * value.
     */
    private String unsetText; // 未设置的显示文本
    /**
     * City name from the city picker (101). It is held until the hospital picker (102) returns and
     * the server accepts the hospital id, and only then is it written to the area row. The city
     * itself is never sent in the profile change.
     */
    private String pendingCity;

    private View avatarLayout;
    private ImageView avatarView;
    private View nameLayout;
    private TextView nameValue;
    private View genderLayout;
    private TextView genderValue;
    private View birthdayLayout;
    private TextView birthdayValue;
    private View emailLayout;
    private TextView emailValue;
    private View phoneLayout;
    private TextView phoneValue;
    private View workLayout;
    private TextView workValue;
    private View doctorLayout;
    private View jobLayout;
    private TextView jobValue;
    private View areaLayout;
    private TextView areaValue;
    private View hospitalLayout;
    private TextView hospitalValue;
    private View departmentLayout;
    private TextView departmentValue;
    private View schoolLayout;
    private TextView schoolValue;
    private View statusLayout;
    private AuthStatus authStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info_1);

        // Both services are called through the inherited request helper: profileApi for the
        // profile refresh and uploadApi for the avatar upload.
        profileApi = ApiClient.createService(UserApi.class);
        uploadApi = ApiClient.createService(SupportApi.class);

        showHeader();
        setTitle(R.string.my_info_title);

        this.unsetText = getString(R.string.self_info_unset);

        this.avatarLayout = this.findViewById(R.id.avatar_layout);
        this.avatarView = (ImageView) this.findViewById(R.id.avatar);
        this.nameLayout = this.findViewById(R.id.name_layout);
        this.nameValue = (TextView) this.findViewById(R.id.name_value);
        this.genderLayout = this.findViewById(R.id.gender_layout);
        this.genderValue = (TextView) this.findViewById(R.id.gender_value);
        this.birthdayLayout = this.findViewById(R.id.birthday_layout);
        this.birthdayValue = (TextView) this.findViewById(R.id.birthday_value);
        this.emailLayout = this.findViewById(R.id.email_layout);
        this.emailValue  = (TextView) this.findViewById(R.id.email_value);
        this.phoneLayout = this.findViewById(R.id.phone_layout);
        this.phoneValue = (TextView) this.findViewById(R.id.phone_value);
        this.workLayout = this.findViewById(R.id.work_layout);
        this.workValue = (TextView) this.findViewById(R.id.work_value);
        // doctorLayout gets no click listener below. showUserInfo only switches its visibility
        // against schoolLayout.
        this.doctorLayout = this.findViewById(R.id.doctor_layout);
        this.jobLayout = this.findViewById(R.id.job_layout);
        this.jobValue = (TextView) this.findViewById(R.id.job_value);
        this.areaLayout = this.findViewById(R.id.area_layout);
        this.areaValue = (TextView) this.findViewById(R.id.area_value);
        this.hospitalLayout = this.findViewById(R.id.hospital_layout);
        this.hospitalValue = (TextView) this.findViewById(R.id.hospital_value);
        this.departmentLayout = this.findViewById(R.id.department_layout);
        this.departmentValue = (TextView) this.findViewById(R.id.department_value);
        this.schoolLayout = this.findViewById(R.id.school_layout);
        this.schoolValue = (TextView) this.findViewById(R.id.school_value);
        this.statusLayout = this.findViewById(R.id.status_layout);
        this.authStatus = (AuthStatus) this.findViewById(R.id.auth_status);

        // Clicks from these rows all go to this activity's onClick, which switches on the view id.
        this.avatarLayout.setClickable(true);
        this.avatarLayout.setOnClickListener(this);
        this.nameLayout.setClickable(true);
        this.nameLayout.setOnClickListener(this);
        this.genderLayout.setClickable(true);
        this.genderLayout.setOnClickListener(this);
        this.birthdayLayout.setClickable(true);
        this.birthdayLayout.setOnClickListener(this);
        this.emailLayout.setClickable(true);
        this.emailLayout.setOnClickListener(this);
        this.phoneLayout.setClickable(true);
        this.phoneLayout.setOnClickListener(this);
        this.workLayout.setClickable(true);
        this.workLayout.setOnClickListener(this);
        this.jobLayout.setClickable(true);
        this.jobLayout.setOnClickListener(this);
        this.areaLayout.setClickable(true);
        this.areaLayout.setOnClickListener(this);
        this.hospitalLayout.setClickable(true);
        this.hospitalLayout.setOnClickListener(this);
        this.departmentLayout.setClickable(true);
        this.departmentLayout.setOnClickListener(this);
        this.schoolLayout.setClickable(true);
        this.schoolLayout.setOnClickListener(this);
        this.statusLayout.setClickable(true);
        this.statusLayout.setOnClickListener(this);

        this.requestPermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paints the cached user at once, so the screen is never empty while the server call runs.
        // The refresh then repaints on success. Because this runs on every resume, changes made
        // while another screen was on top also show up.
        showUserInfo();
        this.refreshUserInfo();
    }

    private void showUserInfo() {
        UserInfo userInfo = UserSessionManager.getInstance().getUserInfo();
        // type 1: doctor
        workValue.setText(userInfo.getType() == 1 ? R.string.user_work_doctor : R.string.user_work_school);
        // Type 1 shows the doctor rows and hides the school row. Any other type, for example 0 or
        // 2, shows the school row instead, which matches the work text set just above.
        if (userInfo.getType() == 1) {
            doctorLayout.setVisibility(View.VISIBLE);
            schoolLayout.setVisibility(View.GONE);
        } else {
            doctorLayout.setVisibility(View.GONE);
            schoolLayout.setVisibility(View.VISIBLE);
        }

        loadAvatar(avatarView);
        setTextOrUnset(nameValue, userInfo.getName());
        setTextOrUnset(genderValue, userInfo.getDispalySex(this));
        setTextOrUnset(birthdayValue, userInfo.getBirthday());
        setTextOrUnset(emailValue, userInfo.getEmail());
        setTextOrUnset(phoneValue, userInfo.getMobile());

        setTextOrUnset(jobValue, userInfo.getDisplayProtitle(this));
        // City and school are stored on the user as ids and turned into names by the local
        // DictionaryDao lookup. Hospital and department names come from UserDisplayText.
        setTextOrUnset(areaValue, DictionaryDao.getAreaName(userInfo.getCity()));
        setTextOrUnset(hospitalValue, UserDisplayText.userHospitalName(userInfo));
        setTextOrUnset(departmentValue, UserDisplayText.userSectionName(userInfo));
        setTextOrUnset(schoolValue, DictionaryDao.getSchoolName(userInfo.getSchool()));

        setAuthStatus(userInfo.getVerified());
    }

    /**
     * Asks getUsersInfo for the session uid and uses only the first user in the returned list.
     * With no session user, nothing is requested. On success the fresh user replaces the session
     * copy before showUserInfo repaints, so later reads from UserSessionManager see the server
     * values.
     */
    private void refreshUserInfo() {
        final UserInfo userInfo = UserSessionManager.getInstance().getUserInfo();
        if (userInfo != null) {
            Uids param = new Uids(userInfo.getUid());
            this.request(this.profileApi.getUsersInfo(param), new RespCallback<ArrayList<UserInfo>>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onStateChanged(State state) {

                }

                @Override
                public void onSuccess(ArrayList<UserInfo> userInfos) {
                    // A null or empty list, or a null first element, keeps the cached values on
                    // screen.
                    if (userInfos != null && userInfos.size() > 0) {
                        UserInfo userInfo2 = userInfos.get(0);
                        if (userInfo2 != null) {
                            UserSessionManager.getInstance().saveUserInfo(userInfo2);
                            // 刷新一下性别/头像等信息
                            showUserInfo();
                        }
                    }
                }
            });
        }
    }

    /**
     * For example, an email of "" or null shows the unset label instead of a blank row.
     */
    private void setTextOrUnset(TextView view, String value) {
        if (TextUtils.isEmpty(value)) {
            view.setText(unsetText);
        } else {
            view.setText(value);
        }
    }

    /**
     * The URL comes from the session user, not from the view argument, so call this after the
     * session avatar changes. The default portrait shows while loading and on failure. dontAnimate
     * skips the fade so repeated loads do not flash.
     */
    private void loadAvatar(ImageView view) {
        Glide.with(this)
                .load(UserSessionManager.getInstance().getUserInfo().getNetworkAvatar())
                .dontAnimate()
                .placeholder(R.drawable.im_contacter_card_default_portrait)
                .error(R.drawable.im_contacter_card_default_portrait)
                .into(view);
    }

    /**
     * Maps the server's verified code to an AuthStatus flag: 0 UNDEFINED, 1 SUCCESS, 2 INAUTH, 3
     * ERROR. Any other value, negatives included, falls to TIMEOUT, so verified = 5 shows TIMEOUT.
     */
    private void setAuthStatus(int status) {
        int value;
        switch (status){
            case 0:
                value = AuthStatus.Status.UNDEFINED.getFlag();
                break;
            case 1:
                value = AuthStatus.Status.SUCCESS.getFlag();
                break;
            case 2:
                value = AuthStatus.Status.INAUTH.getFlag();
                break;
            case 3:
                value = AuthStatus.Status.ERROR.getFlag();
                break;
            default:
                value = AuthStatus.Status.TIMEOUT.getFlag();
                break;
        }
        this.authStatus.setStatus(value);
    }

    /**
     * Each row opens its editor; the results come back to onActivityResult under 101-108.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_layout:
                // Opens a preview with the session user without a request code, so any change made
                // there reaches this screen only through the onResume refresh.
                PreviewAvatarActivity.start(this, UserSessionManager.getInstance().getUserInfo());
                break;
            case R.id.name_layout:
                // Name, email and phone share one editor. The extra_modify_what value (1, 2, 3)
                // picks the field, and the request code (105, 106, 107) picks the handler in
                // onActivityResult.
                startActivityForResult(new Intent(this, ModifyUserInfoActivity.class).putExtra("extra_modify_what", 1), 105);
                break;
            case R.id.email_layout:
                startActivityForResult(new Intent(this, ModifyUserInfoActivity.class).putExtra("extra_modify_what", 2), 106);
                break;
            case R.id.phone_layout:
                startActivityForResult(new Intent(this, ModifyUserInfoActivity.class).putExtra("extra_modify_what", 3), 107);
                break;
            case R.id.work_layout:
                SelectLaunchers.showWorkTypeSelect(this, 108);
                break;
            case R.id.area_layout:
            // Area and hospital both start at the city picker, because the hospital picker opened
            // under 101 is given the chosen city id.
            case R.id.hospital_layout:
                SelectLaunchers.showAreaSelect(this, 101, R.string.select_user_city, parentIndex);
                break;
            case R.id.department_layout:
                SelectLaunchers.showSectionSelect(this, 103, R.string.select_user_department, 0);
                break;
            case R.id.school_layout:
                SelectLaunchers.showSchoolSelect(this, 104, R.string.select_user_school, -1, 0);
                break;
            case R.id.status_layout:
                MyAuthActivity.start(this);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK results get past this block. If the hospital picker (102) is cancelled,
        // the city picker (101) reopens at the remembered parentIndex, so the user goes back one
        // step instead of leaving the city-then-hospital chain. The crop screen's "retake"
        // (RESULT_FIRST_USER under code 7) goes on below; every other non-OK result is passed to
        // the superclass.
        if (resultCode != RESULT_OK && !(requestCode == 7 && resultCode == RESULT_FIRST_USER)) {
            // hospital selection cancelled: go back to the city selection
            if (resultCode == RESULT_CANCELED && requestCode == 102) {
                SelectLaunchers.showAreaSelect(this, 101, R.string.select_user_city, parentIndex);
            } else {
                super.onActivityResult(requestCode, resultCode, intent);
            }
            return;
        }

        // Editors and pickers return their choice as extra_select_info_id and
        // extra_select_info_value. With no intent these fall back to -1 and null.
        int selectId = intent != null ? intent.getIntExtra(
                "extra_select_info_id", -1) : -1;
        String selectValue = intent != null ? intent.getStringExtra("extra_select_info_value") : null;
        LogUtils.debug("MyInfoActivity", "requestCode: " + requestCode + ", value: " + selectValue + ", id: " + selectId);
        switch (requestCode) {
            case 2: { // album
                // Code 2 expects the image at faceImage.jpg on external storage and opens the crop
                // screen only if that file exists. Without mounted storage, a toast is shown
                // instead.
                if (DeviceInfo.isSdCardMounted()) {
                    String imageFilePath = Environment.getExternalStorageDirectory() + "/faceImage.jpg";
                    if (FileUtil.fileExists(imageFilePath)) {
                        ImageUtil.clipPhotoFromFile(this, imageFilePath);
                    }
                } else {
                    Toast.makeText(this, getString(R.string.common_sdcard_notfound_msg),
                            Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 7: { // crop
                // A successful crop returns the cropped file path in extra_media_content, which is
                // then uploaded. resultCode 1 is RESULT_FIRST_USER, and it starts the camera
                // again, writing to the same faceImage.jpg path that the code-2 branch reads.
                if (resultCode == RESULT_OK) {
                    String faceUrl = "";
                    if (intent != null) {
                        LogUtils.info("MyInfoActivity", "image crop sucess, try to upload avatar");
                        faceUrl = intent.getStringExtra("extra_media_content");
                        uploadAvatar(faceUrl);
                    }
                } else if (resultCode == 1) {
                    String imageFilePath = Environment.getExternalStorageDirectory() + "/faceImage.jpg";
                    ImageUtil.takePhoto(this, imageFilePath);
                }
                break;
            }
            case 8: { // photo picked
                // A picked photo can arrive in three forms, tried in this order. First a Bitmap in
                // the "data" extra, which is cropped at once and returns early. Then a path in
                // extra_file_name. Last a content Uri whose file path is read from MediaStore.
                if (intent != null) {
                    Bitmap bitmap = intent.getParcelableExtra("data");
                    if (bitmap != null) {
                        ImageUtil.clipPhotoFromBitmap(this, bitmap);
                        return;
                    }

                    String fileName = intent.getStringExtra("extra_file_name");
                    if (Strings.isEmpty(fileName)) {
                        Uri uri = intent.getData();
                        if (uri == null) {
                            break;
                        }

                        ContentResolver contentResolver = this.getContentResolver();
                        LogUtils.debug("MyInfoActivity", "onActivityResult-> uri = " + uri);
                        // Only column 0, DATA (the file path), is read. An empty cursor leaves
                        // fileName unset, and the existence check below then decides what happens.
                        Cursor cursor = contentResolver.query(uri, new String[]{
                                MediaStore.Images.ImageColumns.DATA,
                                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                                MediaStore.Images.ImageColumns.SIZE
                        }, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            fileName = cursor.getString(0);
                        }

                        // Closed whether or not a row was found.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    // The crop screen opens only for an existing file. Exceptions from the check
                    // or from the crop launch are logged instead of thrown.
                    try {
                        if (FileUtil.fileExists(fileName)) {
                            ImageUtil.clipPhotoFromFile(this, fileName);
                        } else {
                            Toast.makeText(this, getString(R.string.chat_image_resend_notexist_msg),
                                    Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        LogUtils.errorWithThrowable("MyInfoActivity", "onActivityResult->exception", ex);
                    }
                }
                break;
            }
            case 101: { // city selected, continue with the hospital
                // First step of the city-then-hospital choice. The city name and the picker's
                // parent index are kept, and the hospital picker opens with the chosen city id.
                // Nothing is sent to the server yet.
                pendingCity = selectValue;
                parentIndex = intent != null ? intent.getIntExtra("extra_select_parent_index", 0) : 0;
                SelectLaunchers.showHospitalSelect(this, 102, R.string.select_user_hospital, selectId, false);
                break;
            }
            case 102: { // hospital
                // Only the hospital id is sent. For example, a city pick followed by hospital id
                // 42 sends hospitalid "42". On success it fills the area row from pendingCity and
                // the hospital row from the returned name, and stores 42 as the session hospital.
                ProfileModifyParams params = new ProfileModifyParams();
                params.setHospitalid(String.valueOf(selectId));
                // Copied into finals because the anonymous Runnable captures them.
                final String value = selectValue;
                final int id = selectId;
                this.modifyProfile(params, new Runnable() {
                    @Override
                    public void run() {
                        setTextOrUnset(areaValue, pendingCity);
                        setTextOrUnset(hospitalValue, value);
                        UserSessionManager.getInstance().setHospital(id);
                        // Hospital, section, school and work-type changes prompt re-verification.
                        // Name and email changes do not.
                        showReverifyDialog();
                    }
                });
                break;
            }
            case 103: { // section
                ProfileModifyParams params = new ProfileModifyParams();
                params.setSectionid(String.valueOf(selectId));
                final String value = selectValue;
                final int id = selectId;
                this.modifyProfile(params, new Runnable() {
                    @Override
                    public void run() {
                        setTextOrUnset(departmentValue, value);
                        UserSessionManager.getInstance().setSection(id);
                        showReverifyDialog();
                    }
                });
                break;
            }
            case 104: { // school
                ProfileModifyParams params = new ProfileModifyParams();
                params.setSchoolid(String.valueOf(selectId));
                final String value = selectValue;
                final int id = selectId;
                this.modifyProfile(params, new Runnable() {
                    @Override
                    public void run() {
                        setTextOrUnset(schoolValue, value);
                        UserSessionManager.getInstance().setSchool(id);
                        showReverifyDialog();
                    }
                });
                break;
            }
            case 105: { // name
                ProfileModifyParams params = new ProfileModifyParams();
                params.setName(selectValue);
                final String value = selectValue;
                this.modifyProfile(params, new Runnable() {
                    @Override
                    public void run() {
                        setTextOrUnset(nameValue, value);
                        UserSessionManager.getInstance().setName(value);
                    }
                });
                break;
            }
            case 106: { // email
                ProfileModifyParams params = new ProfileModifyParams();
                params.setEmail(selectValue);
                final String value = selectValue;
                this.modifyProfile(params, new Runnable() {
                    @Override
                    public void run() {
                        setTextOrUnset(emailValue, value);
                        // Email is written to UserInfoCache, not to UserSessionManager like the
                        // other fields. The cached object is fetched, changed and set back.
                        UserInfo cached = com.cydelix.sk2.app.UserInfoCache.getInstance().getUserInfo();
                        cached.setEmail(value);
                        com.cydelix.sk2.app.UserInfoCache.getInstance().setUserInfo(cached);
                    }
                });
                break;
            }
            case 108: { // type
                // Work type decides which rows are visible, so after the session type is updated
                // the whole screen is repainted.
                ProfileModifyParams params = new ProfileModifyParams();
                params.setType(String.valueOf(selectId));
                final int id = selectId;
                this.modifyProfile(params, new Runnable() {
                    @Override
                    public void run() {
                        UserSessionManager.getInstance().setType(id);
                        showUserInfo();
                        showReverifyDialog();
                    }
                });
                break;
            }
            case 107: {
                // 手机号已经修改了
                setTextOrUnset(phoneValue, selectValue);
                UserSessionManager.getInstance().setMobile(selectValue);
                break;
            }
        }
    }

    /**
     * Uploads the cropped file, then saves the returned URL as the profile avatar through
     * modifyProfile. The session avatar and the image change only after both calls succeed. A null
     * upload response ends the chain without any message.
     */
    public void uploadAvatar(String filePath) {
        UploadImageParams param = new UploadImageParams(filePath);
        this.request(this.uploadApi.uploadImage(param), new SimpleRespCallback<UploadImageResp>() {
            @Override
            public void onSuccess(UploadImageResp resp) {
                if (resp != null) {
                    final String url = resp.getUrl();
                    LogUtils.debug("MyInfoActivity", "upload avatar url: " + url);
                    ProfileModifyParams params = new ProfileModifyParams();
                    params.setAvatar(url);
                    modifyProfile(params, new Runnable() {
                        @Override
                        public void run() {
                            UserSessionManager.getInstance().setAvatar(url);
                            loadAvatar(avatarView);
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends the change with the session token and tags it with this class's name. Code 1 runs
     * action. Any other code shows the server's errmsg in a one-button dialog, and transport
     * failures go to handleHttpError. So action runs only after the server has accepted the
     * change.
     */
    private void modifyProfile(ProfileModifyParams params, final Runnable action) {
        ProfileApi.modifyProfile("MyInfoActivity", params, UserSessionManager.getInstance().getToken(),
                new HttpManager.HttpCallback() {
                    @Override
                    public void onFailure(String tag, Exception ex) {
                        handleHttpError(tag, ex);
                    }

                    @Override
                    public void onSuccess(String tag, HttpResp httpResp) {
                        int returnCode = httpResp.getCode();
                        if (returnCode == 1) {
                            action.run();
                        } else {
                            PromptDialogUtils.showSingleButtonDialog(MyInfoActivity.this,
                                    null, httpResp.getErrmsg(), null);
                        }
                    }
                });
    }

    private void showReverifyDialog() {
        // autoPost runs the dialog on the UI thread, because callers reach this from request
        // callbacks. The positive button opens MyAuthActivity, and no listener is passed for the
        // negative button.
        org.xutils.x.task().autoPost(new Runnable() {
            @Override
            public void run() {
                String content = getString(R.string.dialog_edit_info_need_verify);
                String positive = getString(R.string.dialog_edit_info_need_verify_positive);
                String negative = getString(R.string.dialog_edit_info_need_verify_negative);
                View.OnClickListener onPositiveClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyAuthActivity.start(MyInfoActivity.this);
                    }
                };
                View.OnClickListener onNegativeClickListener = null;
                PromptDialogUtils.showTwoButtonDialog(MyInfoActivity.this, null, content, positive, negative,
                        onPositiveClickListener, onNegativeClickListener);
            }
        });
    }
}
