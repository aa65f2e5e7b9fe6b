/*
 * Form for creating a salon, or editing one passed as "extra_salon", with a title and a
 * description. Submission goes through the title bar's right text, which sends a CreateSalon
 * request through createSalon or, for an existing salon, through updateSalon with its id. The
 * salon returned by the server is sent back under "extra_salon" with RESULT_OK, and the screen
 * closes.
 */
package com.cydelix.sk2.salon.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserInfoCache;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.RespCallback;
import com.cydelix.sk2.data.remote.api.SalonApi;
import com.cydelix.sk2.data.remote.data.modul.Salon;
import com.cydelix.sk2.data.remote.data.request.CreateSalon;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.component.ToastUtil;

/**
 * 创建沙龙；传入被驳回的沙龙时修改后重新提交。沙龙的科室取当前用户的科室。
 * 成功后以 "extra_salon" 返回服务端的沙龙。
 */
public class SalonCreateActivity extends TitleBarActivity implements View.OnClickListener {

    @BindView(R.id.salon_create_title)
    EditText titleEdit;
    @BindView(R.id.salon_create_description)
    EditText descriptionEdit;

    private Salon salon;
    private SalonApi salonApi = ApiClient.createService(SalonApi.class);

    public static void start(Context context) {
        context.startActivity(new Intent(context, SalonCreateActivity.class));
    }

    /**
     * Edit entry point: it is started for a result so the caller receives the updated salon, while
     * the plain start above gets no result.
     */
    public static void start(Activity activity, Salon salon, int requestCode) {
        Intent intent = new Intent(activity, SalonCreateActivity.class);
        intent.putExtra("extra_salon", (android.os.Parcelable) salon);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salon_create);
        ButterKnife.bind(this);
        showHeader();
        // A null salon selects create mode here and in onClick.
        salon = getIntent().getParcelableExtra("extra_salon");
        setTitle(salon == null ? R.string.salon_create_title : R.string.salon_edit_title);
        setRightText(View.VISIBLE, R.string.salon_create_submit, this);

        if (salon != null) {
            titleEdit.setText(salon.getTitle());
            descriptionEdit.setText(salon.getDescription());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the right title text is wired to this listener, so every click is a submit.
        String title = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.show(getString(R.string.salon_create_name_empty));
            return;
        }
        UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        // Falls back to section 0 when no user info is cached.
        int sectionId = userInfo != null ? userInfo.getSection() : 0;
        CreateSalon request = new CreateSalon(title, sectionId, descriptionEdit.getText().toString().trim());
        // The same request body serves both calls; only the endpoint and, for edits, the salon id
        // differ.
        request(salon == null ? salonApi.createSalon(request) : salonApi.updateSalon(salon.getId(), request),
                new RespCallback<Salon>() {
                    @Override
                    public void onStart() {
                        showProgress(true);
                    }

                    @Override
                    public void onStateChanged(State state) {
                        // Any state change ends the progress shown in onStart, whether the call
                        // succeeded or failed.
                        showProgress(false);
                    }

                    @Override
                    public void onSuccess(Salon data) {
                        // The create_success toast is shown for edits too.
                        ToastUtil.show(getString(R.string.create_success));
                        Intent result = new Intent();
                        result.putExtra("extra_salon", (android.os.Parcelable) data);
                        setResult(RESULT_OK, result);
                        finish();
                    }
                });
    }
}
