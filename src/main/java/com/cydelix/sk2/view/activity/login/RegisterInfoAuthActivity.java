/*
 * Collects a name, hospital, section, job title and certificate photo, then either registers a new
 * account or updates the logged-in profile, and submits the photo for verification. Pickers,
 * camera and gallery report back through onActivityResult, which writes the chosen ids into the
 * shared userInfoEdit model and the matching text views. The photo is uploaded first, and the
 * address it returns, held in avatarUrl, is what Next sends. Without a session, Next runs
 * setPassword, stores the returned credentials, sends verification and logs into NIM; with a
 * session it chains modifyProfile and then verifyProfile. The HttpManager calls share one tag so
 * onStop can cancel them together.
 */
package com.cydelix.sk2.view.activity.login;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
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
import com.cydelix.sk2.net.ProfileApi;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.RespCallback;
import com.cydelix.sk2.data.remote.api.SupportApi;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.ProfileModifyParams;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.entry.param.UploadImageParams;
import com.cydelix.sk2.entry.resp.AuthSetPwdResp;
import com.cydelix.sk2.entry.resp.HospitalResp;
import com.cydelix.sk2.entry.resp.UploadImageResp;
import com.cydelix.sk2.push.SKPushServiceManage;
import com.cydelix.sk2.util.DeviceInfo;
import com.cydelix.sk2.util.FileUtil;
import com.cydelix.sk2.util.ImageUtil;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.util.SelectLaunchers;
import com.cydelix.sk2.util.Strings;
import com.cydelix.sk2.util.UserDisplayText;
import com.cydelix.sk2.view.MainActivity;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.umeng.analytics.MobclickAgent;
import org.xutils.x;

/**
 * Handles every click itself: onClick dispatches on view id, so any view passed to bindClick with
 * this listener needs a matching case or it falls into the empty default.
 */
public class RegisterInfoAuthActivity extends TitleBarActivity implements OnClickListener {

    /**
     * Shared form model filled by initViews, the picker results and the Next handler. Its status,
     * weight and height hold the hospital, section and job title ids, as the modify branch shows
     * by sending them under those three parameters, and remark holds the hospital label.
     */
    private UserInfoEdit userInfoEdit = new UserInfoEdit();

    /**
     * Set only from start(); when the screen is opened through startWithType these stay null.
     */
    private String mobile;
    private String code;
    private String password;

    /**
     * Forwarded unchanged to every verifyProfile call; it is 0 unless startWithType supplied a
     * value.
     */
    private int type;

    /**
     * url is an existing certificate address from startWithType. avatarUrl is the address that
     * Next sends; it is set either from url in initViews or from the upload response, and Next
     * refuses to proceed while it is empty.
     */
    private String url;
    private String avatarUrl;

    private ImageView backView;
    private Button nextButton;
    private Dialog dialog;
    private EditText nameEdit;
    private TextView jobTitleText;
    private TextView hospitalText;
    private TextView sectionText;
    private Button uploadAuthButton;
    private ImageView cardImage;
    private TextView reloadAuthText;

    private View jobTitleLayout;
    private View jobSpacer;
    private View hospitalLayout;
    private View sectionLayout;
    private View sectionSpacer;
    private View reloadAuthLayout;

    /**
     * Extra credentials from start(), passed unchanged to setPassword; either is null when its
     * extra was not supplied.
     */
    private String wxToken;
    private String wxOpenId;

    /**
     * Labels for the job title picker, filled asynchronously by fetchJobTitles; null until that
     * call returns code 1 with a parsed body.
     */
    private String[] jobTitles;

    /**
     * Parent group index returned by the section picker and handed back to showSectionSelect on
     * its next open; 0 before any pick.
     */
    private int sectionParentIndex = 0;

    /**
     * Used only by uploadImage; it is created through ApiClient when the activity instance is
     * constructed.
     */
    private SupportApi supportApi = ApiClient.createService(SupportApi.class);

    /**
     * Registration entry point. It carries the phone number, code, password and two extra
     * credentials that the not-logged-in Next branch sends to setPassword.
     */
    public static void start(Context context, String mobile, String code, String pwd, String wxToken, String wxOpenId) {
        Intent intent = new Intent(context, RegisterInfoAuthActivity.class);
        intent.putExtra("extra_mobile", mobile);
        intent.putExtra("extra_code", code);
        intent.putExtra("extra_password", pwd);
        intent.putExtra("extra_wx_token", wxToken);
        intent.putExtra("extra_wx_open_id", wxOpenId);

        context.startActivity(intent);
    }

    /**
     * Entry point carrying a verification type and an existing certificate address. If the session
     * is logged in and url is non-empty, initViews shows that image and treats it as already
     * uploaded.
     */
    public static void startWithType(Context context, int type, String url) {
        Intent intent = new Intent(context, RegisterInfoAuthActivity.class);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_url", url);

        context.startActivity(intent);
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_auth);
        // Reads every extra whichever start method was used; absent strings come back null and an
        // absent type becomes 0.
        Intent intent = getIntent();
        mobile = intent.getStringExtra("extra_mobile");
        code = intent.getStringExtra("extra_code");
        password = intent.getStringExtra("extra_password");
        type = intent.getIntExtra("extra_type", 0);
        url = intent.getStringExtra("extra_url");

        wxToken = intent.getStringExtra("extra_wx_token");
        wxOpenId = intent.getStringExtra("extra_wx_open_id");

        // Views must exist first, because initViews also prefills the form from the session and
        // may load the existing certificate image.
        initViews();

        loadJobTitles();

        // Gender defaults to 1 before any submission, and nothing else on this screen changes it.
        userInfoEdit.gender = 1;

        requestPermissions();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Cancels the HttpManager calls started here under this tag: job titles, setPassword,
        // modifyProfile and verifyProfile. The image upload goes through request() and does not
        // use this tag.
        HttpManager.getInstance().cancelCallsWithTag("RegisterIptInfoActivity");
    }

    private void loadJobTitles() {
        fetchJobTitles();
    }

    /**
     * Only a response code of 1 with a non-null parsed body replaces jobTitles. Failures are just
     * logged, and the job title row then falls back to showJobTitleSelect.
     */
    private void fetchJobTitles() {
        AuthApi.getProTitles("RegisterIptInfoActivity", "0", new HttpManager.HttpCallback() {
            @Override
            public void onFailure(String url, Exception e) {
                LogUtils.error("RegisterIptInfoActivity", "onFailure, url: " + url + ",code:" + e.getMessage());
            }

            @Override
            public void onSuccess(String url, HttpResp resp) {
                if (resp.getCode() == 1) {
                    HospitalResp hospitalResp = resp.parseData(HospitalResp.class);
                    if (hospitalResp != null) {
                        jobTitles = hospitalResp.getRes();
                    }
                } else {
                    LogUtils.error("RegisterIptInfoActivity", "onFailure, url: " + url + ",error:" + resp.getCode());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The request codes given to the pickers here (109, 102, 103) are the ones
        // onActivityResult switches on to route each choice into userInfoEdit.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.job_title_layout:
                if (jobTitles != null && jobTitles.length > 0) {
                    SelectLaunchers.showArraySelect(this, 109, jobTitles);
                } else {
                    // 当 jobTitles == null || jobTitles.length == 0 时
                    SelectLaunchers.showJobTitleSelect(this, 109);
                }
                break;
            case R.id.hospital_layout:
                // The last argument is true only when the session is not logged in.
                SelectLaunchers.showHospitalSelect(this, 102, R.string.select_user_hospital, -1, !isVerified());
                break;
            case R.id.section_layout:
                SelectLaunchers.showSectionSelect(this, 103, R.string.select_user_department, sectionParentIndex);
                break;
            case R.id.cancel_btn:
                dialog.dismiss();
                dialog.cancel();
                break;
            case R.id.auth_info_next:
                // The name is copied from the field at submit time, while the hospital, section
                // and job title ids were already written by onActivityResult. occupation receives
                // the phone number.
                userInfoEdit.name = nameEdit.getText().toString();
                userInfoEdit.occupation = mobile;
                // Proceeds only when userInfoEdit reports itself complete and a certificate
                // address exists; otherwise the warning dialog at the end of this case is shown.
                if (isInfoInvalid() && !TextUtils.isEmpty(avatarUrl)) {
                    // No session means a new registration through setPassword; a logged-in session
                    // means modifying the current profile.
                    if (!isVerified()) {
                        // The button is disabled to block a second submit and is re-enabled in
                        // both callbacks, while the progress indicator stays up until the chain
                        // ends.
                        nextButton.setEnabled(false);
                        showProgress(true);

                        AuthApi.setPassword(
                                "RegisterIptInfoActivity",
                                mobile,
                                code,
                                password,
                                userInfoEdit,
                                wxToken,
                                wxOpenId,
                                new HttpManager.HttpCallback() {
                                    @Override
                                    public void onFailure(String url, Exception e) {
                                        nextButton.setEnabled(true);
                                        showProgress(false);

                                        handleHttpError(url, e);
                                    }

                                    @Override
                                    public void onSuccess(String url, HttpResp resp) {
                                        nextButton.setEnabled(true);
                                        if (resp.getCode() == 1) {
                                            AuthSetPwdResp authResp = resp.parseData(AuthSetPwdResp.class);
                                            // Integer.valueOf throws for a null or non-numeric id.
                                            // The catch logs it, and the flow still saves the
                                            // token and credentials below.
                                            try {
                                                int uid = Integer.valueOf(authResp.getUserID());
                                                UserSessionManager.getInstance().setUid(uid);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                LogUtils.error("RegisterIptInfoActivity", "update user id error: " + authResp.getUserID());
                                            }
                                            // The token must be stored before verifyProfile below,
                                            // because that call reads it back through getToken().
                                            UserSessionManager.getInstance().saveToken(authResp.getToken());
                                            UserSessionManager.getInstance().updateProfile(userInfoEdit);
                                            UserSessionManager.getInstance().saveYunCredentials(authResp.getAccid(), authResp.getYunToken());

                                            // upload user authenticate info to server
                                            ProfileApi.verifyProfile("RegisterIptInfoActivity",
                                                    type,
                                                    avatarUrl,
                                                    UserSessionManager.getInstance().getToken(),
                                                    new HttpManager.HttpCallback() {
                                                        @Override
                                                        public void onFailure(String url, Exception e) {
                                                            handleHttpError(url, e);
                                                        }

                                                        @Override
                                                        public void onSuccess(String url, HttpResp resp) {
                                                            int code = resp.getCode();
                                                            if (code != 1) {
                                                                handleHttpCodeError(url, code, resp.getErrmsg());
                                                            }
                                                        }
                                                    });

                                            String accid = authResp.getAccid();
                                            String token = authResp.getYunToken();

                                            // Logging into NIM needs both the account id and the
                                            // token. If either is empty, the user is told and,
                                            // after confirming, still reaches the done dialog.
                                            if (!TextUtils.isEmpty(accid) && !TextUtils.isEmpty(token)) {
                                                // 登录云信账号
                                                LoginInfo info = new LoginInfo(accid, token);
                                                RequestCallback<LoginInfo> callback =
                                                        new RequestCallback<LoginInfo>() {
                                                            // On success the NIM account is set before push
                                                            // registration and cache building. The phone number
                                                            // is then stored as the latest login and reported to
                                                            // analytics before the done dialog opens.
                                                            @Override
                                                            public void onSuccess(LoginInfo info) {
                                                                showProgress(false);
                                                                // 更新自己的账号
                                                                NimUIKit.setAccount(info.getAccount());
                                                                // 注册推送
                                                                SKPushServiceManage.getInstance().registerPush();
                                                                // build data cache on auth
                                                                DataCacheManager.buildDataCacheAsync();
                                                                // 保存登录信息
                                                                saveLatestLogin(mobile);
                                                                MobclickAgent.onProfileSignIn(mobile);

                                                                showUploadDoneDialog();
                                                            }

                                                            @Override
                                                            public void onFailed(int code) {
                                                                showProgress(false);

                                                                // not attached to any dialog
                                                                new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        Intent intent = new Intent(RegisterInfoAuthActivity.this, AuthStartActivity.class);
                                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                                        intent.putExtra("extra_intent_tag", "RegisterIptInfoActivity");
                                                                        startActivity(intent);

                                                                        finish();
                                                                    }
                                                                };

                                                                // Codes 302 and 404 end with only a failure dialog
                                                                // and no navigation. Any other failure code, for
                                                                // example 500, still saves the login and shows the
                                                                // done dialog, which leads to MainActivity as on
                                                                // success.
                                                                if (code == 302 || code == 404) {
                                                                    PromptDialogUtils.showSingleButtonDialog(RegisterInfoAuthActivity.this, getString(R.string.login_failed_title), getString(R.string.login_failed), null);
                                                                } else {
                                                                    // 保存登录信息
                                                                    saveLatestLogin(mobile);

                                                                    showUploadDoneDialog();
                                                                }
                                                            }

                                                            @Override
                                                            public void onException(Throwable exception) {
                                                                showProgress(false);

                                                                PromptDialogUtils.showSingleButtonDialog(RegisterInfoAuthActivity.this, getString(R.string.login_failed_title), getString(R.string.login_exception), null);
                                                            }
                                                        };
                                                NIMClient
                                                        .getService(AuthService.class)
                                                        .login(info)
                                                        .setCallback(callback);
                                            } else {
                                                showProgress(false);
                                                LogUtils.error("RegisterIptInfoActivity", "server create yun id error, yunID: "
                                                        + accid
                                                        + ", yunToken empty: "
                                                        + TextUtils.isEmpty(token));

                                                PromptDialogUtils.showSingleButtonDialog(RegisterInfoAuthActivity.this, "私聊注册失败", "私聊服务注册失败，请联系开发人员", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        showUploadDoneDialog();
                                                    }
                                                });
                                            }
                                        } else if (resp.getCode() == 100203) {
                                            showProgress(false);
                                            PromptDialogUtils.showOkCancelDialog(RegisterInfoAuthActivity.this, null, getString(R.string.phone_number_had_registered), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(RegisterInfoAuthActivity.this, LoginActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(intent);

                                                    finish();
                                                }
                                            });
                                        } else {
                                            // Any other non-1 code hides progress and goes to the
                                            // shared code error handler.
                                            showProgress(false);

                                            handleHttpCodeError(url, resp.getCode(), resp.getErrmsg());
                                        }

                                    }
                                }
                        );
                    } else {
                        showProgress(true);
                        // The logged-in path sends only the name and the three ids, each converted
                        // with String.valueOf, so an id that was never picked is sent as its int
                        // value; 0 becomes "0".
                        ProfileModifyParams modifyParams = new ProfileModifyParams();
                        modifyParams.setName(userInfoEdit.name);
                        modifyParams.setHospitalid(String.valueOf(userInfoEdit.status));
                        modifyParams.setSectionid(String.valueOf(userInfoEdit.weight));
                        modifyParams.setProtitle(String.valueOf(userInfoEdit.height));
                        ProfileApi.modifyProfile(
                                "RegisterIptInfoActivity",
                                modifyParams,
                                UserSessionManager.getInstance().getToken(),
                                new HttpManager.HttpCallback() {
                                    @Override
                                    public void onFailure(String url, Exception e) {
                                        showProgress(false);
                                        handleHttpError(url, e);
                                    }

                                    @Override
                                    public void onSuccess(String url, HttpResp resp) {
                                        // A non-1 code stops here, so verifyProfile runs only
                                        // after the profile change has succeeded.
                                        if (resp.getCode() != 1) {
                                            showProgress(false);
                                            handleHttpCodeError(url, resp.getCode(), resp.getErrmsg());
                                            return;
                                        }
                                        ProfileApi.verifyProfile(
                                                "RegisterIptInfoActivity",
                                                type,
                                                avatarUrl,
                                                UserSessionManager.getInstance().getToken(),
                                                new HttpManager.HttpCallback() {
                                                    @Override
                                                    public void onFailure(String url, Exception e) {
                                                        showProgress(false);
                                                        handleHttpError(url, e);
                                                    }

                                                    @Override
                                                    public void onSuccess(String url, HttpResp resp) {
                                                        // Progress is hidden before the code is checked. On
                                                        // success, the dialog's button just finishes this
                                                        // screen instead of opening MainActivity.
                                                        showProgress(false);
                                                        int code = resp.getCode();
                                                        if (code == 1) {
                                                            PromptDialogUtils.showSingleButtonDialog(
                                                                    RegisterInfoAuthActivity.this,
                                                                    getString(R.string.dialog_auth_had_upload_title),
                                                                    getString(R.string.dialog_auth_had_upload_msg),
                                                                    new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            finish();
                                                                        }
                                                                    });
                                                        } else {
                                                            handleHttpCodeError(url, resp.getCode(), resp.getErrmsg());
                                                        }
                                                    }
                                                }
                                        );
                                    }
                                }
                        );
                    }
                } else {
                    PromptDialogUtils.showSingleButtonDialog(this, null, getString(R.string.ipt_user_info_error_warning), null);
                }
                break;
            case R.id.upload_auth_btn:
            case R.id.reload_auth_btn:
                // Storage permission is checked for both buttons before any source is offered;
                // camera permission is checked only when the photo option is chosen.
                if (!hasStoragePermission()) {
                    PromptDialogUtils.showOkCancelDialog(this,
                            getString(R.string.dialog_permission_missing),
                            getString(R.string.dialog_permission_missing_write_external_storage),
                            null);
                    break;
                }
                PromptDialogUtils.showItemsDialog(this, R.string.select_id_dialog_title, R.array.select_picture, new PromptDialogUtils.IndexClickListener() {
                    @Override
                    public void onClick(int index) {
                        // Index 0 of the select_picture array opens the camera; any other index
                        // opens the gallery.
                        if (index == 0) {  // take photo
                            if (hasCameraPermission()) {
                                // The camera writes to a fixed file on external storage, and case
                                // 2 of onActivityResult reads it back from the same path.
                                ImageUtil.takePhoto(RegisterInfoAuthActivity.this, Environment.getExternalStorageDirectory() + "/faceImage.jpg");
                            } else {
                                // no permission
                                PromptDialogUtils.showOkCancelDialog(RegisterInfoAuthActivity.this,
                                        getString(R.string.dialog_permission_missing),
                                        getString(R.string.dialog_permission_missing_camera),
                                        null);
                            }
                        } else {  // choose from photo gallery
                            ImageUtil.pickImageFromGallery(RegisterInfoAuthActivity.this);
                        }
                    }
                });
                break;
            case R.id.choose_btn:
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
        // These defaults apply when data is null: id -1 and value null, which a picker case would
        // then store as they are.
        String selectValue = null;
        int selectInfoID = -1;

        // Cancelled or failed results go to super and stop here, so the cases below only ever see
        // RESULT_OK, or the crop screen's "retake" (RESULT_FIRST_USER under code 7).
        if (resultCode != RESULT_OK && !(requestCode == 7 && resultCode == RESULT_FIRST_USER)) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // Picker results carry the chosen id and label. For camera and crop results these extras
        // are simply absent, so the defaults stay.
        if (data != null) {
            selectInfoID = data.getIntExtra("extra_select_info_id", -1);
            selectValue = data.getStringExtra("extra_select_info_value");
            LogUtils.debug("RegisterIptInfoActivity", "requestCode: " + requestCode + ", value: " + selectValue + ", id: " + selectInfoID);
        }

        switch (requestCode) {
            case 2:  // take photo from camera
                // A missing photo file is ignored without notice; only an unmounted card produces
                // a toast.
                if (DeviceInfo.isSdCardMounted()) {
                    String path = Environment.getExternalStorageDirectory() + "/faceImage.jpg";
                    if (FileUtil.fileExists(path)) {
                        uploadImage(path);
                    }
                } else {
                    Toast.makeText(RegisterInfoAuthActivity.this, getString(R.string.common_sdcard_notfound_msg), Toast.LENGTH_LONG).show();
                }
                break;
            case 7:  // image crop result
                // Uploads the cropped file whose path arrives in extra_media_content; a null data
                // intent skips the upload.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        LogUtils.info("RegisterIptInfoActivity", "image crop sucess, try to upload avatar");

                        String imagePath = data.getStringExtra("extra_media_content");
                        uploadImage(imagePath);
                    }
                } else if (resultCode == 1) {
                    ImageUtil.takePhoto(this, Environment.getExternalStorageDirectory() + "/faceImage.jpg");
                }
                break;
            // Three sources are tried in order. A bitmap in the "data" extra goes to cropping and
            // ends handling; otherwise the path in extra_file_name is used; otherwise the content
            // URI is resolved to a file path through the DATA column.
            case 8:
                if (data == null) {
                    return;
                }
                Bitmap bitmap = data.getParcelableExtra("data");
                if (bitmap != null) {
                    ImageUtil.clipPhotoFromBitmap(this, bitmap);
                    return;
                }
                String path = data.getStringExtra("extra_file_name");
                if (Strings.isEmpty(path)) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    ContentResolver contentResolver = getContentResolver();
                    LogUtils.debug("RegisterIptInfoActivity", "onActivityResult-> uri = " + uri);
                    Cursor cursor =
                            contentResolver.query(uri, new String[]{MediaColumns.DATA, MediaColumns.DISPLAY_NAME, MediaColumns.SIZE}, null, null, null);
                    // If the query returns no row, path stays empty and fileExists below decides
                    // between the toast and an upload.
                    if (cursor != null && cursor.moveToFirst()) {
                        path = cursor.getString(0);
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                // The file check and upload are wrapped so that any exception from them is logged
                // instead of escaping onActivityResult.
                try {
                    if (!FileUtil.fileExists(path)) {
                        Toast.makeText(RegisterInfoAuthActivity.this, getString(R.string.chat_image_resend_notexist_msg), Toast.LENGTH_LONG).show();
                    } else {
                        uploadImage(path);
                    }
                } catch (Exception ex) {
                    LogUtils.errorWithThrowable("RegisterIptInfoActivity", "onActivityResult->exception", ex);
                    return;
                }
                break;
        // Hospital result. Besides storing the id and name, setHospitalSelection may hide or reset
        // the section and job title rows.
        case 102:
            userInfoEdit.status = selectInfoID;
            userInfoEdit.remark = selectValue;
            hospitalText.setText(selectValue);
            setHospitalSelection(selectInfoID, selectValue);
            break;
        case 103:
            // The parent index is remembered for the next showSectionSelect call; a null data
            // intent gives 0.
            sectionParentIndex = (data != null) ? data.getIntExtra("extra_select_parent_index", 0) : 0;
            userInfoEdit.weight = selectInfoID;
            sectionText.setText(selectValue);
            break;
        case 109:
            // The job title id goes into height, the field that the modify branch sends as
            // protitle.
            userInfoEdit.height = selectInfoID;
            jobTitleText.setText(selectValue);
            break;
        default:
            break;
        }
    }

    /**
     * Stores the hospital choice and adjusts the dependent rows. For hospital id 5863, both rows
     * are hidden, their texts cleared and the ids fixed to section 1 and job title 2. For any
     * other id, for example 120, both ids are reset to 0 and the rows are shown again, so earlier
     * section and job title ids no longer apply.
     */
    private void setHospitalSelection(int selectInfoID, String selectValue) {
        userInfoEdit.status = selectInfoID;
        userInfoEdit.remark = selectValue;

        hospitalText.setText(selectValue);

        if (5863 == userInfoEdit.status) {
            sectionLayout.setVisibility(View.GONE);
            sectionSpacer.setVisibility(View.GONE);
            userInfoEdit.weight = 1;
            sectionText.setText("");

            jobTitleLayout.setVisibility(View.GONE);
            jobSpacer.setVisibility(View.GONE);
            userInfoEdit.height = 2;
            jobTitleText.setText("");
        } else {
            userInfoEdit.weight = 0;
            userInfoEdit.height = 0;
            jobTitleLayout.setVisibility(View.VISIBLE);
            jobSpacer.setVisibility(View.VISIBLE);
            sectionLayout.setVisibility(View.VISIBLE);
            sectionSpacer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds the views and prefills the form from the stored session user, if one exists. It then
     * decides whether the upload button or the reload row with an existing image is shown.
     */
    private void initViews() {
        backView = (ImageView) findViewById(R.id.back);
        bindClick(backView, this);

        cardImage = (ImageView) findViewById(R.id.auth_card);
        nextButton = (Button) findViewById(R.id.auth_info_next);
        bindClick(nextButton, this);

        nameEdit = (EditText) findViewById(R.id.name_edit);
        jobTitleText = (TextView) findViewById(R.id.job_title_edit);
        hospitalText = (TextView) findViewById(R.id.hospital_edit);
        sectionText = (TextView) findViewById(R.id.section_edit);
        uploadAuthButton = (Button) findViewById(R.id.upload_auth_btn);
        reloadAuthText = (TextView) findViewById(R.id.reload_auth_btn);

        jobTitleLayout = findViewById(R.id.job_title_layout);
        jobSpacer = findViewById(R.id.jobSP);
        hospitalLayout = findViewById(R.id.hospital_layout);
        sectionLayout = findViewById(R.id.section_layout);
        sectionSpacer = findViewById(R.id.sectionSP);
        reloadAuthLayout = findViewById(R.id.reload_auth_ly);

        // Prefilling copies the ids as well as the text, so a logged-in user who changes nothing
        // resubmits their current hospital, section and job title.
        UserInfo info = UserSessionManager.getInstance().getUserInfo();
        if (info != null) {
            nameEdit.setText(info.getName());
            userInfoEdit.name = info.getName();
            jobTitleText.setText(info.getDisplayProtitle(this));
            userInfoEdit.height = info.getProtitle();
            hospitalText.setText(UserDisplayText.userHospitalName(info));
            userInfoEdit.status = info.getHospital();
            sectionText.setText(UserDisplayText.userSectionName(info));
            userInfoEdit.weight = info.getSection();
        }

        // Only a logged-in session with a non-empty url skips the upload step. avatarUrl is set to
        // url so that Next passes its check without a new upload.
        if (isVerified() && !TextUtils.isEmpty(url)) {
            reloadAuthLayout.setVisibility(View.VISIBLE);
            uploadAuthButton.setVisibility(View.GONE);

            avatarUrl = url;
            // The address goes through normalizeImageUrl before loading, and both caches are
            // disabled so the certificate is fetched fresh each time.
            Glide.with(this).load(HttpManager.normalizeImageUrl(url)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(cardImage);
        } else {
            reloadAuthLayout.setVisibility(View.GONE);
            uploadAuthButton.setVisibility(View.VISIBLE);
        }

        // Listeners are attached last, after visibility is decided; bindClick skips any view the
        // layout lacks.
        bindClick(jobTitleLayout, this);
        bindClick(hospitalLayout, this);
        bindClick(sectionLayout, this);
        bindClick(uploadAuthButton, this);
        bindClick(reloadAuthText, this);
    }

    /**
     * True when the session is logged in. This one check chooses between registration and profile
     * update in Next, sets the hospital picker flag and decides whether the existing image is
     * shown.
     */
    private boolean isVerified() {
        return UserSessionManager.getInstance().isLoggedIn();
    }

    /**
     * Tolerates null so that a layout missing one of these ids does not crash initViews.
     */
    private void bindClick(View view, OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Returns true when the form is complete, the inverse of isIncomplete; Next proceeds only on
     * true.
     */
    private boolean isInfoInvalid() {
        return !userInfoEdit.isIncomplete();
    }

    /**
     * Decodes the file with sampled options bounded by maxSize and uploads it through supportApi.
     * On success it stores the returned address in avatarUrl and shows the local file in
     * cardImage. Progress is shown in onStart and hidden on any state change; until a response
     * arrives, avatarUrl keeps its previous value.
     */
    public void uploadImage(final String path) {
        int maxSize = 599076;
        Bitmap bitmap = BitmapFactory.decodeFile(path, ImageUtil.getSampledOptions(path, maxSize));
        UploadImageParams param = new UploadImageParams(bitmap);

        request(supportApi.uploadImage(param), new RespCallback<UploadImageResp>() {
            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onStateChanged(State state) {
                showProgress(false);
            }

            @Override
            public void onSuccess(UploadImageResp resp) {
                if (resp != null) {
                    // The server address, not the local path, is what Next later sends to
                    // verifyProfile.
                    avatarUrl = resp.getUrl();

                    LogUtils.debug("RegisterIptInfoActivity", "upload certify url: " + avatarUrl);

                    // The view changes are posted through the xUtils task manager so they run on
                    // the main thread.
                    x.task().autoPost(new Runnable() {
                        @Override
                        public void run() {
                            reloadAuthLayout.setVisibility(View.VISIBLE);
                            uploadAuthButton.setVisibility(View.GONE);

                            // The local file is shown with caches off, so a retake written to the
                            // same fixed faceImage.jpg path is not served from Glide's cache.
                            Glide.with(RegisterInfoAuthActivity.this).load(path).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(cardImage);
                        }
                    });
                }
            }
        });
    }

    /**
     * Shared end of the registration path: confirming opens MainActivity and closes this screen.
     */
    private void showUploadDoneDialog() {
        PromptDialogUtils.showSingleButtonDialog(
                RegisterInfoAuthActivity.this,
                getString(R.string.dialog_auth_had_upload_title),
                getString(R.string.dialog_auth_had_upload_msg),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.launch(RegisterInfoAuthActivity.this);
                        finish();
                    }
                });
    }

    /**
     * Records the phone number under key_latest_login in pref_login_history. apply writes
     * asynchronously and returns at once. It is reached only after a NIM login that succeeded or
     * failed with a code other than 302 or 404.
     */
    private void saveLatestLogin(String mobile) {
        x
                .app()
                .getSharedPreferences("pref_login_history", MODE_PRIVATE)
                .edit()
                .putString("key_latest_login", mobile)
                .apply();
    }
}
