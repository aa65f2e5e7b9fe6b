/*
 * Shows a user's avatar full screen and lets the logged-in user replace their own. Replacement
 * runs as a chain. showAvatarOptions starts the camera or the gallery, onActivityResult sends the
 * chosen image to cropping, and the crop result goes to uploadAvatar. saveProfile then stores the
 * uploaded URL on the server before the session avatar and the image view change. Camera shots
 * pass through one fixed file on external storage, which is written on capture and read back when
 * the result arrives.
 */
package com.cydelix.sk2.view.activity.main;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.net.ProfileApi;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.RespCallback;
import com.cydelix.sk2.data.remote.api.SupportApi;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.ProfileModifyParams;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.entry.param.UploadImageParams;
import com.cydelix.sk2.entry.resp.UploadImageResp;
import com.cydelix.sk2.util.DeviceInfo;
import com.cydelix.sk2.util.FileUtil;
import com.cydelix.sk2.util.ImageUtil;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.util.Strings;
import com.cydelix.sk2.view.activity.TitleBarActivity;

public class PreviewAvatarActivity extends TitleBarActivity implements View.OnClickListener {
    /**
     * Set from the extra in onCreate; it stays null when the activity is started without that
     * extra.
     */
    private UserInfo userInfo;
    private ImageView avatarView;

    public static void start(Context context, UserInfo user) {
        Intent intent = new Intent(context, PreviewAvatarActivity.class);
        intent.putExtra("extra_userinfo", user);
        context.startActivity(intent);
    }
    private SupportApi avatarService = ApiClient.createService(SupportApi.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_avatar);
        Intent intent = getIntent();
        if (intent != null) {
            userInfo = (UserInfo)intent.getSerializableExtra("extra_userinfo");
        }

        showHeader();
        setTitleText(getString(R.string.preview_avatar_title));
        if (userInfo != null) {
            // The more button appears only when the shown uid equals the session uid, so other
            // users' avatars can only be viewed.
            if (userInfo.getUid() == UserSessionManager.getInstance().getUid()) {
                setRightButton(View.VISIBLE, R.drawable.me_icon_more, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAvatarOptions();
                    }
                });
            }
        }
        pageBegin();
    }

    private void pageBegin(){
        avatarView = (ImageView)findViewById(R.id.avatarView);
        // Placeholder and error use the same default drawable, so an avatar that is loading looks
        // the same as one that failed.
        Glide.with(this)
                .load(userInfo.getNetworkAvatar())
                .priority(Priority.IMMEDIATE)
                .dontAnimate()
                .placeholder(R.drawable.icon_default_im_fz)
                .error(R.drawable.icon_default_im_fz)
                .into(avatarView);
    }

    @Override
    public void onClick(View v) {

    }

    private void showAvatarOptions() {
        // Storage permission gates both choices, and the camera choice also needs camera
        // permission. A missing permission only shows an explanatory dialog; no permission is
        // requested here.
        if (hasStoragePermission()) {
            PromptDialogUtils.showItemsDialog(this, R
                    .string.select_avatar_dialog_title, R.array.select_picture, new PromptDialogUtils.IndexClickListener() {
                @Override
                public void onClick(int index) {
                    // Index 0 takes a photo; any other index opens the gallery picker.
                    if (index == 0) {
                        if (hasCameraPermission()) {
                            // The same path is rebuilt in onActivityResult for
                            // REQUEST_CODE_TAKE_PHOTO and ID_SELECT_BY_CAMERA, so all three must
                            // stay identical.
                            String filename = Environment.getExternalStorageDirectory() + "/faceImage.jpg";
                            ImageUtil.takePhoto(PreviewAvatarActivity.this, filename);
                        } else {
                            PromptDialogUtils.showOkCancelDialog(PreviewAvatarActivity.this,
                                    getString(R.string.dialog_permission_missing),
                                    getString(R.string.dialog_permission_missing_camera),
                                    null);

                        }

                    } else {
                        ImageUtil.pickImageFromGallery(PreviewAvatarActivity.this);
                    }
                }
            });
        } else {
            PromptDialogUtils.showOkCancelDialog(PreviewAvatarActivity.this,
                    getString(R.string.dialog_permission_missing),
                    getString(R.string.dialog_permission_missing_write_external_storage),
                    null);
        }
    }

    /**
     * Uploads the cropped file, then saves the returned URL to the profile. The view is redrawn
     * from avatarPath, the local file, rather than from the URL.
     */
    public void uploadAvatar(final String avatarPath) {
        UploadImageParams params = new UploadImageParams(avatarPath);
        request(avatarService.uploadImage(params), new RespCallback<UploadImageResp>(){
            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onStateChanged(State state) {
                // Progress is hidden on any state change RespCallback reports, not only on
                // success.
                showProgress(false);
            }

            @Override
            public void onSuccess(UploadImageResp resp) {
                // A null response ends the chain here, with no profile change and no message.
                if (null != resp) {
                    final String url = resp.getUrl();
                    LogUtils.debug("PreviewAvatarActivity", "upload avatar url: " + url);
                    ProfileModifyParams params = new ProfileModifyParams();
                    params.setAvatar(url);
                    // modify the profile and then update the avatar
                    saveProfile(params, new Runnable() {
                        @Override
                        public void run() {
                            // The session copy of the avatar changes only after the server has
                            // accepted the new URL in saveProfile.
                            UserSessionManager.getInstance().setAvatar(url);
                            displayAvatar(avatarPath, avatarView);
                        }
                    });
                }
            }
        });
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private void displayAvatar(String avatar, ImageView imageView) {
        // A null path falls back to the session user's network avatar, so displayAvatar(null,
        // view) reloads the stored URL.
        avatar = ((avatar == null) ? UserSessionManager.getInstance().getUserInfo()
                .getNetworkAvatar() : avatar);
        Glide.with(this)
                .load(avatar)
                .error(R.drawable.icon_default_im_fz)
                .into(imageView);
    }

    private void saveProfile(ProfileModifyParams params, final Runnable onSaved) {
        ProfileApi.modifyProfile("PreviewAvatarActivity", params, UserSessionManager.getInstance().getToken(),
                new HttpManager.HttpCallback() {
                    @Override
                    public void onFailure(String url, Exception exception) {
                        handleHttpError(url, exception);
                    }

                    @Override
                    public void onSuccess(String url, HttpResp response) {
                        // Code 1 means saved and is the only case that runs onSaved. Otherwise the
                        // server's errmsg appears in a one-button dialog and the avatar stays as
                        // it was.
                        if (response.getCode() == 1) {
                            onSaved.run();
                        } else {
                            PromptDialogUtils.showSingleButtonDialog(PreviewAvatarActivity.this, null,
                                    response.getErrmsg(), null);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ID_SELECT_BY_CAMERA is compared with resultCode, the others with requestCode; a
        // requestCode other than 2, 7 or 8 matches no case and is ignored.
        final int ID_SELECT_BY_CAMERA        = 1;
        final int REQUEST_CODE_TAKE_PHOTO = 2;
        final int REQUEST_CODE_CROP_AVATAR = 7;
        final int REQUEST_CODE_PICK_PHOTO = 8;
        // The id defaults to -1 when there is no data and is only used in the log line.
        int id = (data != null) ? data.getIntExtra("extra_select_info_id", -1) : -1;

        LogUtils.debug("PreviewAvatarActivity", "requestCode: " + requestCode + ", value: "
                + ((data != null) ? data.getStringExtra("extra_select_info_value") : null) + ", id: " + id);

        switch (requestCode) {
            case REQUEST_CODE_CROP_AVATAR:
                if (resultCode == Activity.RESULT_OK) {
                    // verify the data returned is correct or not
                    if (data != null) {
                        LogUtils.info("PreviewAvatarActivity", "image crop sucess, try to upload avatar");
                        uploadAvatar(data.getStringExtra("extra_media_content"));
                    }
                } else if (resultCode == ID_SELECT_BY_CAMERA) {
                    String filename = Environment.getExternalStorageDirectory() + "/faceImage.jpg";
                    ImageUtil.takePhoto(PreviewAvatarActivity.this, filename);
                }
                break;
            case REQUEST_CODE_TAKE_PHOTO:
                // Only SD-card presence and the shared file's existence are checked; resultCode
                // and data are not read for this request.
                if (DeviceInfo.isSdCardMounted()) {
                    String filename = Environment.getExternalStorageDirectory() + "/faceImage.jpg";
                    if (FileUtil.fileExists(filename)) {
                        ImageUtil.clipPhotoFromFile(PreviewAvatarActivity.this, filename);
                    }
                } else {
                    Toast.makeText(this, getString(R.string.common_sdcard_notfound_msg), Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST_CODE_PICK_PHOTO:
                if (data != null) {
                    // Three sources are tried in order: an inline bitmap in the "data" extra, then
                    // a file path in "extra_file_name", then the content URI resolved through
                    // MediaStore.
                    Bitmap bmap = data.getParcelableExtra("data");
                    if(bmap != null) {
                        ImageUtil.clipPhotoFromBitmap(PreviewAvatarActivity.this,bmap);
                    } else{
                        String path = data.getStringExtra("extra_file_name");
                        if(Strings.isEmpty(path)) {
                            Uri uri = data.getData();
                            if (uri != null) {
                                ContentResolver cr =  getContentResolver();
                                LogUtils.debug("PreviewAvatarActivity", "onActivityResult-> uri = " + uri);
                                Cursor cursor = cr.query(uri, new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.SIZE}, null, null, null);
                                if (null != cursor && cursor.moveToFirst()) {
                                    // Column 0 is DATA, the first column in the projection; the
                                    // name and size columns are requested but not read.
                                    path = cursor.getString(0);
                                    if (null != cursor) {
                                        cursor.close();
                                    }
                                }
                            } else {
                                // A result with no bitmap, no path and no URI leaves the switch
                                // here without any message.
                                break;
                            }
                        }
                        try {
                            // verify the data returned is correct or not
                            if (FileUtil.fileExists(path)) {
                                ImageUtil.clipPhotoFromFile(PreviewAvatarActivity.this, path);
                            } else {
                                Toast.makeText(this, getString(R.string.chat_image_resend_notexist_msg), Toast.LENGTH_LONG).show();
                            }
                        }catch (Exception e) {
                            LogUtils.errorWithThrowable("PreviewAvatarActivity", "onActivityResult->exception", e);
                        }
                    }
                }
                break;
        }
    }
}
