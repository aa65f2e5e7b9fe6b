/*
 * Lets the user write a new answer to a question, or edit an existing one, in a rich text editor
 * that mixes text, images and linked feeds, and then sends it to the server. The launch extras
 * give the question id, the answer id and the question type. The type (0 or 1) picks which of two
 * APIs is used for both loading and publishing, and type 1 also shows the anonymous switch.
 * loadAnswer can fill the editor and set answerId, so that publish updates the answer instead of
 * creating one. Picked images go through uploadImage, which inserts the local path, uploads the
 * bytes to OSS and then swaps that path for the object key.
 */
package com.cydelix.sk2.salon.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.ErrorHandler;
import com.cydelix.sk2.data.remote.SimpleRespCallback;
import com.cydelix.sk2.data.remote.api.QuestionApi;
import com.cydelix.sk2.data.remote.api.SalonApi;
import com.cydelix.sk2.data.remote.data.BasePageResp;
import com.cydelix.sk2.data.remote.data.modul.Answer;
import com.cydelix.sk2.data.remote.data.modul.EditData;
import com.cydelix.sk2.data.remote.data.request.CreateSalonAnswer;
import com.cydelix.sk2.data.remote.oss.OssManager;
import com.cydelix.sk2.entry.event.TopicSelectEvent;
import com.cydelix.sk2.ui.item.model.ItemFeed;
import com.cydelix.sk2.util.EventBusHolder;
import com.cydelix.sk2.util.ImageUtil;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.component.ToastUtil;
import com.cydelix.sk2.view.widget.xrichtext.RichTextEditor;
import com.squareup.otto.Subscribe;

import com.cydelix.sk2.util.Logger;
import me.iwf.photopicker.PhotoPicker;
import org.xutils.x;
import retrofit2.Call;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布或编辑答案
 */
public class AnswerCeateActivity extends TitleBarActivity {

    /**
     * Intent extra keys shared by start, startForEdit and readIntent; a missing extra reads back
     * as 0.
     */
    private static final String EXTRA_QUESTION_ID = "extra_question_id";
    private static final String EXTRA_ANSWER_ID = "extra_answer_id";
    private static final String EXTRA_QUESTION_TYPE = "extra_question_type";

    @BindView(R.id.et_new_content)
    RichTextEditor mEditor;

    @BindView(R.id.addImage)
    LinearLayout addImage;

    @BindView(R.id.addFeed)
    LinearLayout addFeed;

    @BindView(R.id.anonLayout)
    LinearLayout anonLayout;

    @BindView(R.id.anonSwitch)
    SwitchCompat anonSwitch;

    private int questionId; // 对应问题ID
    private int questionType; // 问题类型
    /**
     * Zero or less makes publish create a new answer; loadAnswer overwrites it with the loaded
     * answer's id, which switches publish to update.
     */
    private int answerId; // 对应答案ID
    private String title;
    /**
     * Kept in step with anonSwitch by anonOnCheckedChanged and by loadAnswer, and sent inside
     * CreateSalonAnswer.
     */
    private boolean anonymous = false; // 默认值都是false
    /**
     * JSON form of the editor's EditData list, rebuilt on every publish.
     */
    private String contentJson;

    private Unbinder unbinder;
    /**
     * Used for listing, creating and updating answers when questionType is 0.
     */
    private SalonApi answerApi = ApiClient.createService(SalonApi.class);
    /**
     * Used for the same three calls when questionType is 1.
     */
    private QuestionApi salonAnswerApi = ApiClient.createService(QuestionApi.class);

    /**
     * Passes all three extras; questionType decides the API and whether anonymity is offered.
     */
    public static void start(Context context, int answerId, int questionId, int questionType) {
        Intent intent = new Intent(context, AnswerCeateActivity.class);
        intent.putExtra(EXTRA_ANSWER_ID, answerId);
        intent.putExtra(EXTRA_QUESTION_ID, questionId);
        intent.putExtra(EXTRA_QUESTION_TYPE, questionType);
        context.startActivity(intent);
    }

    /**
     * Sends no question type, so readIntent falls back to 0 and the type-0 API is used.
     */
    public static void startForEdit(Context context, int answerId, int questionId) {
        Intent intent = new Intent(context, AnswerCeateActivity.class);
        intent.putExtra(EXTRA_ANSWER_ID, answerId);
        intent.putExtra(EXTRA_QUESTION_ID, questionId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salon_answer_publish);
        unbinder = ButterKnife.bind(this);

        // Must run before setupEditor and loadAnswer, since both branch on questionType.
        readIntent(getIntent());
        showHeader();
        setTitleText(getString(R.string.title_create_answer));
        setLeftButton(View.VISIBLE, R.drawable.app_back_arrow_blue, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
        setRightText(View.VISIBLE, R.string.video_detail_publish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The publish button is disabled and re-enabled 1000 ms later on the xutils task
                // handler, so taps within that second cannot start another request.
                rightText.setEnabled(false);
                publish();

                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rightText.setEnabled(true);
                    }
                }, 1000L);
            }
        });
        setRightTextEnabled(true);

        setupEditor();
        loadAnswer();
        // Registers for TopicSelectEvent on the Otto bus; onDestroy unregisters, so feeds are only
        // appended while this screen is alive.
        EventBusHolder.getInstance().getBus().register(this);
    }

    /**
     * 初始化编辑器的View
     */
    private void setupEditor() {
        mEditor.setHitText("撰写答案（必填）");
        // The anonymous option is shown only for type 1 questions and hidden for every other type.
        if (questionType == 1) {
            anonLayout.setVisibility(View.VISIBLE);
        } else {
            anonLayout.setVisibility(View.GONE);
        }
    }

    @OnCheckedChanged(R.id.anonSwitch)
    public void anonOnCheckedChanged(boolean checked) {
        anonymous = checked;
    }

    /**
     * Moves focus and the cursor to the end of the editor's current text field and shows the
     * keyboard after a delay; it does nothing when editText is null.
     */
    public void focusEditor() {
        if (mEditor.editText != null) {
            mEditor.editText.setFocusable(true);
            mEditor.editText.setFocusableInTouchMode(true);
            mEditor.editText.requestFocus();
            mEditor.editText.setSelection(mEditor.editText.getText().toString().length());
            showKeyboardDelayed(this, mEditor.editText);
        }
    }

    /**
     * Requests page 0 with size 1 of answers for questionId with the current uid. For a
     * questionType other than 0 or 1, call stays null, so nothing is requested and focusEditor is
     * never reached.
     */
    private void loadAnswer() {
        int userId = UserSessionManager.getInstance().getUid();
        Call<com.cydelix.sk2.data.remote.data.BaseResp<BasePageResp<Answer>>> call = null;
        switch (questionType) {
            case 0:
                call = answerApi.getQuestionAnswers(questionId, 0, 1, userId);
                break;
            case 1:
                call = salonAnswerApi.listAnswers(questionId, 0, 1, userId);
                break;
            default:
                break;
        }

        if (call != null) {
            showProgress(true);
            requestWithHandler(call, new SimpleRespCallback<BasePageResp<Answer>>() {
                @Override
                public void onSuccess(BasePageResp<Answer> obj) {
                    showProgress(false);
                    // A null or empty list leaves the "create" title and the answerId taken from
                    // the extras.
                    if (obj.getList() != null && obj.getList().size() > 0) {
                        Answer answer = obj.getList().get(0);
                        if (answer != null) {
                            setTitleText(getString(R.string.title_edit_answer)); // 更改标题为编辑答案
                            answerId = answer.getId();
                            anonymous = answer.isAnonymous();
                            anonSwitch.setChecked(anonymous);
                            // Answer content is a JSON array of EditData, replayed in order: type
                            // 0 appends text, 1 an image path, 2 a feed; any other type is
                            // skipped.
                            Type type = new TypeToken<ArrayList<EditData>>() {}.getType();
                            ArrayList<EditData> datas = new Gson().fromJson(answer.getContent(), type);
                            if (datas != null) {
                                for (int i = 0; i < datas.size(); i++) {
                                    EditData itemData = datas.get(i);
                                    if (itemData.getType() == 0) {
                                        mEditor.appendText(itemData.getData());
                                    } else if (itemData.getType() == 1) {
                                        mEditor.appendImage(itemData.getData());
                                    } else if (itemData.getType() == 2) {
                                        mEditor.appendFeed(itemData.getFeed());
                                    }
                                }
                            }
                        }
                    }
                    // Runs on every successful response, whether or not an answer was found.
                    focusEditor();
                }
            }, new ErrorHandler() {
                @Override
                public boolean handle(Throwable throwable) {
                    showProgress(false);
                    ToastUtil.show("获取问题详情失败");
                    return true;
                }
            });
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Calls onUserInteraction on touch down, lets the window handle the event first, and falls
        // back to onTouchEvent only when the window did not consume it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onUserInteraction();
        }
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    /**
     * 接收选择关联Feed的返回事件
     *
     * @param event 事件
     */
    @Subscribe
    public void onSelectVideo(TopicSelectEvent event) {
        // Each TopicSelectEvent received while registered appends its feed at the editor's current
        // position.
        ItemFeed feed = event.feed;
        mEditor.appendFeed(feed);
    }

    @OnClick(R.id.addImage)
    protected void insertImage() {
        // One photo at most, camera allowed, no GIFs; the request code 233 is the one
        // onActivityResult checks.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setShowGif(false)
                .setPreviewEnabled(true)
                .start(this, 233);
    }

    @OnClick(R.id.addFeed)
    protected void insertFeed() {
        ThemeAssociatedVideoActivity.start(this);
    }

    @OnClick(R.id.retractKey)
    protected void retractKeyBoard() {
        hideKeyboard();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        // Results for request code 1 are dropped without further handling.
        if (requestCode == 1) {
            return;
        }

        if (requestCode == 233) {
            // The picker returns the chosen file paths under this key; an empty or missing list
            // adds nothing.
            ArrayList<String> photos =
                    data.getStringArrayListExtra("SELECTED_PHOTOS");

            if (photos != null && photos.size() > 0) {
                addImages(photos);
            }
        }
    }

    private void uploadImage(final String path) {
        // Only the bounds in these options are checked below, against the sampled decode limit of
        // 4096 per side.
        BitmapFactory.Options options = ImageUtil.getSampledOptions(path, 4096, 4096);

        // 16777216 is 4096 × 4096, so 5000 × 4000 (20,000,000 pixels) is rejected even though both
        // sides are under 8192. The int product cannot overflow here, because sides above 8192 are
        // already rejected.
        if (options.outHeight > 8192
                || options.outWidth > 8192
                || (options.outWidth * options.outHeight) > 16777216) {
            ToastUtil.show("图片尺寸太大无法上传，请裁剪后上传");
            return;
        }

        // The local path goes into the editor right away. On success updateImagePath replaces it
        // with the object key; on failure the local path stays and the user is told to delete it.
        mEditor.insertImage(path);

        // The file is decoded with the same sampled options and re-encoded as JPEG bytes for the
        // upload.
        byte[] jpegData = ImageUtil.bitmapToJpegBytes(BitmapFactory.decodeFile(path, options));

        // The key comes from OssManager for this question id, followed by the extension of the
        // picked file's path.
        final String objectKey = OssManager.generateObjectKey(questionId)
                + "." + getFileExtension(path);

        Logger.debug("AnswerCeateActivity", objectKey);

        // The progress indicator stays visible until one of the callbacks below hides it.
        showProgress(true);

        OssManager.getInstance().upload(jpegData, objectKey,
                new OssManager.UploadCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize,
                                           long totalSize) {
                        Logger.debug("onProgress currentSize:" + currentSize + ",totalSize:" + totalSize);
                    }

                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        Logger.debug("onSuccess," + result.toString());
                        showProgress(false);
                        updateImagePath(path, objectKey);
                    }

                    @Override
                    public void onFailure(PutObjectRequest request,
                                          ClientException clientException,
                                          ServiceException serviceException) {
                        // 两个异常中可能有一个为null
                        Logger.error("onFailure, clientException: " + clientException);
                        Logger.error("onFailure, clientException: " + serviceException);
                        showProgress(false);
                        ToastUtil.show("文件上传失败,请删除后重新上传。");
                    }
                });
    }

    private void updateImagePath(String path, String url) {
        Logger.debug("updateImagePath, path:" + path + ", ossPath:" + url);
        mEditor.updateImagePath(path, url);
    }

    /**
     * Returns the text after the last dot, for example "a/b.c.jpg" gives "jpg"; with no dot,
     * lastIndexOf is -1, so the whole path is returned.
     */
    private String getFileExtension(String path) {
        return path.substring(path.lastIndexOf(".") + 1);
    }

    /**
     * Each path starts its own upload, so with several picks the callbacks can finish in any
     * order.
     */
    private void addImages(ArrayList<String> pathList) {
        for (int i = 0; i < pathList.size(); i++) {
            uploadImage(pathList.get(i));
        }
    }

    /**
     * An empty editor shows a prompt and sends nothing. Otherwise the content is serialized and
     * sent with the anonymous flag: as an update when answerId > 0, else as a create, on the API
     * chosen by questionType. Any other type sends nothing.
     */
    private void publish() {
        List<EditData> editList = mEditor.buildEditData();
        if (editList.size() <= 0) {
            ToastUtil.show(getString(R.string.answer_tips_input_content));
        } else {
            contentJson = new Gson().toJson(editList);
            Logger.debug("AnswerCeateActivity, title: " + title + ", content: " + contentJson);
            CreateSalonAnswer data = new CreateSalonAnswer(contentJson, anonymous);
            Call<com.cydelix.sk2.data.remote.data.BaseResp<Answer>> call = null;
            switch (questionType) {
                case 0:
                    if (answerId > 0) { // 目前如果是回答，用有answerId的方式判断是新建或者编辑
                        call = answerApi.updateAnswer(questionId, answerId, data);
                    } else {
                        call = answerApi.createAnswer(questionId, data);
                    }
                    break;
                case 1:
                    if (answerId > 0) {
                        call = salonAnswerApi.updateAnswer(questionId, answerId, data);
                    } else {
                        call = salonAnswerApi.createAnswer(questionId, data);
                    }
                    break;
                default:
                    break;
            }

            if (call != null) {
                showProgress(true);
                requestWithHandler(call, new SimpleRespCallback<Answer>() {
                    @Override
                    public void onSuccess(Answer response) {
                        showProgress(false);
                        String msg = getString(R.string.topic_tips_publis_msg);
                        // The success message depends on answerId, so an answer loaded by
                        // loadAnswer reports an edit.
                        if (answerId > 0) {
                            msg = getString(R.string.topic_tips_edit_msg);
                        }
                        // The activity finishes only after the user confirms the success dialog.
                        PromptDialogUtils.showCustomButtonDialog(AnswerCeateActivity.this, "", msg, getString(R.string.dialog_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * The screen closes only through the dialog's OK button. That button calls super.onBackPressed
     * directly, because the overridden onBackPressed would show this dialog again.
     */
    private void confirmExit() {
        String msg = getString(R.string.question_tips_exitpub_msg);
        PromptDialogUtils.showOkCancelDialog(this,
                "",
                questionId > 0 ? getString(R.string.topic_tips_exit_msg) : msg,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnswerCeateActivity.super.onBackPressed();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields and listeners; calling unbind a second time would throw.
        unbinder.unbind();
        EventBusHolder.getInstance().getBus().unregister(this);
    }

    /**
     * Extras that are absent default to 0, which means a new answer and question type 0.
     */
    private void readIntent(Intent intent) {
        questionId = intent.getIntExtra(EXTRA_QUESTION_ID, 0);
        answerId = intent.getIntExtra(EXTRA_ANSWER_ID, 0);
        questionType = intent.getIntExtra(EXTRA_QUESTION_TYPE, 0);
    }
}
