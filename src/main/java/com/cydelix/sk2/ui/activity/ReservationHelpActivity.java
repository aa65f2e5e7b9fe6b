/*
 * Hosts a web page explaining the booking flow, with a button that submits a reservation request
 * for the current user. The activity reads its title and URL from a launch Intent in handleIntent,
 * whether built by start or carrying a URI. A reused instance re-reads them in onNewIntent. A
 * button click runs applyReservation, which shows a confirmation dialog and then calls
 * PublishApi.applyPublish. The request tag passed there is the same string onDestroy cancels, so a
 * request still pending when the screen closes is dropped.
 */
package com.cydelix.sk2.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.param.PublishApplyParams;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.net.PublishApi;
import com.cydelix.sk2.ui.web.SKWebView;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;

/**
 * 预约流程帮助页面
 */

public class ReservationHelpActivity extends TitleBarActivity implements View.OnClickListener {

    SKWebView webView;
    Button reserveVideoButton;

    /**
     * Puts title and URL into extras; handleIntent uses these only when the Intent has no data
     * URI.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, ReservationHelpActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_help);

        webView = (SKWebView) findViewById(R.id.sk_web_root);
        reserveVideoButton = (Button) findViewById(R.id.reserve_video_btn);
        // This is the only view given this activity as listener, so onClick does not need to check
        // which view was clicked.
        reserveVideoButton.setOnClickListener(this);

        showHeader();
        // Clears the title first; handleIntent sets a real one only if the Intent gives a
        // non-empty title.
        setTitleText(null);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance receives the new Intent here, so the page and title are replaced
        // rather than kept.
        handleIntent(intent);
    }

    @Override
    public void onClick(View v) {
        applyReservation();
    }

    /**
     * A data URI takes priority: its "url" and "title" query parameters are read, for example
     * ?url=...&title=Help. Without a URI, the values come from the extras written by start. An
     * empty title leaves the header as it was.
     */
    private void handleIntent(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            String url = data.getQueryParameter("url");
            webView.loadUrl(url);
            String title = data.getQueryParameter("title");
            if (!TextUtils.isEmpty(title)) {
                setTitleText(title);
            }
        } else {
            webView.loadUrl(intent.getStringExtra("extra_url"));
            String title = intent.getStringExtra("extra_title");
            if (!TextUtils.isEmpty(title)) {
                setTitleText(title);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must match the tag given to applyPublish in applyReservation, or the pending request
        // would outlive the activity.
        HttpManager.getInstance().cancelCallsWithTag("ReservationHelpActivity");
    }

    private void applyReservation() {
        // Unverified users go to showVerifyDialog and never reach the network call.
        if (UserSessionManager.getInstance().getUserInfo().isVerified()) {
            PromptDialogUtils.showOkCancelDialog(this, null, getString(R.string.reserve_surgery_make_sure_msg), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PublishApi.applyPublish("ReservationHelpActivity", new PublishApplyParams("auto"), UserSessionManager.getInstance().getToken(), new HttpManager.HttpCallback() {
                        @Override
                        public void onFailure(String TAG, Exception e) {
                            ReservationHelpActivity.this.handleHttpError(TAG, e);
                        }

                        @Override
                        public void onSuccess(String TAG, HttpResp resp) {
                            // Code 1 shows the success dialog and 100500 shows the
                            // publish_apply_area_unsepport message. Any other code goes to
                            // handleHttpCodeError with the server's errmsg.
                            if (resp.getCode() == 1) {
                                PromptDialogUtils.showSingleButtonDialog(ReservationHelpActivity.this,
                                        getString(R.string.publish_apply_success_title),
                                        getString(R.string.publish_apply_success_msg),
                                        null);
                            } else if (resp.getCode() == 100500) {
                                PromptDialogUtils.showSingleButtonDialog(ReservationHelpActivity.this,
                                        null,
                                        getString(R.string.publish_apply_area_unsepport),
                                        null);
                            } else {
                                handleHttpCodeError(TAG, resp.getCode(), resp.getErrmsg());
                            }
                        }
                    });
                }
            });
        } else {
            showVerifyDialog();
        }
    }
}
