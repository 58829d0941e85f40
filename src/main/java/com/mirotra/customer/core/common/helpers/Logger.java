package com.mirotra.customer.core.common.helpers;

import android.util.Log;

/**
 * The app's log. The callers spell its members several ways; each level has one body.
 */
public class Logger {
    private static final String TAG = "App";

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(String message) {
        debug(TAG, message);
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void logDebug(String tag, String message) {
        debug(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void info(String message) {
        info(TAG, message);
    }

    public static void log(String tag, String message) {
        info(tag, message);
    }

    public static void log(String message) {
        info(TAG, message);
    }

    public static void logMessage(String message) {
        info(TAG, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void warn(String message) {
        warn(TAG, message);
    }

    public static void logWarning(String tag, String message) {
        warn(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String message) {
        error(TAG, message);
    }

    public static void logError(String tag, String message) {
        error(tag, message);
    }

    public static void error(Throwable error) {
        Log.e(TAG, String.valueOf(error), error);
    }

    public static void logError(Throwable error) {
        error(error);
    }

    public static void logException(Throwable error) {
        error(error);
    }

    public static void log(Throwable error) {
        error(error);
    }

    public static void e(Throwable error) {
        error(error);
    }
}
