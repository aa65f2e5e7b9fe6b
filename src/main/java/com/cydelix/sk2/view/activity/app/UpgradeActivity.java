/*
 * Drives an app upgrade from a passed UpgradeContent. It shows an upgrade dialog; on "now" it
 * enqueues a download with DownloadDispatcher and shows a progress dialog fed by download
 * callbacks. The downloadListener field acts as a gate: it points at downloadCallback while the
 * progress dialog is alive and is cleared when that dialog is dismissed, after which callbacks are
 * ignored. A successful download closes everything, while a failed one removes the system download
 * and offers the update web page instead. Forced upgrades make the progress and error dialogs
 * non-cancelable, and every exit runs through finish without a transition.
 */
package com.cydelix.sk2.view.activity.app;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.download.task.DownloadRequest;
import com.cydelix.sk2.download.task.DownloadRequest.DownloadListener;
import com.cydelix.sk2.download.task.DownloadDispatcher;
import com.cydelix.sk2.download.task.DownloadUtils;
import com.cydelix.sk2.download.task.SystemDownloadManager;
import com.cydelix.sk2.entry.notify.Content.UpgradeContent;
import com.cydelix.sk2.ui.dialog.UpgradeDialog;

/**
 * 升级
 */
public class UpgradeActivity extends AppCompatActivity {

    /**
     * Null until createProgressDialog assigns downloadCallback, and null again once the progress
     * dialog is dismissed; the callbacks check it before touching any view.
     */
    private DownloadListener downloadListener = null;

    private final DownloadListener downloadCallback = new DownloadListener() {
        @Override
        public void onProgress(int percent) {
            if (downloadListener == null) {
                return;
            }
            updateProgress(percent);
        }

        @Override
        public void onStatusChanged(int status) {
            if (downloadListener == null) {
                return;
            }
            // Paused and pending share one message; success dismisses the dialog and closes the
            // activity; failure and any unlisted status go to the error path.
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                    progressStatus.setText(R.string.system_download_paused);
                    break;
                case DownloadManager.STATUS_RUNNING:
                    progressStatus.setText(R.string.system_download_run);
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    progressDialog.dismiss();
                    finish();
                    break;
                case DownloadManager.STATUS_FAILED:
                    showDownloadError();
                    break;
                default:
                    showDownloadError();
                    break;
            }
        }
    };
    private UpgradeContent upgradeContent;
    private SharedPreferences prefs;

    private Dialog progressDialog;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView progressStatus;
    private Dialog errorDialog;

    public static void start(Context context, UpgradeContent upgradeContent) {
        Intent intent = new Intent(context, UpgradeActivity.class);
        // NEW_TASK lets callers start this from a non-activity context; NO_ANIMATION pairs with
        // the zero transition in finish.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("extra_upgrade_info", upgradeContent);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        upgradeContent = getIntent().getParcelableExtra("extra_upgrade_info");

        // Without the upgrade extra there is nothing to show, so the activity closes at once.
        if (upgradeContent == null) {
            finish();
        } else {
            prefs = UpgradeActivity.this
                    .getSharedPreferences("prof_upgrade_config", Context.MODE_PRIVATE);
            // The latest version code and the current time are saved as soon as the offer appears,
            // whichever button the user picks later.
            prefs.edit()
                    .putString("key_upgrade_cancel_version", upgradeContent.getLatestVersionCode())
                    .putLong("key_upgrade_cancel_time", System.currentTimeMillis())
                    .apply();

            View progressView = LayoutInflater.from(this)
                    .inflate(R.layout.dlg_download, null);
            progressBar = (ProgressBar) progressView.findViewById(R.id.progressbar);
            progressText = (TextView) progressView.findViewById(R.id.progress_txt);
            progressStatus = (TextView) progressView.findViewById(R.id.progress_status);
            // The progress dialog must be built here, before any download starts, because building
            // it sets the downloadListener that startDownload passes to the request.
            progressDialog = createProgressDialog(upgradeContent.isForced(), progressView);

            createUpgradeDialog(upgradeContent).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private Dialog createUpgradeDialog(final UpgradeContent upgradeContent) {
        final UpgradeDialog dialog = new UpgradeDialog(this);
        dialog.setUpgradeContent(upgradeContent);
        dialog.setNowClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download is enqueued before the progress dialog is shown; "later" and cancel
                // both just close the activity.
                startDownload();
                progressDialog.show();
            }
        });

        dialog.setLaterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        return dialog;
    }

    private Dialog createProgressDialog(boolean forceUpgrade, View contentView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(contentView);
        // A forced upgrade cannot cancel the progress dialog; otherwise cancelling it finishes the
        // activity.
        builder.setCancelable(!forceUpgrade);
        downloadListener = downloadCallback;
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the gate on any dismissal (success, error or cancel) turns later
                // download callbacks into no-ops.
                downloadListener = null;
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void startDownload() {
        String downloadUrl = upgradeContent.getDownloadPath();

        DownloadRequest request = new DownloadRequest.Builder(this)
                .title(getResources().getString(R.string.app_name))
                .description(getString(R.string.system_download_description))
                .url(downloadUrl)
                .listener(downloadListener)
                .build();
        DownloadDispatcher.getInstance().enqueue(request);
    }

    private void updateProgress(int progress) {
        // Example: 42 becomes the text "42%" and a bar value of 42.
        progressText.setText(String.valueOf(progress) + "%");
        progressBar.setProgress(progress);
    }

    private void showDownloadError() {
        // Removes the download whose id DownloadUtils reports, then dismisses the progress dialog,
        // which also clears the listener gate.
        long downloadId = DownloadUtils.getDownloadId(this);
        SystemDownloadManager.getInstance().getDownloadManager(this).remove(downloadId);

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The error dialog is created once and shown only if not already visible, so repeated
        // failure callbacks don't stack dialogs.
        if (errorDialog == null) {
            errorDialog = createErrorDialog();
        }
        if (!errorDialog.isShowing()) {
            errorDialog.show();
        }
    }

    private Dialog createErrorDialog() {
        final Uri updatePage = Uri.parse(upgradeContent.getUpdatePageUrl());
        final Intent intent = new Intent(Intent.ACTION_VIEW, updatePage);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.system_download_error_msg);

        // Forced upgrades get no cancel button and cannot be cancelled, leaving only the button
        // that opens the update page; otherwise a cancel button finishes the activity.
        if (upgradeContent.isForced()) {
            builder.setCancelable(false);
        } else {
            builder.setCancelable(true);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }

        builder.setPositiveButton(R.string.activity_upgrade_skip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If no app handles the page link, the exception is swallowed; the dialog still
                // dismisses, and its dismiss listener finishes the activity.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {

                }
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void finish() {
        super.finish();
        // Zero transitions, so closing, like opening, has no animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // A back press that reaches the activity closes it directly.
        finish();
    }
}
