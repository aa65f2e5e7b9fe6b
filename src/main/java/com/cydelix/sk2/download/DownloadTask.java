/*
 * Downloads one URL in three byte ranges written into a shared .tmp file, then renames it to
 * name.extension. start sends a plain GET to learn the length, sizes the temp file and calls
 * downloadRange once per range. Each range records its next write offset in its own .cache file,
 * so a later start resumes from there. Range callbacks report through notifyState, which counts
 * outcomes and posts messages to the manager's handler: 1 for progress, 2 finished, 3 paused, 4
 * cancelled.
 */
package com.cydelix.sk2.download;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cydelix.sk2.util.LogUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 文件下载任务
 */
public class DownloadTask {
    /**
     * Number of byte ranges. The final state is decided once this many ranges have reported.
     */
    private final int threadCount = 3;
    /**
     * Zeroed at each start. A state is reported once every range has reported: finished when all
     * finished, else cancelled when its range was the last to answer, else paused.
     */
    private int finishCount, pauseCount, cancelCount;
    /**
     * Taken from the first response's content length. The range bounds and the progress value are
     * computed from it.
     */
    private long totalLength;
    private DownloadInfo info;
    private File tempFile, threadFiles[];
    /**
     * Bytes written per range, summed for progress. It survives a pause and is cleared only when
     * the download is cancelled.
     */
    private long[] threadProgress;
    private Handler handler;
    private DownloadHttpClient httpClient;

    /**
     * Ranges check paused and cancelled between buffer writes. running makes a second start do
     * nothing while a download is in progress.
     */
    private boolean paused, cancelled, running = false;

    DownloadTask(DownloadInfo info, Handler handler) {
        this.handler = handler;
        this.info = info;
        threadProgress = new long[threadCount];
        threadFiles = new File[3];

        httpClient = DownloadHttpClient.getInstance();
    }

    /**
     * Progress always posts a message. An end state posts only when the three counters together
     * reach threadCount; earlier reports just count and return.
     */
    public void notifyState(int state) {
        Message msg = new Message();
        msg.obj = info;

        switch (state) {
            case 1: //下载进度
                long currentLength = 0L;
                for (long length : threadProgress) {
                    currentLength += length;
                }

                msg.what = 1;
                // Percent times 100. With 2048 of 8192 bytes written, this is 0.25 × 100 × 100 =
                // 2500.
                msg.arg1 = (int) (currentLength * 1.0f / totalLength * 100.0f * 100.0f);
                break;
            case 2: //下载完成
                finishCount++;
                if (finishCount == threadCount) { //所有线程结束
                    // Renames the temp file within the same directory. The rename result is only
                    // logged.
                    boolean isSuccess = tempFile.renameTo(new File(info.getFilePath(), info.getName() + "." + info.getExtension()));//临时文件改为真名
                    LogUtils.debug("DownloadTask", "mTmpFile, result:" + isSuccess + "----" + tempFile.getAbsolutePath());
                    reset();
                    msg.what = 2;
                } else if (finishCount + pauseCount + cancelCount == threadCount) {
                    reset();
                    msg.what = 3;
                } else
                    return;
                break;
            case 3: //暂停下载
                pauseCount++;
                if (finishCount + pauseCount + cancelCount == threadCount) {
                    reset();
                    msg.what = 3;
                } else
                    return;
                break;
            case 4: //取消下载
                cancelCount++;
                if (finishCount + pauseCount + cancelCount == threadCount) {
                    reset();
                    // Progress is zeroed only here, because a cancelled range deletes the cache
                    // file that held its offset.
                    threadProgress = new long[threadCount];
                    msg.what = 4;
                } else
                    return;
                break;
        }

        handler.sendMessage(msg);
    }

    /**
     * 开始下载
     */
    public synchronized void start() {

        try {
            LogUtils.debug("DownloadTask", "start: " + running + "\t" + info.getUrl());

            // running stays true until reset, so the repeated start calls that startTasks makes
            // are ignored while a download is in progress.
            if (!running) {
                running = true;
                finishCount = pauseCount = cancelCount = 0;
                info.setState(0); //开始下载

                // This first request only reads the length. Its body is closed without being read.
                httpClient.get(info.getUrl(), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Frees the task's slot: the manager drops it on the cancel message.
                        reset();
                        Message msg = new Message();
                        msg.obj = info;
                        msg.what = 4;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if ((response.code() != HttpURLConnection.HTTP_OK)) {
                            closeQuietly(response.body());
                            reset();
                            Message msg = new Message();
                            msg.obj = info;
                            msg.what = 4;
                            handler.sendMessage(msg);
                            return;
                        }

                        totalLength = response.body().contentLength(); //获取下载文件的字节大小

                        closeQuietly(response.body());

                        tempFile = new File(info.getFilePath(), info.getName() + ".tmp");
                        if (!tempFile.getParentFile().exists()) {
                            tempFile.getParentFile().mkdirs();
                        }

                        RandomAccessFile mRandom = new RandomAccessFile(tempFile, "rw");
                        // Presizes the file so each range can seek to its own offset and write
                        // independently.
                        mRandom.setLength(totalLength);

                        // For example, with 1000 bytes, filePart is 333 and the ranges are 0–332,
                        // 333–665 and 666–999. The last range takes the remainder.
                        long filePart = totalLength / threadCount;  //计算每个线程下载多少
                        for (int i = 0; i < threadCount; i++) {
                            long startIndex = i * filePart;
                            long endIndex = (i + 1) * filePart - 1;
                            if (i == (threadCount - 1)) {
                                endIndex = totalLength - 1; //最后一个线程下载到文件末尾
                            }
                            downloadRange(startIndex, endIndex, i);
                        }
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
            reset();
        }
    }

    /**
     * 下载指定范围内的文件
     *
     * @param start    开始索引
     * @param end      结束索引
     * @param threadId 下载线程ID
     */
    public void downloadRange(final long start, final long end, final int threadId) throws IOException {


        LogUtils.debug("DownloadTask", info.getFilePath() + ", startIndex: " + start + ", endIndex:" + end + ", threadId:" + threadId);
        final long startIndex = start;
        final int index = threadId;
        // One cache file per range, named by range index and download name, so a restart with the
        // same name finds the saved offset.
        final File cacheFile = new File(info.getFilePath(), "thread"
                + threadId + "_" + info.getName() + ".cache");

        this.threadFiles[threadId] = cacheFile;
        // "rwd" writes each content update synchronously to storage.
        //检查临时文件是否存在 (before opening it, which creates it)
        boolean cacheExists = cacheFile.exists();
        final RandomAccessFile mRandomRead = new RandomAccessFile(cacheFile, "rwd");
        long newstartIndex = startIndex;
        if (cacheExists) {
            // The saved value is an absolute offset into the temp file, not a byte count within
            // the range.
            String startIndexStr = mRandomRead.readLine();
            startIndexStr = TextUtils.isEmpty(startIndexStr) ? String.valueOf(startIndex) : startIndexStr;//空的时候设为本段起点
            try {
                newstartIndex = Long.parseLong(startIndexStr);// 重新设置下载起点
            } catch (NumberFormatException e) {
                e.printStackTrace();
                newstartIndex = startIndex;
            }
        }

        final long finalNewstartIndex = newstartIndex;
        // Requests only the bytes not yet written, from the saved offset to the range end.
        httpClient.getRange(info.getUrl(), newstartIndex, end, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed range request counts as a pause, so the cache file is kept for the next
                // start.
                closeQuietly(mRandomRead);
                paused = true;
                notifyState(3);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any other code, such as 200 from a server that ignores ranges, cancels the
                // download.
                if (response.code() != HttpURLConnection.HTTP_PARTIAL) { // 206：请求部分资源成功码
                    closeQuietly(mRandomRead, response.body());
                    cancelled = true;
                    deleteFiles(cacheFile);
                    notifyState(4);
                    return;
                }

                InputStream is = response.body().byteStream();
                RandomAccessFile mRandomWrite = new RandomAccessFile(tempFile, "rwd");
                // Writing starts at the same absolute offset that the range request started from.
                mRandomWrite.seek(finalNewstartIndex);
                byte[] buffer = new byte[1024 * 4];
                int length = -1;
                int total = 0;
                long currentIndex = 0;

                try {
                while ((length = is.read(buffer)) > 0) {
                    // The flags are checked only after a read returns data, so a read that stalls
                    // delays the reaction to a pause or cancel.
                    if (cancelled) {
                        closeQuietly(mRandomRead, is, response.body());
                        deleteFiles(cacheFile);
                        notifyState(4);
                        return;
                    }

                    if (paused) {
                        closeQuietly(mRandomRead, is, response.body());
                        notifyState(3);
                        return;
                    }

                    // Rewinds so each write overwrites the saved offset in place. The offset only
                    // grows, so the new text is never shorter than the old.
                    mRandomRead.seek(0);
                    //保存下载进度
                    mRandomWrite.write(buffer, 0, length);
                    total += length;
                    currentIndex = finalNewstartIndex + total;
                    mRandomRead.write(("" + (currentIndex)).getBytes("UTF-8"));
                    //保存各线程下载进度
                    threadProgress[index] = currentIndex - startIndex;
                    //通知下载进度
                    notifyState(1);
                }
                } catch (IOException e) {
                    // A read or write error counts as a pause and keeps the cache file for
                    // resuming.
                    closeQuietly(mRandomWrite, mRandomRead, is, response.body());
                    paused = true;
                    notifyState(3);
                    return;
                }

                closeQuietly(mRandomRead, is, response.body());
                // Reaching the end of the stream means the range is complete, so its offset file
                // is no longer needed.
                deleteFiles(cacheFile);

                notifyState(2);
            }
        });
    }

    private void closeQuietly(Closeable... closeables) {
        try {
            for (Closeable closeable : closeables) {
                // Null entries are skipped, so handles that were never opened can be passed.
                if (closeable != null) {
                    closeable.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeables = null;
        }
    }

    /**
     * 删除文件
     *
     * @param files 要删除的文件数组
     */
    private void deleteFiles(File... files) {
        for (File file : files) {
            if (file != null) {
                file.delete();
            }
        }
    }

    /**
     * 取消下载
     */
    public void cancel() {
        // Running ranges see the flag on their next read, and the temp file is deleted now. When
        // no download is running, no range will report, so this method also deletes the cache
        // files and posts the cancel message itself.
        cancelled = true;
        deleteFiles(tempFile);

        if (!running && handler != null) {
            deleteFiles(threadFiles);
            reset();

            Message msg = new Message();
            msg.obj = info;
            msg.what = 4;
            handler.sendMessage(msg);
        }
    }

    private void reset() {
        // Called on every reported end state, so the task can be started again.
        paused = cancelled = running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
