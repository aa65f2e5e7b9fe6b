/*
 * Carries the settings for one system download, assembled through the nested Builder and read by
 * SystemDownloadManager.enqueue through the getters. The builder creates the request up front and
 * each call mutates it. build therefore returns that same instance, and further builder calls
 * still change it. The listener is only stored for callers; enqueue does not read it.
 */
package com.cydelix.sk2.download.task;

import android.app.DownloadManager;
import android.content.Context;

/**
 * 下载请求
 */
public class DownloadRequest {

    private String title;
    private String description;
    private String url;
    private String fileName;
    private int networkTypes;
    private boolean allowScanning;
    /**
     * No setter exists for this or the roaming flag, so every request keeps these defaults.
     * The network mask can be set through the builder.
     */
    private boolean visibleInDownloadsUi = true;
    private boolean allowedOverRoaming = true;
    /**
     * Defaults to a Wi-Fi-or-mobile bitmask; Builder.networkTypes replaces the whole mask rather
     * than adding bits to it.
     */
    private int allowedNetworkTypes = DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE;
    private DownloadListener listener;

    private Context context;

    private DownloadRequest(Context context) {
        this.context = context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        if (fileName == null || "".equals(fileName)) {
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            this.fileName = fileName;
        }
        return fileName;
    }

    public boolean isVisibleInDownloadsUi() {
        return visibleInDownloadsUi;
    }

    public boolean isAllowScanning() {
        return allowScanning;
    }

    public boolean isAllowedOverRoaming() {
        return allowedOverRoaming;
    }

    public Context getContext() {
        return context;
    }

    public int getAllowedNetworkTypes() {
        return allowedNetworkTypes;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public static class Builder {

        DownloadRequest request;

        public Builder(Context context) {
            // Storing the application context lets the request outlive the activity or component
            // that built it.
            request = new DownloadRequest(context.getApplicationContext());
        }

        public Builder title(String title) {
            request.setTitle(title);
            return this;
        }

        public Builder description(String description) {
            request.setDescription(description);
            return this;
        }

        public Builder url(String url) {
            request.setUrl(url);
            return this;
        }

        public Builder networkTypes(int networkTypes) {
            // Written straight into the request's field, since DownloadRequest has no setter for
            // the network mask.
            request.allowedNetworkTypes = networkTypes;
            return this;
        }

        public Builder allowScanning(boolean allowed) {
            request.allowScanning = allowed;
            return this;
        }

        public Builder listener(DownloadListener listener) {
            request.listener = listener;
            return this;
        }

        /**
         * Returns the same object the builder has been mutating, with no validation, so a request
         * without a url still builds.
         */
        public DownloadRequest build() {
            return request;
        }

    }

    public interface DownloadListener {

        void onProgress(int progress);

        void onStatusChanged(int status);
    }

}
