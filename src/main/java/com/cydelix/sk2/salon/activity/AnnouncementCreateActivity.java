/*
 * Screen for writing a salon announcement, either creating a new one or editing an existing one
 * passed in the launch intent. onCreate reads the salon id and the optional old announcement, and
 * the presence of the old announcement decides edit mode. Edit mode picks the title, pre-fills
 * text and topic, and later chooses the update call instead of the create call. The topic is
 * chosen on a separate list screen whose result updates topicId. Requests run on the io scheduler
 * and deliver on the main thread, and each subscription is tracked in a composite disposable that
 * onDestroy disposes.
 */
package com.cydelix.sk2.salon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.api.SalonApi;
import com.cydelix.sk2.data.remote.observer.function.RespUnwrapper;
import com.cydelix.sk2.data.remote.observer.BaseObserver;
import com.cydelix.sk2.data.remote.data.modul.Announcement;
import com.cydelix.sk2.data.remote.data.request.CreateAnnouncement;
import com.cydelix.sk2.util.KeyboardUtil;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.component.ToastUtil;

import io.reactivex.Single;

/**
 * 创建公告
 */

public class AnnouncementCreateActivity extends TitleBarActivity implements TextWatcher, View.OnClickListener,
        KeyboardUtil.KeyboardListener {

    /**
     * One service instance per activity, shared by the create and update requests.
     */
    private SalonApi apiService = ApiClient.createService(SalonApi.class);

    /**
     * Collects every request subscription so onDestroy can dispose them all at once and stop
     * callbacks reaching a destroyed activity.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @BindView(R.id.edit_announcement)
    EditText announcement;

    @BindView(R.id.topic)
    TextView topic;

    @BindView(R.id.max_length_hint)
    TextView lengthHint;

    /**
     * Handle returned by watchKeyboard; onDestroy releases it.
     */
    private KeyboardUtil.KeyboardHandle inputHelper;

    @BindString(R.string.select_topic)
    String unSelectTxt;

    private int salonId;
    /**
     * Non-null only in edit mode; isEditMode checks exactly this.
     */
    private Announcement oldAnnouncement;
    /**
     * Stays 0 until a topic is loaded from the old announcement or picked; it is sent as-is in the
     * request.
     */
    private int topicId;

    /**
     * Create mode: only the salon id extra is set, so oldAnnouncement will be null in onCreate.
     */
    public static void startCreate(Activity activity, int salonId, int requestCode) {
        Intent intent = new Intent(activity, AnnouncementCreateActivity.class);
        intent.putExtra("extra_salon", salonId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Edit mode: the announcement travels as a Parcelable extra, which onCreate reads back with
     * getParcelableExtra.
     */
    public static void startEdit(Activity activity, int salonId, Announcement announcement, int requestCode) {
        Intent intent = new Intent(activity, AnnouncementCreateActivity.class);
        intent.putExtra("extra_salon", salonId);
        intent.putExtra("extra_old_announcement", announcement);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salon_announcement_create);
        ButterKnife.bind(this);
        inputHelper = KeyboardUtil.watchKeyboard(this, this);
        salonId = getIntent().getIntExtra("extra_salon", 0);
        // A missing salon id extra yields the default 0, which is treated as invalid.
        if (salonId == 0) {
            ToastUtil.show("");
            // finish only schedules closing the screen; the rest of onCreate still runs in this
            // call.
            finish();
        }
        oldAnnouncement = getIntent().getParcelableExtra("extra_old_announcement");
        setTitle(isEditMode() ? R.string.title_edit_announcement : R.string.title_create_announcement);
        setRightText(View.VISIBLE, R.string.publish_btn, this);
        showHeader();
        announcement.addTextChangedListener(this);
        // The topic is optional, so without one the topic view keeps its default text and topicId
        // stays 0.
        if (isEditMode()) {
            if (oldAnnouncement.getTopic() != null) {
                topic.setText(oldAnnouncement.getTopic().getTitle());
                topicId = oldAnnouncement.getTopic().getId();
            }
            // The text listener is already attached, so setting a non-empty old message triggers
            // afterTextChanged and enables the publish button.
            announcement.setText(oldAnnouncement.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        inputHelper.release();
        disposables.dispose();
    }

    /**
     * Handles both the title-bar publish button, registered through setRightText, and the topic
     * button, bound through the click binding; the two are told apart by view id.
     */
    @Override
    @OnClick(R.id.select_topic_btn)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_text:
                // Sends the current text and topicId; edit mode updates the existing announcement
                // by its id, otherwise a new one is created.
                CreateAnnouncement param = new CreateAnnouncement(announcement.getText().toString(), topicId);
                subscribeRequest(isEditMode() ? updateAnnouncement(param) : createAnnouncement(param));
                break;
            case R.id.select_topic_btn:
                // Request code 101 must match the check in onActivityResult; the current topicId
                // is passed along with the salon.
                SalonThemePartyListActivity.startForSelect(this, 101, "", salonId, topicId);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful picker result carrying data is handled; cancelling leaves the previous
        // topic untouched.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {
            // A missing id extra resets topicId to 0, and an empty title falls back to the
            // select-topic prompt, so a result with no title shows the prompt again.
            topicId = data.getIntExtra("extra_topic_id", 0);
            String topicTitle = data.getStringExtra("Extra_topic_title");
            if (TextUtils.isEmpty(topicTitle)) {
                topic.setText(unSelectTxt);
            } else {
                topic.setText(topicTitle);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Whitespace-only text counts as non-empty here; deleting the last character disables
     * publishing again.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0)
            setRightTextEnabled(true);
        else {
            setRightTextEnabled(false);
        }
    }

    /**
     * Shows the length hint only while the soft keyboard is visible; the height is not used.
     */
    @Override
    public void onKeyboardChanged(boolean show, int height) {
        if (show)
            lengthHint.setVisibility(View.VISIBLE);
        else
            lengthHint.setVisibility(View.GONE);
    }

    /**
     * Uses oldAnnouncement's id, so it is only called in edit mode; RespUnwrapper maps the
     * response to its Announcement, and delivery on the main thread lets the observer touch views.
     */
    private Single<Announcement> updateAnnouncement(CreateAnnouncement param) {
        return apiService.updateAnnouncement(salonId, oldAnnouncement.getId(), param)
                .map(new RespUnwrapper<Announcement>())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Same chain as updateAnnouncement, without an existing announcement id.
     */
    private Single<Announcement> createAnnouncement(CreateAnnouncement param) {
        return apiService.createAnnouncement(salonId, param)
                .map(new RespUnwrapper<Announcement>())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    private void subscribeRequest(Single<Announcement> observable) {
        io.reactivex.disposables.Disposable disposable = observable.subscribeWith(new BaseObserver<Announcement>(this) {
            @Override
            protected void onRequestStart() {
                showProgress(true);
            }

            // Hides progress whatever flag is passed in.
            @Override
            public void setLoading(boolean loading) {
                showProgress(false);
            }

            @Override
            public void onData(Announcement item) {
                // Shown on success in both create and edit mode; its button closes the screen.
                PromptDialogUtils.showSingleButtonDialog(AnnouncementCreateActivity.this,
                        null,
                        getString(R.string.create_success),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnnouncementCreateActivity.this.finish();
                            }
                        }
                );
            }

            @Override
            public boolean handleError(Throwable error) {
                return false;
            }
        });
        // Tracked so onDestroy disposes it if the request is still running.
        disposables.add(disposable);
    }

    private boolean isEditMode() {
        return oldAnnouncement != null;
    }
}
