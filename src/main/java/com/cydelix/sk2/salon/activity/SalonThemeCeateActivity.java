/*
 * Runs the topic editor for one salon: onCreate reads the salon and topic ids and wires the title
 * bar, and loadTopic replays a stored topic into the rich text editor when editing. Picked photos
 * come back in onActivityResult, are inserted at once under their local path and uploaded to OSS,
 * and a successful upload swaps that path for the object key. Videos arrive as TopicSelectEvent on
 * the event bus. publish serializes the editor's EditData list to JSON and sends it as a create or
 * update call.
 */
package com.cydelix.sk2.salon.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.ErrorHandler;
import com.cydelix.sk2.data.remote.SimpleRespCallback;
import com.cydelix.sk2.data.remote.api.SalonApi;
import com.cydelix.sk2.data.remote.data.BaseResp;
import com.cydelix.sk2.data.remote.data.modul.EditData;
import com.cydelix.sk2.data.remote.data.modul.Topic;
import com.cydelix.sk2.data.remote.data.request.CreateSalonTheme;
import com.cydelix.sk2.data.remote.oss.OssManager;
import com.cydelix.sk2.entry.event.TopicSelectEvent;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.util.EventBusHolder;
import com.cydelix.sk2.util.ImageUtil;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.component.ToastUtil;
import com.cydelix.sk2.view.widget.xrichtext.RichTextEditor;
import com.squareup.otto.Subscribe;

import me.iwf.photopicker.PhotoPicker;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 创建（编辑）话题：标题加图文内容（文字、图片、关联视频），图片先上传到 OSS，内容以 EditData 的 JSON 发布。
 * topicId 为 0 时新建，大于 0 时先取回话题再修改。
 */
public class SalonThemeCeateActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Request code passed to PhotoPicker and matched in onActivityResult; results under any other
     * code are ignored there.
     */
    private static final int REQUEST_PICK_PHOTO = 233;

    @BindView(R.id.et_new_title)
    EditText mTitle;
    @BindView(R.id.et_new_content)
    RichTextEditor mEditor;
    @BindView(R.id.tv_new_group)
    TextView mGroup;
    @BindView(R.id.tv_new_time)
    TextView mTime;

    /**
     * Sent as the salon of a new or updated topic and used to build the OSS object key of every
     * uploaded image.
     */
    private int salonId;
    /**
     * Decides both the title text and whether publish calls updateTopic or createTopic; it is read
     * once in onCreate and never changed.
     */
    private int topicId;
    private SalonApi salonApi = ApiClient.createService(SalonApi.class);

    public static void start(Context context, int salonId, int topicId) {
        Intent intent = new Intent(context, SalonThemeCeateActivity.class);
        intent.putExtra("extra_salon_id", salonId);
        intent.putExtra("extra_topic_id", topicId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salon_theme_publish);
        ButterKnife.bind(this);
        // A missing extra reads as 0, which for topicId means create mode and makes loadTopic
        // return at once.
        salonId = getIntent().getIntExtra("extra_salon_id", 0);
        topicId = getIntent().getIntExtra("extra_topic_id", 0);

        showHeader();
        setTitleText(getString(topicId > 0 ? R.string.title_edit_topic : R.string.title_create_topic));
        // The back arrow and onBackPressed both go through showExitDialog, so every way out asks
        // first.
        setLeftButton(View.VISIBLE, R.drawable.app_back_arrow_blue, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });
        setRightText(View.VISIBLE, R.string.video_detail_publish, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                publish();
            }
        });

        mEditor.setHitText(getString(R.string.question_tips_input_content2));
        mGroup.setText(R.string.app_name);
        mTime.setText(CommonUtils.formatDateTime(Calendar.getInstance().getTimeInMillis()));

        loadTopic();
        // Registered for the whole life of the activity, so a TopicSelectEvent posted while
        // another activity is on top still reaches onSelectVideo.
        EventBusHolder.getInstance().getBus().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHolder.getInstance().getBus().unregister(this);
    }

    @Override
    @OnClick({R.id.addImage, R.id.addFeed, R.id.retractKey})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addImage:
                // At most one photo, camera allowed, GIFs hidden; the chosen path returns to
                // onActivityResult under REQUEST_PICK_PHOTO.
                PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setShowGif(false).setPreviewEnabled(true)
                        .start(this, REQUEST_PICK_PHOTO);
                break;
            case R.id.addFeed:
                ThemeAssociatedVideoActivity.start(this);
                break;
            case R.id.retractKey:
                hideKeyboard();
                break;
        }
    }

    @Subscribe
    public void onSelectVideo(TopicSelectEvent event) {
        // Puts the chosen video into the editor with the same call loadTopic uses for a stored
        // type 2 item.
        mEditor.insertFeed(event.feed);
    }

    private void loadTopic() {
        if (topicId <= 0) {
            return;
        }
        showProgress(true);
        requestWithHandler(salonApi.getTopic(topicId), new SimpleRespCallback<Topic>() {
            @Override
            public void onSuccess(Topic topic) {
                showProgress(false);
                mTitle.setText(topic.getTitle());
                // The anonymous TypeToken subclass keeps the ArrayList<EditData> element type for
                // Gson at run time; a null or empty content string makes fromJson return null,
                // which the next check skips.
                ArrayList<EditData> editList = new Gson().fromJson(topic.getContent(),
                        new TypeToken<ArrayList<EditData>>() {
                        }.getType());
                if (editList != null) {
                    // Items are appended in list order, so the editor rebuilds text, images and
                    // videos in the order publish wrote them; unknown type values are skipped.
                    for (EditData itemData : editList) {
                        // 0: 文字，1: 图片，2: 视频
                        if (itemData.getType() == 0) {
                            mEditor.appendText(itemData.getData());
                        } else if (itemData.getType() == 1) {
                            mEditor.appendImage(itemData.getData());
                        } else if (itemData.getType() == 2) {
                            mEditor.insertFeed(itemData.getFeed());
                        }
                    }
                }
            }
        }, new ErrorHandler() {
            @Override
            public boolean handle(Throwable throwable) {
                showProgress(false);
                ToastUtil.show("获取话题详情失败");
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_PHOTO || resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> selectedPhotos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
        if (selectedPhotos != null) {
            // Each path is uploaded on its own, even though the picker is limited to one photo.
            for (String path : selectedPhotos) {
                uploadImage(path);
            }
        }
    }

    /**
     * Same limits as the question editor: each side at most 8192 px and at most 4096 × 4096 px in all.
     */
    private void uploadImage(final String path) {
        BitmapFactory.Options options = ImageUtil.getSampledOptions(path, 4096, 4096);
        // Example: 5000 × 4000 gives 20,000,000, above 16,777,216, and is refused; 4000 × 4000
        // gives 16,000,000 and passes. The product is only computed once both sides are at most
        // 8192, so it stays within int range.
        if (options.outHeight > 8192 || options.outWidth > 8192 || options.outWidth * options.outHeight > 16777216) {
            ToastUtil.show("图片尺寸太大无法上传，请裁剪后上传");
            return;
        }
        // The image is shown at once under its local path; only a successful upload replaces that
        // path, so after a failure the editor still holds the local path.
        mEditor.insertImage(path);
        // Decoded with the same options, so whatever decode settings getSampledOptions chose also
        // apply to the uploaded bytes.
        Bitmap targetImage = BitmapFactory.decodeFile(path, options);
        byte[] outputBytes = ImageUtil.bitmapToJpegBytes(targetImage);
        // The key ends in the text after the local path's last dot, e.g. photo.png gives a key
        // ending in .png.
        final String objectKey = OssManager.generateObjectKey(salonId) + "." + path.substring(path.lastIndexOf(".") + 1);
        showProgress(true);
        OssManager.getInstance().upload(outputBytes, objectKey, new OssManager.UploadCallback() {
            @Override
            public void onSuccess(Object request, Object result) {
                showProgress(false);
                // Swaps the local path for the object key, so the editor's data afterwards refers
                // to the uploaded object.
                mEditor.updateImagePath(path, objectKey);
            }

            @Override
            public void onFailure(Object request, ClientException clientException, ServiceException serviceException) {
                showProgress(false);
                ToastUtil.show("文件上传失败,请删除后重新上传。");
            }

            @Override
            public void onProgress(Object request, long currentSize, long totalSize) {
            }
        });
    }

    private void publish() {
        String title = mTitle.getText().toString();
        List<EditData> editList = mEditor.buildEditData();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.show(getString(R.string.question_tips_input_title));
            mTitle.requestFocus();
            return;
        } else if (editList.size() <= 0) {
            ToastUtil.show(getString(R.string.question_tips_input_content2));
            return;
        }
        // The content is the editor's EditData list as JSON, the same form loadTopic parses back
        // from topic.getContent().
        CreateSalonTheme theme = new CreateSalonTheme(new Gson().toJson(editList), title, salonId);
        // topicId above 0 updates that topic; 0 or less creates a new one with the same body.
        Call<BaseResp<Topic>> call = topicId > 0 ? salonApi.updateTopic(topicId, theme) : salonApi.createTopic(theme);
        showProgress(true);
        requestWithHandler(call, new SimpleRespCallback<Topic>() {
            @Override
            public void onSuccess(Topic topic) {
                showProgress(false);
                String msg = getString(topicId > 0 ? R.string.topic_tips_edit_msg : R.string.topic_tips_publis_msg);
                // The activity closes only when the user confirms this dialog, not as soon as the
                // request succeeds.
                PromptDialogUtils.showCustomButtonDialog(SalonThemeCeateActivity.this, "", msg, getString(R.string.dialog_ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
            }
        }, new ErrorHandler() {
            @Override
            public boolean handle(Throwable throwable) {
                showProgress(false);
                ToastUtil.show("发布失败");
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        PromptDialogUtils.showOkCancelDialog(this, "", getString(R.string.topic_tips_exit_msg), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls Activity's own onBackPressed, not this class's override, which would only
                // show the dialog again.
                SalonThemeCeateActivity.super.onBackPressed();
            }
        });
    }
}
