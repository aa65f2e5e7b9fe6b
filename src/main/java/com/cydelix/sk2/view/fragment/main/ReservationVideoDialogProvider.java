/*
 * Supplies the body of a one-page dialog where the user sends a video reservation request or opens
 * a help page. The confirm button swaps its area to a progress bar and calls
 * PublishApi.applyPublish with the session token. The callback either rewrites the title and
 * message in place (codes 1 and 100500) or dismisses the dialog and passes the error to the
 * hosting TitleBarActivity. The help button resolves the API host through HttpDns, starts
 * ReservationHelpActivity and then dismisses.
 */
package com.cydelix.sk2.view.fragment.main;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.config.ServerConfig;
import com.cydelix.sk2.data.remote.HttpDns;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.param.PublishApplyParams;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.net.PublishApi;
import com.cydelix.sk2.ui.activity.ReservationHelpActivity;
import com.cydelix.sk2.ui.widget.BetterViewAnimator;
import com.cydelix.sk2.ui.widget.BlockDialog;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;

public class ReservationVideoDialogProvider implements BlockDialog.BlockDialogProvider {

    /**
     * Null when the provider was built from a context that is not a TitleBarActivity; every error
     * path checks for null before reporting through it.
     */
    private final TitleBarActivity activity;

    ReservationVideoDialogProvider(Context context) {
        if (context instanceof TitleBarActivity) {
            activity = (TitleBarActivity) context;
        } else {
            activity = null;
        }
    }

    @Override
    public int getCount() {
        // Only one page is offered, and createView does not use its position argument.
        return 1;
    }

    @Override
    public View createView(final DialogInterface dialog, final Context context, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_reservation_video, null);
        final BetterViewAnimator postBtnLayout = (BetterViewAnimator) view.findViewById(R.id.post_btn_ly);
        final TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
        final TextView msgView = (TextView) view.findViewById(R.id.dialog_msg);
        View btnView = view.findViewById(R.id.post_ok_btn);
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the progress child while the request runs. On code 1 or 100500 the whole
                // button area is then hidden, so it never goes back to the button.
                postBtnLayout.setDisplayChildId(R.id.post_progressbar);
                PublishApi.applyPublish("ReservationDialogProvide", new PublishApplyParams("auto"), UserSessionManager
                        .getInstance().getToken(), new HttpManager.HttpCallback() {
                    @Override
                    public void onFailure(String group, Exception e) {
                        // A transport failure closes the dialog first and then lets the activity
                        // report the error.
                        dialog.dismiss();
                        if (activity != null) {
                            activity.handleHttpError(group, e);
                        }
                    }

                    @Override
                    public void onSuccess(String group, HttpResp resp) {
                        // Code 1 counts as success and code 100500 as an unsupported area. Both
                        // keep the dialog open with new text and hide the buttons so the request
                        // cannot be sent again; any other code closes the dialog.
                        if (resp.getCode() == 1) {
                            LogUtils.info("ReservationDialogProvide", "[publish/apply] success");
                            titleView.setText(R.string.dialog_reservation_video_res_ok_btn);
                            msgView.setText(R.string.publish_apply_success_msg);
                            postBtnLayout.setVisibility(View.GONE);
                        } else if (resp.getCode() == 100500) {
                            titleView.setText(R.string.dialog_reservation_video_res_failure_btn);
                            msgView.setText(R.string.publish_apply_area_unsepport);
                            postBtnLayout.setVisibility(View.GONE);
                        } else {
                            dialog.dismiss();
                            if (activity != null) {
                                activity.handleHttpCodeError(group, resp.getCode(), resp.getErrmsg());
                            }
                        }
                    }
                });
            }
        });

        View helpView = view.findViewById(R.id.post_help_btn);
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String host;
                // A null result from HttpDns falls back to the plain configured host, so the help
                // URL is always built. The chosen host fills the reservation_help_web_url_path
                // format string.
                host = HttpDns.resolveHost(ServerConfig.apiHost, true);
                if (host == null) {
                    host = ServerConfig.apiHost;
                }
                ReservationHelpActivity.start(context, context.getString(R.string.dialog_reservation_video_help_btn),
                        context.getString(R.string.reservation_help_web_url_path, host));
                // The dialog closes only after the help activity has been started with the
                // dialog's context.
                dialog.dismiss();
            }
        });
        return view;
    }

    @Override
    public void bindView(View view, int position) {

    }
}
