/*
 * Turns a DownloadRequest into a platform DownloadManager.Request, enqueues it and records the
 * returned id through DownloadUtils.saveDownloadId. InstallReceiver uses that id to recognise the
 * completion broadcast. The same lazily created singleton also answers status and percentage
 * queries by id. Each query opens a cursor on the platform download table and closes it in a
 * finally block before returning. The DownloadManager handle is fetched once and reused.
 */
package com.cydelix.sk2.download.task;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

/**
 * 系统下载任务管理器
 */
public class SystemDownloadManager {

    private static SystemDownloadManager instance;

    private DownloadManager downloadManager;

    private SystemDownloadManager() {

    }

    public static SystemDownloadManager getInstance() {
        if (instance == null) {
            instance = new SystemDownloadManager();
        }
        return instance;
    }

    /**
     * Cached after the first call; going through the application context keeps the service handle
     * independent of the short-lived component that passed it in.
     */
    public DownloadManager getDownloadManager(Context context) {
        if (this.downloadManager == null) {
            this.downloadManager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        return downloadManager;
    }

    public long enqueue(DownloadRequest request) {
        Uri uri = Uri.parse(request.getUrl());
        DownloadManager.Request req = new DownloadManager.Request(uri);
        req.setAllowedNetworkTypes(request.getAllowedNetworkTypes());
        req.setAllowedOverRoaming(request.isAllowedOverRoaming());
        if (request.isAllowScanning()) {
            req.allowScanningByMediaScanner();
        }
        // Keeps the notification shown while downloading and after completion, so the user can see
        // and tap the finished download.
        req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        req.setVisibleInDownloadsUi(request.isVisibleInDownloadsUi());
        // The file lands in the public Downloads directory under getFileName, which falls back to
        // the last url segment.
        req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, request.getFileName());
        req.setTitle(request.getTitle());
        req.setDescription(request.getDescription());
        DownloadManager downloadManager = getDownloadManager(request.getContext());
        long downloadId = downloadManager.enqueue(req);
        // The id is saved before returning so InstallReceiver's id comparison can match when the
        // completion broadcast fires.
        DownloadUtils.saveDownloadId(request.getContext(), downloadId);
        return downloadId;
    }

    public Uri getUriForDownloadedFile(Context context, long id) {
        return getDownloadManager(context).getUriForDownloadedFile(id);
    }

    public int getStatus(Context context, long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = getDownloadManager(context).query(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int statusIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
                    int status = cursor.getInt(statusIndex);
                    return status;
                }
            } finally {
                cursor.close();
            }
        }
        // Returns -1 when the cursor is null or has no row for this id; no DownloadManager STATUS_
        // constant equals -1, so a STATUS_SUCCESSFUL check fails.
        return -1;
    }

    public int getProgress(Context context, long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);

        Cursor cursor = getDownloadManager(context).query(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    // total size is unknown until the download has started
                    if (total <= 0) {
                        // Returning here also keeps the division below from dividing by zero.
                        return 0;
                    }
                    // The multiplication is done in long before dividing, e.g. 3,500,000 of
                    // 7,000,000 bytes gives 350,000,000 / 7,000,000 = 50.
                    return (int) (cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)) * 100
                            / total);
                }
            } finally {
                cursor.close();
            }
        }
        return 0;
    }

}
