/*
 * Reacts to system download broadcasts. When the download whose id was saved through DownloadUtils
 * finishes, it asks SystemDownloadManager for that download's status. On success it resolves the
 * file Uri and hands it to DownloadUtils.installApk; otherwise it shows a short toast. A click on
 * the download notification opens the system downloads list instead. SystemDownloadManager.enqueue
 * saves the id before the broadcast can arrive.
 */
package com.cydelix.sk2.download.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import timber.log.Timber;

import com.cydelix.sk2.download.task.DownloadUtils;
import com.cydelix.sk2.download.task.SystemDownloadManager;

public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            long downloadId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Completion broadcasts arrive for every download on the device, so only the id stored
            // at enqueue time is acted on and all others are ignored.
            if (downloadId == DownloadUtils.getDownloadId(context)) {
                Timber.d("download complete. downloadId is " + downloadId, new Object[0]);
                // install
                if (SystemDownloadManager.getInstance().getStatus(context, downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
                    installDownloadedApk(context, downloadId);
                } else {
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
            // 在广播接收器中向启动一个Activity
            // 需要设置Intent 属性
            Intent newintent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            // A receiver's context has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            newintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(newintent);
        }
    }

    private static void installDownloadedApk(Context context, long downloadId) {
        DownloadManager downloader = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);

        Uri downloadFileUri = downloader.getUriForDownloadedFile(downloadId);
        // getUriForDownloadedFile returns null when the download did not succeed, so this is a
        // second failure check after the status test.
        if (downloadFileUri != null) {
            Timber.i("apk file location " + downloadFileUri.getPath());
            DownloadUtils.installApk(context, downloadFileUri);
        } else {
            Timber.e("download failed", new Object[0]);
            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
        }
    }

}
