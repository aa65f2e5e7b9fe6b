/*
 * Lets the user write a new question or edit an existing one, as a title plus rich content of
 * text, images and video feeds, and sends it to the server. Intent extras choose the mode: a
 * positive question id means edit. Question type 0 uses SalonApi, and type 1 uses QuestionApi,
 * hides the title and shows an anonymous switch. In edit mode loadQuestion rebuilds the editor
 * from the stored JSON content. Picked images are shown at once from their local path, and the
 * path is swapped for an OSS object key after upload. publish serializes the editor to JSON and
 * calls create or update. The bus registration from onCreate to onDestroy lets onSelectVideo
 * receive feed selections.
 */
package com.cydelix.sk2.salon.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.ErrorHandler;
import com.cydelix.sk2.data.remote.SimpleRespCallback;
import com.cydelix.sk2.data.remote.api.QuestionApi;
import com.cydelix.sk2.data.remote.api.SalonApi;
import com.cydelix.sk2.data.remote.data.modul.EditData;
import com.cydelix.sk2.data.remote.data.modul.Question;
import com.cydelix.sk2.data.remote.data.request.CreateQuestion;
import com.cydelix.sk2.data.remote.oss.OssManager;
import com.cydelix.sk2.entry.event.TopicSelectEvent;
import com.cydelix.sk2.ui.item.model.ItemFeed;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.util.EventBusHolder;
import com.cydelix.sk2.util.ImageUtil;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.component.ToastUtil;
import com.cydelix.sk2.view.widget.xrichtext.RichTextEditor;
import com.squareup.otto.Subscribe;

import me.iwf.photopicker.PhotoPicker;

import org.xutils.x;

import com.cydelix.sk2.util.Logger;
import retrofit2.Call;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 创建（编辑）话题
 */
public class QuestionCeateActivity extends TitleBarActivity implements View.OnFocusChangeListener {

  @BindView(R.id.et_new_title)
  EditText mTitle;
  @BindView(R.id.et_new_content)
  RichTextEditor mEditor;
  @BindView(R.id.tv_new_group)
  TextView mGroup;
  @BindView(R.id.tv_new_time)
  TextView mTime;
  @BindView(R.id.addFeed)
  LinearLayout addFeed;
  @BindView(R.id.addImage)
  LinearLayout addImage;
  @BindView(R.id.titleDiv)
  View titleDiv;

  @BindView(R.id.anonLayout)
  LinearLayout anonLayout;
  @BindView(R.id.anonSwitch)
  SwitchCompat anonSwitch;

  /**
   * 0, the default when the extra is absent, means create. Any positive id means edit.
   */
  private int questionId;
  /**
   * Passed to every API call and used to generate OSS object keys.
   */
  private int parentId;
  /**
   * Only set in initViews, which falls back to the app name.
   */
  private String groupName;
  private String timeText;
  /**
   * Only 0 and 1 are handled. Any other value makes loadQuestion and publish return without
   * sending a request.
   */
  private int questionType;
  private String title;
  private String contentJson;
  private Unbinder unbinder;
  /**
   * Mirrors the switch. It starts false and is overwritten by the loaded question in edit mode.
   */
  private boolean anonymous = false;

  /**
   * This SalonApi serves type 0, and answerApi (a QuestionApi) serves type 1.
   */
  private SalonApi questionApi;
  private QuestionApi answerApi;

  public QuestionCeateActivity() {
    questionApi = ApiClient.createService(SalonApi.class);
    answerApi = ApiClient.createService(QuestionApi.class);
  }

  public static void startWithType(Context context, int parentId, int questionId, int questionType) {
    Intent intent = new Intent(context, QuestionCeateActivity.class);
    intent.putExtra("extra_parent_id", parentId);
    intent.putExtra("extra_question_id", questionId);
    intent.putExtra("extra_question_type", questionType);
    context.startActivity(intent);
  }

  /**
   * Omits the type extra, so readIntent falls back to type 0.
   */
  public static void start(Context context, int parentId, int questionId) {
    Intent intent = new Intent(context, QuestionCeateActivity.class);
    intent.putExtra("extra_parent_id", parentId);
    intent.putExtra("extra_question_id", questionId);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_salon_theme_publish);
    unbinder = ButterKnife.bind(this);
    readIntent(getIntent());

    showHeader();
    if (questionId > 0) {
      setTitleText(getString(R.string.title_edit_question));
    } else {
      setTitleText(getString(R.string.title_create_question));
    }

    setLeftButton(View.VISIBLE, R.drawable.app_back_arrow_blue, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showExitDialog();
      }
    });
    setRightText(View.VISIBLE, R.string.video_detail_publish, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Disables publish for 1000 ms to block double taps. It is re-enabled after that delay
        // whether or not the request has finished.
        rightText.setEnabled(false);
        publish();
        x.task().postDelayed(new Runnable() {
          @Override
          public void run() {
            rightText.setEnabled(true);
          }
        }, 1000);
      }
    });
    this.setRightTextEnabled(true);
    // initViews runs before loadQuestion because focusInput, which loadQuestion calls, depends on
    // the title visibility that initViews sets.
    initViews();
    loadQuestion();
    EventBusHolder.getInstance().getBus().register(this);
  }

  private void initViews() {
    if (TextUtils.isEmpty(groupName)) {
      groupName = getString(R.string.app_name);
    }
    mGroup.setText(groupName);
    // Shows the current time in both create and edit mode, not the question's own time.
    timeText = CommonUtils.formatDateTime(Calendar.getInstance().getTimeInMillis());
    mTime.setText(timeText);
    mTitle.setOnFocusChangeListener(this);
    anonymous = false;
    if (questionType == 1) {
      mEditor.setHitText(getString(R.string.question_tips_input_content2));
      mTitle.setVisibility(View.GONE);
      titleDiv.setVisibility(View.GONE);
      anonLayout.setVisibility(View.VISIBLE);
    } else {
      mTitle.setVisibility(View.VISIBLE);
      titleDiv.setVisibility(View.VISIBLE);
      anonLayout.setVisibility(View.GONE);
      mEditor.setHitText(getString(R.string.question_tips_input_content));
    }
  }

  @OnCheckedChanged(R.id.anonSwitch)
  public void anonOnCheckedChanged(boolean isChecked) {
    anonymous = isChecked;
  }

  /**
   * Type 1 has no visible title, so focus goes to the editor instead.
   */
  private void focusInput() {
    if (questionType == 1) {
      focusEditor();
    } else {
      focusTitle();
    }
  }

  public void focusTitle() {
    mTitle.setFocusable(true);
    mTitle.setFocusableInTouchMode(true);
    mTitle.requestFocus();
    mTitle.setSelection(mTitle.getText().toString().length());
    showKeyboardDelayed(this, mTitle);
  }

  public void focusEditor() {
    // Does nothing until the editor reports a last focused text field.
    if (mEditor.lastFocusEdit != null) {
      mEditor.lastFocusEdit.setFocusable(true);
      mEditor.lastFocusEdit.setFocusableInTouchMode(true);
      mEditor.lastFocusEdit.requestFocus();
      mEditor.lastFocusEdit.setSelection(mEditor.lastFocusEdit.getText().toString().length());
      showKeyboardDelayed(this, mEditor.lastFocusEdit);
    }
  }

  private void loadQuestion() {
    // No question to fetch, so the empty form is focused right away.
    if (questionId <= 0) {
      focusInput();
      return;
    }
    Call<com.cydelix.sk2.data.remote.data.BaseResp<Question>> call = null;
    // 0: 沙龙问题，1: 问答
    switch (questionType) {
      case 0:
        call = questionApi.getQuestion(parentId, questionId);
        break;
      case 1:
        call = answerApi.getQuestion(parentId, questionId);
        break;
    }
    // call stays null for any type other than 0 or 1, and the method exits before the progress
    // indicator is shown.
    if (call == null) return;
    showProgress(true);
    requestWithHandler(call, new SimpleRespCallback<Question>() {
      @Override
      public void onSuccess(Question contentEdit) {
        showProgress(false);
        mTitle.setText(contentEdit.getTitle());
        anonymous = contentEdit.isAnonymous();
        anonSwitch.setChecked(anonymous);
        // The content field holds a JSON array of EditData. A TypeToken keeps the element type so
        // Gson can build the list.
        Type typeFeedEditData = new TypeToken<ArrayList<EditData>>() {
        }.getType();
        Gson gson = new Gson();
        ArrayList<EditData> editList = gson.fromJson(contentEdit.getContent(), typeFeedEditData);
        // Gson gives null for null or empty content, leaving the editor empty.
        if (editList != null) {
          for (int i = 0; i < editList.size(); i++) {
            EditData itemData = editList.get(i);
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
        // Focus is set only after the content is rebuilt, so the editor's last focused field
        // exists by then.
        focusInput();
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

  /**
   * Follows the same steps as the platform's default dispatch: touch down notifies
   * onUserInteraction, the window's views get the event first, and onTouchEvent handles whatever
   * they do not consume.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      onUserInteraction();
    }
    if (getWindow().superDispatchTouchEvent(event)) {
      return true;
    }
    return onTouchEvent(event);
  }

  /**
   * Otto delivers this only while the activity is registered on the bus, that is between onCreate
   * and onDestroy.
   */
  @Subscribe
  public void onSelectVideo(TopicSelectEvent event) {
    ItemFeed feed = event.feed;
    mEditor.insertFeed(feed);
  }

  @OnClick(R.id.addImage)
  protected void insertImage() {
    // One photo per pick. Request code 233 is matched in onActivityResult.
    PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setShowGif(false).setPreviewEnabled(true).start(this, 233);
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
    // A cancelled picker or missing data is ignored.
    if (resultCode != RESULT_OK || data == null) {
      return;
    }
    if (requestCode == 233) {
      ArrayList<String> selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
      if (selectedPhotos != null && selectedPhotos.size() > 0) {
        uploadImages(selectedPhotos);
      }
    }
  }

  /**
   * 上传图片
   */
  private void uploadImage(final String path) {
    // The limits are 8192 per side and 16777216 (4096 × 4096) pixels in total. Example: 5000 ×
    // 4000 = 20,000,000 is rejected, even though neither side exceeds 8192.
    BitmapFactory.Options options = ImageUtil.getSampledOptions(path, 4096, 4096);
    // 检查图片尺寸和像素
    if (options.outHeight > 8192 ||
            options.outWidth > 8192 ||
            options.outWidth * options.outHeight > 16777216) {
      ToastUtil.show("图片尺寸太大无法上传，请裁剪后上传");
      return;
    }
    // 显示预览图片
    mEditor.insertImage(path);
    // Decodes with the same options that passed the size check. The result is re-encoded as JPEG
    // bytes for upload.
    Bitmap targetImage = BitmapFactory.decodeFile(path, options);
    byte[] outputBytes = ImageUtil.bitmapToJpegBytes(targetImage);
    // The key combines a generated name for this parentId with the source file's extension. For
    // "a/photo.png" that extension is "png".
    final String objectKey = OssManager.generateObjectKey(parentId) + "." + getFileExtension(path);
    Logger.debug("QuestionCeateActivity", objectKey);
    showProgress(true);
    OssManager.getInstance().upload(outputBytes, objectKey, new OssManager.UploadCallback() {

      @Override
      public void onSuccess(Object request, Object result) {
        Logger.debug("onSuccess," + result.toString());
        showProgress(false);
        // Replaces the preview's local path with the object key, so the editor's image entry
        // refers to the uploaded object.
        updateImagePath(path, objectKey);
      }

      @Override
      public void onFailure(Object request, ClientException clientException, ServiceException serviceException) {
        if (clientException != null) {
          Logger.error("onFailure, clientException: " + clientException.toString());
        }
        if (serviceException != null) {
          Logger.error("onFailure, clientException: " + serviceException.toString());
        }
        showProgress(false);
        // The local-path image stays in the editor, which is why the message asks the user to
        // delete it and upload again.
        ToastUtil.show("文件上传失败,请删除后重新上传。");
      }

      @Override
      public void onProgress(Object request, long currentSize, long totalSize) {
        Logger.debug("onProgress currentSize:" + currentSize + ",totalSize:" + totalSize);
      }

    });
  }

  private void updateImagePath(String path, String ossPath) {
    Logger.debug("updateImagePath, path:" + path + ", ossPath:" + ossPath);
    mEditor.updateImagePath(path, ossPath);
  }

  private String getFileExtension(String filePath) {
    // If the path has no dot, lastIndexOf gives -1, substring(0) returns the whole path, and that
    // whole path becomes the extension.
    return filePath.substring(filePath.lastIndexOf(".") + 1);
  }

  /**
   * Each image uploads on its own. Every upload toggles the shared progress indicator, so it can
   * hide while others are still running.
   */
  private void uploadImages(ArrayList<String> paths) {
    for (int i = 0; i < paths.size(); i++) {
      uploadImage(paths.get(i));
    }
  }

  private void publish() {
    title = mTitle.getText().toString();
    List<EditData> editList = mEditor.buildEditData();
    // Checks run in order: a title is required except for type 1, then the editor must hold at
    // least one entry.
    if (TextUtils.isEmpty(title) && questionType != 1) {
      ToastUtil.show(getString(R.string.question_tips_input_title));
      mTitle.requestFocus();
      return;
    } else if (editList.size() <= 0) {
      if (questionType == 1) {
        ToastUtil.show(getString(R.string.question_tips_input_content2));
      } else {
        ToastUtil.show(getString(R.string.question_tips_input_content));
      }
      return;
    }
    // Serialized as the same EditData array that loadQuestion parses back.
    contentJson = new Gson().toJson(editList);
    Logger.debug("QuestionCeateActivity", "title: " + title + ", content: " + contentJson);
    CreateQuestion createQuestion = new CreateQuestion(contentJson, title, anonymous);
    Call<com.cydelix.sk2.data.remote.data.BaseResp<Question>> call = null;
    switch (questionType) {
      case 0:
        if (questionId > 0) {
          call = questionApi.updateQuestion(parentId, questionId, createQuestion);
        } else {
          call = questionApi.createQuestion(parentId, createQuestion);
        }
        break;
      case 1:
        if (questionId > 0) {
          call = answerApi.updateQuestion(parentId, questionId, createQuestion);
        } else {
          call = answerApi.createQuestion(parentId, createQuestion);
        }
        break;
    }
    if (call == null) return;
    showProgress(true);
    requestWithHandler(call, new SimpleRespCallback<Question> () {
      @Override
      public void onSuccess(Question TopicEdit) {
        showProgress(false);
        String msg = "";
        String msg1 = getString(R.string.topic_tips_publis_msg);
        String msg2 = getString(R.string.topic_tips_edit_msg);
        // The confirmation text depends on whether an existing question was updated or a new one
        // was created.
        if (questionId > 0) {
          msg = msg2;
        } else {
          msg = msg1;
        }
        // Confirming the dialog closes the screen.
        PromptDialogUtils.showCustomButtonDialog(QuestionCeateActivity.this, "", msg, getString(R.string.dialog_ok), new View.OnClickListener() {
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
    String msg = getString(R.string.question_tips_exitpub_msg);
    if (questionId > 0) {
      msg = getString(R.string.topic_tips_exit_msg);
    }
    PromptDialogUtils.showOkCancelDialog(this, "", msg, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Calls the superclass directly, because this class's own onBackPressed would just show
        // the dialog again.
        QuestionCeateActivity.super.onBackPressed();
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    unbinder.unbind();
    // Unregisters from the bus, ending the event delivery that onCreate registered for.
    EventBusHolder.getInstance().getBus().unregister(this);
  }

  private void readIntent(Intent intent) {
    questionId = intent.getIntExtra("extra_question_id", 0);
    parentId = intent.getIntExtra("extra_parent_id", 0);
    // Missing extras default to 0, which means create mode and type 0.
    questionType = intent.getIntExtra("extra_question_type", 0);
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus) {
    switch (view.getId()) {
      // While the title has focus, the image, feed and anonymous controls are hidden. They return
      // when focus leaves, with anonymous shown only for type 1, as in initViews.
      case R.id.et_new_title:
        if (hasFocus) {
          addFeed.setVisibility(View.GONE);
          addImage.setVisibility(View.GONE);
          anonLayout.setVisibility(View.GONE);
        } else {
          addFeed.setVisibility(View.VISIBLE);
          addImage.setVisibility(View.VISIBLE);
          if (questionType == 1) {
            anonLayout.setVisibility(View.VISIBLE);
          } else {
            anonLayout.setVisibility(View.GONE);
          }
        }
        break;
    }
  }
}
