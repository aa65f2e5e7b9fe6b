/*
 * Lets the user edit a video's title, introduction, price and tags, then sends them to the server.
 * The video arrives as a serializable intent extra set by start, and onCreate binds it into the
 * views. Tapping the title, introduction or price row opens EditTextDialog. Its OK button passes
 * the typed text back through updateItem, keyed by the row's view id, and prices are clamped to
 * the allowed range there. Tag edits reach keywords through onTagsChanged. The save button leads
 * to submitVideo, which checks the fields and then sends the tags and the title, introduction and
 * price as two separate requests.
 */
package com.cydelix.sk2.view.activity.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.net.FeedApi;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.net.PublishApi;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.VideoInfo;
import com.cydelix.sk2.entry.param.FeedSetVideokeysParams;
import com.cydelix.sk2.entry.param.PublishVerifyParams;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.widget.tagsedittext.TagsEditText;

import java.util.Collection;
import java.util.List;

public class EditVideoDetailActivity extends TitleBarActivity implements View.OnClickListener, TagsEditText.TagsListener {

    /**
     * Upper bound for a price; updateItem clamps typed values above it down to this.
     */
    private final float maxPrice = 10000;
    /**
     * Lower bound for a price, set to 50 in the constructor. Lower prices are replaced by it on
     * display and rejected by submitVideo.
     */
    private final float minPrice;

    /**
     * Created in onCreate on the main thread and used to post a delayed submitVideo on the save
     * path.
     */
    private Handler handler;

    /**
     * The video being edited, read from the intent. bindVideoInfo skips all binding when it is
     * null, while submitVideo reads its id and status.
     */
    private VideoInfo videoInfo;

    private TagsEditText tagsEditText;
    private TextView titleView;
    private TextView introView;
    private TextView priceView;
    private Button saveButton;
    /**
     * Latest tag list reported by the tag editor. It stays null until onTagsChanged first fires,
     * and submitVideo sends it as it stands.
     */
    private List<String> keywords;
    /** Set by EditTextDialog once it has been opened over this screen. */
    private boolean editing;

    /**
     * Assigns the final minPrice field, which is 50 on either branch.
     */
    public EditVideoDetailActivity() {
        if ("release".equals("release")) {
            minPrice = 50f;
        } else {
            minPrice = 50f;
        }
    }

    /**
     * Opens the editor for info, put under the same extra key that onCreate reads back with
     * getSerializableExtra.
     */
    public static void start(Context context, VideoInfo info) {
        Intent i = new Intent(context, EditVideoDetailActivity.class);
        i.putExtra("extra_video_info", info);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video_detail);
        handler = new Handler();

        showHeader();
        setTitle(R.string.video_edit_detail_title);

        // Null when the extra is missing; bindVideoInfo then leaves the views at their layout
        // defaults.
        videoInfo = (VideoInfo) getIntent().getSerializableExtra("extra_video_info");

        // Views must be found and listeners attached before bindVideoInfo writes into them.
        initViews();
        bindListeners();
        bindVideoInfo();
    }

    @Override
    public void onClick(final View v) {
        // Each edit case opens an EditTextDialog with the row's current text and the clicked view
        // id, which updateItem later uses to route the result back.
        switch (v.getId()) {
            case R.id.video_title_tv:
                // A max length of 0 makes the dialog set no length filter for the title.
                EditTextDialog.newInstance(v.getId(),
                        getString(R.string.video_edit_title),
                        titleView.getText().toString(),
                        0,
                        InputType.TYPE_CLASS_TEXT)
                        .show(getSupportFragmentManager(), "title");
                break;
            case R.id.video_introduction_tv:
                // The dialog limits the introduction to 500 characters, the same cut that
                // submitVideo applies.
                EditTextDialog.newInstance(v.getId(),
                        getString(R.string.video_edit_introduction),
                        introView.getText().toString(),
                        500,
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                        .show(getSupportFragmentManager(), "intro");
                break;
            case R.id.set_video_price:
                // The dialog starts from the displayed, formatted price and opens a decimal number
                // keyboard.
                EditTextDialog.newInstance(v.getId(),
                        getString(R.string.video_edit_price),
                        priceView.getText().toString(),
                        0,
                        InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                        .show(getSupportFragmentManager(), "price");
                break;
            case R.id.save_and_publish_btn:
                // Unparseable text leaves 0 here; submitVideo parses the price text again on its
                // own.
                float price = 0;
                try {
                    price = Float.valueOf(priceView.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                if (price < minPrice && price > maxPrice) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            submitVideo();
                        }
                    }, 800);
                } else {
                    submitVideo();
                }
                break;
        }
    }

    /**
     * Looks up the views and makes this activity the tag editor's listener. The price row's click
     * listener is attached here, the other rows' in bindListeners.
     */
    private void initViews() {
        tagsEditText = (TagsEditText) findViewById(R.id.tagsEditText);
        tagsEditText.setTagsListener(this);
        tagsEditText.setTagsWithSpacesEnabled(true);
        tagsEditText.setThreshold(1);

        titleView = (TextView) findViewById(R.id.video_title_tv);
        introView = (TextView) findViewById(R.id.video_introduction_tv);
        priceView = (TextView) findViewById(R.id.video_price_tv);
        findViewById(R.id.set_video_price).setOnClickListener(this);
        saveButton = (Button) findViewById(R.id.save_and_publish_btn);
    }

    private void bindListeners() {
        saveButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        introView.setOnClickListener(this);
    }

    /**
     * Copies the video's fields into the views and skips empty values, so the layout defaults stay
     * in place.
     */
    private void bindVideoInfo() {
        if (videoInfo != null) {
            String title = videoInfo.getTitle();
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }

            String description = videoInfo.getDescription();
            if (!TextUtils.isEmpty(description)) {
                introView.setText(description);
                introView.setTextColor(getResources().getColor(R.color.color_grey_666666));
            } else {
                // An empty description shows the hint string as the view's hint, in a lighter
                // grey, and leaves the text empty. The darker grey marks actual content.
                introView.setHint(R.string.video_edit_introduction_hint);
                introView.setHintTextColor(getResources().getColor(R.color.color_grey_c3c3c3));
            }

            // A stored price below minPrice is shown as minPrice, e.g. 20 is displayed as the
            // formatted 50. No upper clamp is applied here, unlike in updateItem.
            float price = videoInfo.getPrice();
            if (Float.compare(price, minPrice) < 0) {//如果这个价格小于最小价格
                priceView.setText(CommonUtils.formatPrice(minPrice));
            } else {
                priceView.setText(CommonUtils.formatPrice(price));
            }

            List<String> keys = videoInfo.getKeys();
            // The tag editor is filled only when the list has at least one entry.
            if (keys != null && keys.size() > 0) {
                tagsEditText.setTags(keys.toArray(new String[keys.size()]));
            }

            // Status 1 switches the button to the save label. The same status later makes a
            // successful save close the screen at once instead of showing a dialog.
            if (videoInfo.getStatus() == 1) {
                saveButton.setText(R.string.video_edit_save);
            }
        }
    }

    /**
     * Validates the fields, then fires the tag request and the publish request. Only the publish
     * callbacks hide the progress indicator and decide whether to finish the screen.
     */
    private void submitVideo() {
        showProgress(true);

        String title = titleView.getText().toString();
        String intro = introView.getText().toString();
        // Trims the introduction to 500 characters, e.g. 620 typed characters become the first
        // 500.
        if (intro.length() > 500) {
            intro = intro.substring(0, 500);
        }
        // Unparseable text keeps this default of minPrice, which passes the price check below.
        float price = minPrice;
        try {
            price = Float.valueOf(priceView.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        //校验下 标题和简介是否为空
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(intro)
                || price < minPrice) {
            // Hides the progress shown on entry before the error dialog; no request is sent on
            // this path.
            showProgress(false);
            PromptDialogUtils.showSingleButtonDialog(this, null, getString(R.string.dialog_msg_ipt_error), null);
            return;
        }
        // keywords is null here if the tag editor never reported a change.
        FeedSetVideokeysParams feedSetVideokeysParams = new FeedSetVideokeysParams();
        feedSetVideokeysParams.setVid(videoInfo.getId());
        feedSetVideokeysParams.setKeys(keywords);
        //首先调用设置标签的接口
        FeedApi.setVideoKeys("EditVideoDetailActivity", feedSetVideokeysParams, UserSessionManager.getInstance().getToken(),
                new HttpManager.HttpCallback() {
                    @Override
                    public void onFailure(String tag, Exception e) {
                        // A failed tag request is reported, but progress stays shown until the
                        // publish request ends.
                        EditVideoDetailActivity.this.handleHttpError(tag, e);
                    }

                    @Override
                    public void onSuccess(String tag, HttpResp response) {
                        // Only a response code of 1 counts as success. Other codes go to
                        // handleHttpCodeError, and success needs no further step.
                        if (response.getCode() != 1) {
                            EditVideoDetailActivity.this.handleHttpCodeError(tag, response.getCode(), response.getErrmsg());
                            return;
                        }
                    }
                });

        PublishVerifyParams params = new PublishVerifyParams(videoInfo.getId(), 1, title, intro, price);

        // Sent right after the tag request without waiting for its callback.
        PublishApi.verifyPublish("EditVideoDetailActivity", params, UserSessionManager.getInstance().getToken(),
                new HttpManager.HttpCallback() {
                    @Override
                    public void onFailure(String tag, Exception e) {
                        // Progress is hidden before the error is reported.
                        showProgress(false);
                        EditVideoDetailActivity.this.handleHttpError(tag, e);
                    }

                    @Override
                    public void onSuccess(String tag, HttpResp response) {
                        showProgress(false);
                        // Only a response code of 1 counts as success; other codes are reported
                        // and stop here.
                        if (response.getCode() != 1) {
                            EditVideoDetailActivity.this.handleHttpCodeError(tag, response.getCode(), response.getErrmsg());
                            return;
                        }

                        // With status 1 the screen closes at once. Otherwise a success dialog is
                        // shown, and its button closes the screen.
                        if (videoInfo.getStatus() == 1) {
                            EditVideoDetailActivity.this.finish();
                        } else {
                            PromptDialogUtils.showSingleButtonDialog(EditVideoDetailActivity.this,
                                    getString(R.string.video_edit_save_success_title),
                                    getString(R.string.video_edit_save_success),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            EditVideoDetailActivity.this.finish();
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Receives a dialog result keyed by the view id given to EditTextDialog. Title and
     * introduction are written as typed. A price is parsed and clamped to minPrice..maxPrice, and
     * unparseable text becomes 0 and so minPrice. For example, 12000 shows as 10000, 30 shows as
     * 50, and 99.5 is kept and formatted by CommonUtils.
     */
    public void updateItem(int id, String value) {
        switch (id) {
            case R.id.video_title_tv:
                titleView.setText(value);
                break;
            case R.id.video_introduction_tv:
                introView.setText(value);
                break;
            case R.id.set_video_price:
                float price = 0;
                try {
                    price = Float.parseFloat(value);
                } catch (NumberFormatException ignore) {
                }
                if (price < minPrice) {
                    priceView.setText(CommonUtils.formatPrice(minPrice));
                } else if (price > maxPrice) {
                    priceView.setText(CommonUtils.formatPrice(maxPrice));
                } else {
                    priceView.setText(CommonUtils.formatPrice(price));
                }
                break;
        }
    }

    /**
     * Called by EditTextDialog when it builds its view.
     */
    void setEditing(boolean editing) {
        this.editing = editing;
    }

    @Override
    public void onTagsChanged(Collection<String> tags) {
        // Stores the reported collection as a List; it is read when saving.
        keywords = (List<String>) tags;
    }

    @Override
    public void onEditFinished() {

    }

    /**
     * Single-field editor dialog. Its settings live in the arguments bundle, so they come back
     * when the fragment is recreated. It casts its host to EditVideoDetailActivity, so it must be
     * shown from that activity.
     */
    public static final class EditTextDialog extends DialogFragment {

        private String title;
        private String message;
        private int maxLength;//文本最大长度
        private int inputType;//text的类型
        private int itemId;

        /**
         * Packs the parameters under the keys that onCreate reads back. A maxLength of 0 or less
         * disables the length filter.
         */
        static EditTextDialog newInstance(int id, String title, String message, int maxLength, int inputType) {
            EditTextDialog f = new EditTextDialog();
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("msg", message);
            bundle.putInt("maxlength", maxLength);
            bundle.putInt("type", inputType);
            bundle.putInt("item", id);
            f.setArguments(bundle);
            return f;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            title = getArguments().getString("title");
            message = getArguments().getString("msg");
            maxLength = getArguments().getInt("maxlength");
            inputType = getArguments().getInt("type");
            itemId = getArguments().getInt("item");
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Drops the dialog's own title bar; the layout supplies its own title view.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            View contentView = inflater.inflate(R.layout.edit_video_item_dialog, null);
            TextView titleTV = (TextView) contentView.findViewById(R.id.dialog_title);
            final EditText editText = (EditText) contentView.findViewById(R.id.msg_edit);

            titleTV.setText(title);
            // setRawInputType picks the keyboard type without replacing the field's key listener.
            editText.setRawInputType(inputType);
            editText.setText(message);
            if (maxLength > 0)
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            ((EditVideoDetailActivity) getActivity()).setEditing(true);
            contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the dialog and discards the typed text.
                    EditTextDialog.this.dismiss();
                }
            });
            contentView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog and hands the typed text to the host with the item id, so
                    // updateItem can route it to the right row.
                    EditTextDialog.this.dismiss();
                    ((EditVideoDetailActivity) getActivity()).updateItem(itemId, editText.getText().toString());
                }
            });

            return contentView;
        }
    }
}
