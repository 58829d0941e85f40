/*
 * Thin static wrappers over android.util.Log at the debug, info, warning and error levels; the
 * tagless forms log under the tag "App".
 */
package com.mirotra.customer.core.common.helpers;

import android.util.Log;

/**
 * The app's log: one member per level, with or without a tag.
 */
public class Logger {
    private static final String TAG = "App";

    public static void debug(String tag, String message) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(String message) {
        debug(TAG, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void info(String message) {
        info(TAG, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void warn(String message) {
        warn(TAG, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String message) {
        error(TAG, message);
    }

    public static void error(Throwable error) {
        // The throwable's toString becomes the message, and Log appends its stack trace.
        Log.e(TAG, String.valueOf(error), error);
    }
}
