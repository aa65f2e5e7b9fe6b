/*
 * enqueue hands the request to SystemDownloadManager and posts a polling Runnable to the main
 * Looper. Each run reads status and progress for the returned id, tells the listener, and reposts
 * itself a second later until a final status. The id is returned at once, before the first poll
 * has run.
 */
package com.cydelix.sk2.download.task;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Hands a DownloadRequest to the system download manager and reports its progress and status to
 * the request's listener, polled once a second on the main thread until it succeeds or fails.
 */
public class DownloadDispatcher {

    private static final long POLL_INTERVAL = 1000;

    private static DownloadDispatcher instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static DownloadDispatcher getInstance() {
        if (instance == null) {
            instance = new DownloadDispatcher();
        }
        return instance;
    }

    public long enqueue(final DownloadRequest request) {
        final long downloadId = SystemDownloadManager.getInstance().enqueue(request);
        handler.post(new Runnable() {
            // Kept inside each Runnable, so every download tracks its own previous status: a
            // status change is reported once, while progress is reported on every poll.
            private int lastStatus = 0;

            @Override
            public void run() {
                Context context = request.getContext();
                int status = SystemDownloadManager.getInstance().getStatus(context, downloadId);
                DownloadRequest.DownloadListener listener = request.getListener();
                if (listener != null) {
                    listener.onProgress(SystemDownloadManager.getInstance().getProgress(context, downloadId));
                    if (status != lastStatus) {
                        listener.onStatusChanged(status);
                    }
                }
                lastStatus = status;
                // Polling stops on success, on failure or on -1; any other status reposts this
                // same Runnable, so one download never has two polls queued.
                if (status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED && status != -1) {
                    handler.postDelayed(this, POLL_INTERVAL);
                }
            }
        });
        return downloadId;
    }
}
