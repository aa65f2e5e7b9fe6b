/*
 * Thin static logging wrappers. Debug goes only to Android logcat, while info and error also go to
 * an slf4j logger named after the tag, which is fetched on each call. The throwable variant passes
 * the throwable to both logcat and slf4j; plain error and info pass null to slf4j.
 */
package com.cydelix.sk2.util;

import android.util.Log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 记录打印等相关的日志工具类
 */
@Deprecated
public class LogUtils {

    public static void debug(String tag, String content) {
        Log.d(tag, content);
    }

    public static void error(String tag, String content) {
        Log.e(tag, content);
        logError(tag, content, null);
    }

    /**
     * Same as error, but the throwable goes to both logcat and slf4j.
     */
    public static void errorWithThrowable(String tag, String content, Throwable tr) {
        Log.e(tag, content, tr);
        logError(tag, content, tr);
    }

    public static void info(String tag, String content) {
        Log.i(tag, content);
        logInfo(tag, content, null);
    }

    private static void logInfo(String tag, String content, Throwable tr) {
        Logger logger = LoggerFactory.getLogger(tag);
        logger.info(content, tr);
    }

    private static void logError(String tag, String content, Throwable tr) {
        Logger logger = LoggerFactory.getLogger(tag);
        logger.error(content, tr);
    }
}
