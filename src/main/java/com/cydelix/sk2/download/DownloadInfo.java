/*
 * Holds one file's download: display name, source URL, target directory and a state code. The
 * state starts at -1 and is set to 0 by DownloadTask when a download starts. DownloadManager2
 * looks for -1 to pick the next entry to run.
 */
package com.cydelix.sk2.download;

import android.text.TextUtils;

/**
 * 单个文件下载信息
 */
public class DownloadInfo {
    private String name;
    private String fileName;
    private String url;
    private String filePath;
    private String extension;

    //下载状态，-1 为初始化状态
    private int state = -1;

    public DownloadInfo(String name, String fileName, String url, String filePath) {
        this.name = name;
        this.fileName = fileName;
        this.url = url;
        this.filePath = filePath;
    }

    public String getName() {
        return this.name;
    }

    public String getUrl() {
        return this.url;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getExtension() {
        if (TextUtils.isEmpty(extension)) {
            // Computed on first use from the text after the URL's last dot, then cached. For
            // example, a URL ending in video.mp4 gives mp4. A URL with no dot gives the whole URL.
            extension = url.substring(url.lastIndexOf(".") + 1);
        }

        return extension;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
