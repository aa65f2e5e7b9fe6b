/*
 * Holds the log key returned by a log upload; null until filled.
 */
package com.cydelix.sk2.entry.resp;

/**
 * Function:日志上传返回的key对象
 */
public class UploadLogResp {

    private String logKey;

    public String getLogKey() {
        return logKey;
    }
}
