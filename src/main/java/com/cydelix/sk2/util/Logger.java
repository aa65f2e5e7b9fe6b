/*
 * Formats log calls and hands each one to Timber as a single line: write first takes a trailing
 * Throwable out of the arguments, then treats the first string as a format when it holds a percent
 * sign, or as a tag otherwise, and join builds the text when no format applies.
 */
package com.cydelix.sk2.util;

import java.util.IllegalFormatException;

import timber.log.Timber;

/**
 * The app's static logger, written to Timber. Callers use it two ways: a format and its values
 * (debug("code: %d", code)), or a tag and a message (info(TAG, "text")); a message without a format
 * that has more parts takes its first part as the tag. A Throwable given last (or first, for
 * error) is logged with its stack trace.
 */
public final class Logger {
    private Logger() {
    }

    public static void debug(String message, Object... args) {
        write(android.util.Log.DEBUG, null, message, args);
    }

    public static void info(String message, Object... args) {
        write(android.util.Log.INFO, null, message, args);
    }

    public static void warn(String message, Object... args) {
        write(android.util.Log.WARN, null, message, args);
    }

    public static void error(String message, Object... args) {
        write(android.util.Log.ERROR, null, message, args);
    }

    public static void error(Throwable t, String message, Object... args) {
        write(android.util.Log.ERROR, t, message, args);
    }

    public static void log(String message, Object... args) {
        write(android.util.Log.DEBUG, null, message, args);
    }

    private static void write(int priority, Throwable t, String first, Object... args) {
        // Only done when no Throwable was passed separately; e.g. warn("load failed", e) logs
        // "load failed" with e's stack trace.
        if (t == null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            t = (Throwable) args[args.length - 1];
            Object[] rest = new Object[args.length - 1];
            System.arraycopy(args, 0, rest, 0, rest.length);
            args = rest;
        }
        String tag = null;
        String text;
        if (args.length == 0) {
            text = first;
        } else if (first != null && first.contains("%")) {
            String formatted;
            try {
                formatted = String.format(first, args);
            } catch (IllegalFormatException e) {
                formatted = join(first, args);
            }
            text = formatted;
        } else {
            // Example: info("Net", "a", 3) logs "a 3" under the tag Net; an empty first string
            // logs without a tag.
            tag = first == null || first.isEmpty() ? null : first;
            text = join(null, args);
        }
        Timber.Tree tree = tag == null ? Timber.asTree() : Timber.tag(tag);
        // The text is passed as an argument to "%s", so a percent sign left in it is not read as a
        // format a second time.
        tree.log(priority, t, "%s", text);
    }

    private static String join(String first, Object[] args) {
        StringBuilder sb = new StringBuilder(first == null ? "" : first);
        for (Object a : args) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(a);
        }
        return sb.toString();
    }
}
