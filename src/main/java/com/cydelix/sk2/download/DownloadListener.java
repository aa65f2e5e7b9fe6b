package com.cydelix.sk2.download;

/**
 * 文件下载事件监听
 */
public interface DownloadListener {

    /*
     * 下载进度
     *
     * @param progress
     * @param info
     */
    void onProgress(float progress, DownloadInfo info);

    /*
     * 下载完成
     *
     * @param info 下载文件信息
     */
    void onComplete(DownloadInfo info);

    /*
     * 下载暂停
     *
     * @param info
     */
    void onPause(DownloadInfo info);

    /*
     * 下载取消
     *
     * @param info
     */
    void onCancel(DownloadInfo info);

}
