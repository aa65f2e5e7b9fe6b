/*
 * Routes Timber log calls to SLF4J instead of Logcat. Overriding log without calling super
 * replaces DebugTree's own output, and each call gets an SLF4J logger named after the tag
 * DebugTree supplies, with the Android priority mapped to an SLF4J level.
 */
package com.cydelix.sk2;

import android.util.Log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Slf4jLogTree extends timber.log.Timber.DebugTree {

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        logToSlf4j(priority, tag, message, t);
    }

    private void logToSlf4j(int priority, String tag, String message, Throwable t) {
        Logger logger = LoggerFactory.getLogger(tag);
        // only INFO and higher priorities are forwarded
        if (priority >= Log.INFO) {
            switch (priority) {
                case Log.VERBOSE:
                case Log.DEBUG:
                    logger.debug(message, t);
                    break;
                // INFO maps to info, WARN to warn, and ERROR and ASSERT to error; the Throwable is
                // passed along as given and may be null.
                case Log.INFO:
                    logger.info(message, t);
                    break;
                case Log.WARN:
                    logger.warn(message, t);
                    break;
                case Log.ERROR:
                case Log.ASSERT:
                    logger.error(message, t);
                    break;
            }
        }
    }
}
