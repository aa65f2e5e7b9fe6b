/*
 * Submits one certification photo for a chosen method type. onCreate reads the type, any prior
 * verification status and a from-register flag from the intent, then shows either the existing
 * photo with a status badge or an empty upload slot. Tapping the slot offers camera or gallery,
 * and onActivityResult turns the result into a file path for uploadImage. uploadImage sends the
 * decoded bitmap and stores the returned URL in uploadedUrl, which the submit button then passes
 * with the type to ProfileApi.verifyProfile. imageFileName is kept in the saved state so a camera
 * result can still be found after recreation.
 */
package com.cydelix.sk2.view.activity.login;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.RespCallback;
import com.cydelix.sk2.data.remote.api.SupportApi;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.entry.param.UploadImageParams;
import com.cydelix.sk2.entry.resp.UploadImageResp;
import com.cydelix.sk2.entry.resp.VerifyStatusResp;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.net.ProfileApi;
import com.cydelix.sk2.util.DeviceInfo;
import com.cydelix.sk2.util.FileUtil;
import com.cydelix.sk2.util.ImageUtil;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.util.Strings;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.widget.AuthStatus;

import org.xutils.x;

public class AuthUploadCertifyActivity extends TitleBarActivity
        implements View.OnClickListener {

    /**
     * Type codes carried in the "extra_certify_type" extra and sent to verifyProfile.
     * getCertifyTypeName maps each one to a label.
     */
    public static final int UPLOAD_CERTIFY_METHOD_ID = 0;
    public static final int UPLOAD_CERTIFY_METHOD_STUDENT = 1;
    public static final int UPLOAD_CERTIFY_METHOD_PROFESSION = 2;
    public static final int UPLOAD_CERTIFY_METHOD_QUALIFICATION = 3;
    public static final int UPLOAD_CERTIFY_METHOD_DEGREE = 4;
    public static final int UPLOAD_CERTIFY_METHOD_ACADEMIC = 5;
    public static final int UPLOAD_CERTIFY_METHOD_CARD = 6;
    public static final int UPLOAD_CERTIFY_METHOD_WORK = 7;
    /**
     * Request tag for verifyProfile and the log tag for this screen.
     */
    private static final String UPLOAD_CERTIFY_PIC = "UploadCertifyPic";
    private TextView uploadHint;
    private ImageView idImage;
    private View helpUploadView;
    private TextView helpUploadText;
    private TextView statusText;
    private ImageView backButton;
    private TextView skipButton;
    private View takePicHelp;
    private Button submitButton;
    private UserInfo userInfo;
    /**
     * Name of the camera target file at the external storage root. It is set when the photo slot
     * is tapped and saved across recreation.
     */
    private String imageFileName;
    /**
     * URL returned by a successful image upload. It stays null until then, and submit sends it as
     * it is.
     */
    private String uploadedUrl;
    /**
     * True only when the incoming status is SUCCESS, which lets submit be enabled without a new
     * upload.
     */
    private boolean certified;
    private VerifyStatusResp verifyStatus;
    /**
     * A null verifyStatus is read back as null in onCreate, which gives the empty upload slot.
     */
    public static void start(Context context, int certifyType, VerifyStatusResp verifyStatus, boolean startFromRegister) {
        Intent intent = new Intent(context, AuthUploadCertifyActivity.class);
        intent.putExtra("extra_certify_status", verifyStatus);
        intent.putExtra("extra_certify_type", certifyType);
        intent.putExtra("extra_start_from_register", startFromRegister);
        context.startActivity(intent);
    }

    private int certifyType;
    private boolean startFromRegister;
    private String certifyTypeName;
    /**
     * Created with each instance and used only by uploadImage, through request(...).
     */
    private SupportApi certifyService = ApiClient.createService(SupportApi.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_certify);
        Intent intent = getIntent();
        verifyStatus = intent.getParcelableExtra("extra_certify_status");
        certified = verifyStatus != null && verifyStatus.status == AuthStatus.Status.SUCCESS.getFlag();
        certifyType = intent.getIntExtra("extra_certify_type", -1);
        certifyTypeName = getCertifyTypeName(certifyType);
        startFromRegister = intent.getBooleanExtra("extra_start_from_register", false);
        // Restores the camera file name saved in onSaveInstanceState, so onActivityResult can
        // still locate the photo after the activity is recreated.
        if (savedInstanceState != null)
            imageFileName = savedInstanceState.getString("state_image_file_name");

        backButton = (ImageView) findViewById(R.id.back);
        setClickListener(backButton, this);
        skipButton = (TextView) findViewById(R.id.skip);
        setClickListener(skipButton, this);
        uploadHint = (TextView) findViewById(R.id.upload_hint);
        idImage = (ImageView) findViewById(R.id.user_upload_id);
        statusText = (TextView) findViewById(R.id.id_status);
        helpUploadView = findViewById(R.id.help_upload_id);
        // Makes the photo slot (R.id.user_id) clickable only for a missing, UNDEFINED, ERROR or
        // TIMEOUT status. SUCCESS and INAUTH leave it unclickable, so an approved or pending photo
        // can't be replaced from here.
        showCertifyStatus(idImage, helpUploadView, statusText, verifyStatus, findViewById(R.id.user_id), this);

        takePicHelp = findViewById(R.id.auth_take_pic_help);
        setClickListener(takePicHelp, this);
        submitButton = (Button) findViewById(R.id.submit_button);
        setClickListener(submitButton, this);
        helpUploadText = (TextView) findViewById(R.id.help_upload_certify_txt);
        userInfo = UserSessionManager.getInstance().getUserInfo();
        // Needs submitButton, uploadHint and helpUploadText, so it must run after they are all
        // bound.
        bindCertifyType();
        // When launched from registration, back is hidden, leaving skip or a successful submit as
        // the ways forward; skip is shown in both cases.
        if (startFromRegister) {
            backButton.setVisibility(View.GONE);
            skipButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.VISIBLE);
            skipButton.setVisibility(View.VISIBLE);
        }

        onContentReady();
    }

    /**
     * Hook run at the end of onCreate, once every view is bound; nothing more is needed here.
     */
    private void onContentReady() {
    }

    /**
     * Skips a null view, so a layout without one of these ids leaves that control unbound instead
     * of throwing.
     */
    private void setClickListener(View v, View.OnClickListener l) {
        if (v != null)
            v.setOnClickListener(l);
    }

    @Override
    public boolean isTranslucentEnabled() {
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate; without it a recreated activity would lose the
        // camera file name and case 2 would build a wrong path.
        outState.putString("state_image_file_name", imageFileName);
    }


    /**
     * Example: type 3 gives the qualification label, while -1 (the missing-extra default) or any
     * unknown code falls to the other-certificate label.
     */
    private String getCertifyTypeName(int type) {
        String name = "";
        switch (type) {
            case UPLOAD_CERTIFY_METHOD_ID:
                name = getString(R.string.upload_auth_info_method_id_certificate);
                break;
            case UPLOAD_CERTIFY_METHOD_STUDENT:
                name = getString(R.string.upload_auth_info_method_student_certificate);
                break;
            case UPLOAD_CERTIFY_METHOD_PROFESSION:
                name = getString(R.string.upload_auth_info_method_profession_certificate);
                break;
            case UPLOAD_CERTIFY_METHOD_QUALIFICATION:
                name = getString(R.string.upload_auth_info_method_qualification_certificate);
                break;
            case UPLOAD_CERTIFY_METHOD_DEGREE:
                name = getString(R.string.upload_auth_info_method_degree);
                break;
            case UPLOAD_CERTIFY_METHOD_ACADEMIC:
                name = getString(R.string.upload_auth_info_method_academic);
                break;
            case UPLOAD_CERTIFY_METHOD_CARD:
                name = getString(R.string.upload_auth_info_method_card);
                break;
            case UPLOAD_CERTIFY_METHOD_WORK:
                name = getString(R.string.upload_auth_info_method_work);
                break;
            default:
                name = getString(R.string.upload_auth_info_method_other_certificate);
                break;
        }
        return name;
    }

    /**
     * Submit starts enabled only for an already approved status; otherwise uploadImage enables it
     * once a URL arrives. The type name fills the format argument of both the hint and the help
     * text.
     */
    private void bindCertifyType() {
        if (certified)
            submitButton.setEnabled(true);
        else
            submitButton.setEnabled(false);
        uploadHint.setText(getString(R.string.upload_auth_info_submit_prefix, certifyTypeName));
        helpUploadText.setText(getString(R.string.upload_auth_info_upload_prefix, certifyTypeName));
    }

    /**
     * With a status present, shows the badge and loads the server photo into certifyPic and hides
     * the upload help. A status matching none of the four known flags still shows the badge and
     * loads the photo, with the badge text and background left as the layout set them.
     */
    private void showCertifyStatus(ImageView certifyPic, View helpUpload, TextView status, VerifyStatusResp verifyStatus,
                                   View picParent, View.OnClickListener listener) {
        if (verifyStatus == null || verifyStatus.status == AuthStatus.Status.UNDEFINED.getFlag()) {
            status.setVisibility(View.GONE);
            helpUpload.setVisibility(View.VISIBLE);
            picParent.setOnClickListener(listener);
        } else {
            if (verifyStatus.status == AuthStatus.Status.SUCCESS.getFlag()) {
                status.setText(R.string.auth_success);
                status.setBackgroundResource(R.drawable.upload_auth_success);
            } else if (verifyStatus.status == AuthStatus.Status.ERROR.getFlag()) {
                status.setText(R.string.auth_error);
                status.setBackgroundResource(R.drawable.upload_auth_reject);
                picParent.setOnClickListener(listener);
            } else if (verifyStatus.status == AuthStatus.Status.TIMEOUT.getFlag()) {
                status.setText(R.string.auth_timeout);
                status.setBackgroundResource(R.drawable.upload_auth_timeout);
                picParent.setOnClickListener(listener);
            } else if (verifyStatus.status == AuthStatus.Status.INAUTH.getFlag()) {
                status.setText(R.string.auth_in_auth);
                status.setBackgroundResource(R.drawable.upload_auth_in);
            }
            status.setVisibility(View.VISIBLE);
            helpUpload.setVisibility(View.GONE);

            // The status URL goes through HttpManager.normalizeImageUrl first. The placeholder
            // shows while loading, and the error drawable shows if loading fails.
            Glide.with(this).load(HttpManager.normalizeImageUrl(verifyStatus.getUrl())).dontAnimate().centerCrop().placeholder(R.drawable.thumb_loadding).error(R.drawable.thumb_load_error)
                    .into(certifyPic);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.skip:
                RegisterEndActivity.start(AuthUploadCertifyActivity.this, false);
                break;
            case R.id.submit_button:
                // Progress is shown before the request and hidden in both callbacks. If submit was
                // enabled only by a prior SUCCESS status, uploadedUrl is still null here and is
                // sent that way.
                showProgress(true);
                ProfileApi.verifyProfile(UPLOAD_CERTIFY_PIC, certifyType, uploadedUrl, UserSessionManager.getInstance()
                        .getToken(), new HttpManager.HttpCallback() {
                    @Override
                    public void onFailure(String tag, Exception exception) {
                        showProgress(false);
                        handleHttpError(tag, exception);
                    }

                    @Override
                    public void onSuccess(String tag, final HttpResp resp) {
                        showProgress(false);
                        // Code 1 is the only success value. Confirming its dialog opens
                        // RegisterEndActivity with true and closes this screen. Any other code
                        // shows the server's errmsg in a dialog posted to the main thread through
                        // xUtils' task manager.
                        if (resp.getCode() == 1) {
                            PromptDialogUtils.showOkCancelDialog(AuthUploadCertifyActivity.this, getString(R.string
                                            .submit_auth_success_title),
                                    getString(R.string.submit_auth_success_msg), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            RegisterEndActivity.start(AuthUploadCertifyActivity.this, true);
                                            finish();
                                        }
                                    });
                        } else {
                            x.task().autoPost(new Runnable() {
                                @Override
                                public void run() {
                                    PromptDialogUtils.showSingleButtonDialog(AuthUploadCertifyActivity.this, null,
                                            resp.getErrmsg(), null);
                                }
                            });

                        }
                    }
                });
                break;
            case R.id.user_id:
                // The name is fixed, so each capture overwrites the previous file at the external
                // storage root.
                imageFileName = "certifyImage.jpg";
                PromptDialogUtils.showItemsDialog(AuthUploadCertifyActivity.this, R.string.select_id_dialog_title,
                        R.array.select_picture, new PromptDialogUtils.IndexClickListener() {
                            @Override
                            public void onClick(int idx) {
                                // Index 0 of the select_picture array opens the camera; any other
                                // index opens the gallery.
                                if (idx == 0) {
                                    ImageUtil.takePhoto(AuthUploadCertifyActivity.this,
                                            Environment.getExternalStorageDirectory() + "/" + imageFileName);
                                } else {
                                    ImageUtil.pickImageFromGallery(AuthUploadCertifyActivity.this);
                                }
                            }
                        });
                break;
            case R.id.auth_take_pic_help:
                // Users whose type is not 1 get the school help text. Type 1, or no user info,
                // gets the doctor help text.
                if (userInfo != null && userInfo.getType() != 1)
                    PromptDialogUtils.showMessageResDialog(AuthUploadCertifyActivity.this, null, R.string
                            .dialog_help_upload_school, null);
                else
                    PromptDialogUtils.showMessageResDialog(AuthUploadCertifyActivity.this, null, R.string
                            .dialog_help_upload_doctor, null);
                break;
            case R.id.choose_btn:
                ImageUtil.pickImageFromGallery(AuthUploadCertifyActivity.this);
                break;
            case R.id.taken_btn:
                ImageUtil.takePhoto(AuthUploadCertifyActivity.this,
                        Environment.getExternalStorageDirectory() + "/" + imageFileName);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 reads the fixed camera file by name, while code 8 works from the returned intent.
        switch (requestCode) {
            case 2:
                // Without mounted storage only a toast appears. With storage but no file at the
                // path, nothing happens.
                if (DeviceInfo.isSdCardMounted()) {
                    String path = Environment.getExternalStorageDirectory() + "/" + imageFileName;
                    if (FileUtil.fileExists(path)) {
                        uploadImage(path);
                    }
                } else {
                    Toast.makeText(this, getString(R.string.common_sdcard_notfound_msg), Toast.LENGTH_LONG).show();
                }
                break;
            case 8:
                if (data == null)
                    break;
                // A bitmap returned in the "data" extra is only logged, not uploaded.
                Bitmap bitmap = data.getParcelableExtra("data");
                if (bitmap != null) {
                    LogUtils.debug("UploadCertifyPic", "need add upload avatar for bitmap");
                } else {
                    // The path comes from the "extra_file_name" string first, then from the DATA
                    // column of the content URI's first media row. If neither yields a path, the
                    // file check below fails, and the try block logs any exception it raises.
                    String path = data.getStringExtra("extra_file_name");
                    if (Strings.isEmpty(path)) {
                        Uri photoUri = data.getData();
                        if (photoUri == null)
                            break;
                        ContentResolver resolver = getContentResolver();
                        LogUtils.debug("UploadCertifyPic", "onActivityResult-> uri = " + photoUri);
                        Cursor cursor = resolver.query(photoUri,
                                new String[]{MediaStore.Images.ImageColumns.DATA,
                                        MediaStore.Images.ImageColumns.DISPLAY_NAME,
                                        MediaStore.Images.ImageColumns.SIZE}, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            path = cursor.getString(0);
                        }
                        // Closed whether or not a row was found.
                        if (cursor != null)
                            cursor.close();
                    }
                    try {
                        if (FileUtil.fileExists(path)) {
                            uploadImage(path);
                        } else {
                            Toast.makeText(this, getString(R.string.chat_image_resend_notexist_msg), Toast.LENGTH_LONG)
                                    .show();
                        }
                    } catch (Exception e) {
                        LogUtils.errorWithThrowable(UPLOAD_CERTIFY_PIC, "onActivityResult->exception", e);
                    }
                }
                break;
        }
    }

    public void uploadImage(final String path) {
        // The file is decoded with the options ImageUtil.getSampledOptions returns for this path
        // and the given limit, and the bitmap is wrapped as the upload body.
        UploadImageParams params = new UploadImageParams(BitmapFactory.decodeFile(path,
                ImageUtil.getSampledOptions(path, 599076)));

        request(certifyService.uploadImage(params), new RespCallback<UploadImageResp>() {

            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onStateChanged(State state) {
                // Progress is hidden on any state change after start.
                showProgress(false);
            }

            @Override
            public void onSuccess(UploadImageResp resp) {
                // A null body changes nothing: no URL is stored, and submit keeps its current
                // state.
                if (resp != null) {
                    final ImageView idImageView = idImage;
                    final View ahv = helpUploadView;
                    uploadedUrl = resp.getUrl();
                    LogUtils.debug(UPLOAD_CERTIFY_PIC, "upload " + imageFileName + " url: " + resp.getUrl());
                    // View changes are posted to the main thread. An empty URL leaves submit as it
                    // was unless the status is already certified. The preview loads the local file
                    // with disk and memory caching off, since the fixed camera file name would
                    // otherwise show a cached earlier photo.
                    x.task().autoPost(new Runnable() {
                        @Override
                        public void run() {
                            ahv.setVisibility(View.GONE);
                            if (certified || !TextUtils.isEmpty(uploadedUrl))
                                submitButton.setEnabled(true);

                            Glide.with(AuthUploadCertifyActivity.this).load(path).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into
                                    (idImageView);
                        }
                    });
                }
            }
        });
    }

}
