/*
 * Queues file downloads and keeps at most two DownloadTasks in taskMap at once, relaying their
 * events to one listener on the main thread. addTask puts a DownloadInfo on taskList unless its
 * target file already exists or its URL is already queued. scheduleTasks moves at most one queued
 * entry into taskMap, keyed by URL, and starts every task there that is not running. Each task
 * reports through the handler, which calls the listener, drops finished or cancelled entries from
 * both collections and schedules again, so the queue advances as slots free up.
 */
package com.cydelix.sk2.download;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cydelix.sk2.app.SKApp;
import com.cydelix.sk2.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 文件下载管理器
 */
public class DownloadManager2 {

    private static DownloadManager2 instance;
    /**
     * Queued downloads in insertion order. An entry leaves only on a complete or cancel message,
     * or through cancelAll.
     */
    private List<DownloadInfo> taskList = null;
    /**
     * Tasks holding a slot, keyed by URL. Its size is what maxConcurrent limits.
     */
    private Map<String, DownloadTask> taskMap;
    private DownloadListener listener = null;

    private String cachePath;

    //最大并发数
    private final int maxConcurrent = 2;
    /**
     * Bound to the main looper. DownloadTask posts what codes 1 to 4.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DownloadInfo info = (DownloadInfo) msg.obj;
            long count;

            switch (msg.what) {
                case 1: //下载中
                    // arg1 is progress times 10000, so 5000 means half the bytes. It reaches the
                    // listener unchanged, as a float.
                    count = msg.arg1;
                    if (listener != null) {
                        listener.onProgress(count, info);
                    }
                    break;
                case 2: //下载完成
                    if (listener != null) {
                        listener.onComplete(info);
                    }
                    // Removing the entry from both collections frees its slot before scheduleTasks
                    // runs below.
                    taskList.remove(info);
                    taskMap.remove(info.getUrl());
                    break;
                // A paused task stays in taskMap and keeps its slot. Because reset leaves running
                // false, startTasks starts it again from the scheduleTasks call below.
                case 3: //暂停下载
                    if (listener != null) {
                        listener.onPause(info);
                    }
                    break;
                case 4: //取消下载
                    if (listener != null) {
                        listener.onCancel(info);
                    }
                    taskList.remove(info);
                    taskMap.remove(info.getUrl());

                    break;
            }

            // Runs after every message, including progress, so each progress update also rechecks
            // for a free slot.
            scheduleTasks();
        }
    };

    private DownloadManager2() {
        taskList = new ArrayList<>();
        taskMap = new HashMap<>();
    }

    public static DownloadManager2 getInstance() {
        if (instance == null) {
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    instance = new DownloadManager2();
                }
            }
        }
        return instance;
    }

    public synchronized void scheduleTasks() {
        // Moves at most one entry per call, and only while fewer than maxConcurrent tasks hold
        // slots.
        if ((taskMap.size() < maxConcurrent) && (taskList.size() > 0)) {
            DownloadInfo info = null;
            for (int i = 0; i < taskList.size(); i++) {
                info = taskList.get(i);
                if (info.getState() == -1) { //初始化状态
                    break;
                }
            }

            if (info != null) {
                DownloadTask downloadTask = new DownloadTask(info, handler);
                // Keeps a new task from replacing the one already held for the same URL.
                if (!taskMap.containsKey(info.getUrl())) {
                    taskMap.put(info.getUrl(), downloadTask);
                }
            }
        }

        // Runs even when nothing was moved, so any task in taskMap that is not running gets
        // started.
        startTasks();
    }

    private synchronized void startTasks() {
        Iterator<DownloadTask> iterator = taskMap.values().iterator();
        DownloadTask task = null;
        while (iterator.hasNext()) {
            task = iterator.next();
            if (!task.isRunning()) {
                task.start();
            }
        }
    }

    public void cancelAll() {
        // Clears both collections immediately rather than waiting for each task's cancel message.
        // Messages that arrive later remove nothing and call scheduleTasks with an empty queue.
        taskList.clear();
        Iterator<DownloadTask> iterator = taskMap.values().iterator();
        DownloadTask task = null;
        while (iterator.hasNext()) {
            task = iterator.next();
            task.cancel();
        }
        taskMap.clear();
    }

    /**
     * Cancels every task and drops the listener, for a screen that goes away.
     */
    public void release() {
        cancelAll();
        listener = null;
    }

    /**
     * 添加下载任务
     *
     * @param url string
     */
    public void addTask(String name, String url) {
        // Only queues the entry. Nothing downloads until scheduleTasks is called.
        String fileName = getFileNameFromUrl(url);
        String filePath = getCachePath();
        // Checks the same path that DownloadTask renames a finished file to, cache path plus name
        // plus URL extension, so a completed download is not queued again. The check uses the name
        // as passed, before an empty name is replaced by the file name.
        boolean isExist = isFileExists(name, url);
        LogUtils.debug("DownloadManager", "add fileName:" + fileName + ", isExist:" + isExist + ", filePath:" + filePath);

        if (!isExist) {     //判断文件是否存在
            if (!containsUrl(url)) { //判断链接是否已在下载队列中
                if (TextUtils.isEmpty(name)) {
                    name = fileName;
                }

                DownloadInfo info = new DownloadInfo(name, fileName, url, filePath);
                LogUtils.debug("DownloadManager", "add hash:" + name + ", url:" + url);
                taskList.add(info);
            }
        }
    }

    private boolean containsUrl(String url) {
        boolean bool = false;
        if (taskList != null && taskList.size() > 0) {
            for (int i = 0; i < taskList.size(); i++) {
                if (url.equals(taskList.get(i).getUrl())) {
                    bool = true;
                    break;
                }
            }
        }
        return bool;
    }

    private String getCachePath() {
        if (TextUtils.isEmpty(cachePath)) {
            // Built once from the external storage root, the package name and an ad folder. It
            // ends with a separator, so names can be appended directly.
            cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + SKApp.getInstance().getPackageName() + File.separator + "ad" + File.separator;
        }

        return cachePath;
    }

    /*
     * 获取文件名称
     */
    private String getFileNameFromUrl(String url) {
        // For example, a URL ending in /a/b.mp4 gives b.mp4. A URL ending in a slash gives an
        // empty string.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        return fileName;
    }

    private String getExtensionFromUrl(String url) {
        String extension = url.substring(url.lastIndexOf(".") + 1);
        return extension;
    }

    private boolean isFileExists(String name, String url) {
        File mReadFile = new File(getCachePath() + name + "." + getExtensionFromUrl(url));
        LogUtils.debug("DownloadManager", "isExist path:" + mReadFile.getAbsolutePath());
        return mReadFile.exists();
    }

    public String getFilePath(String name, String url) {
        File mReadFile = new File(getCachePath() + name + "." + getExtensionFromUrl(url));
        LogUtils.debug("DownloadManager", "getFilePath path:" + mReadFile.getAbsolutePath());

        // Returns an empty string, not null, when the file does not exist.
        return mReadFile.exists() ? mReadFile.getAbsolutePath() : "";
    }
}
