/*
 * Thin wrappers over android.util.Log that use one fixed tag. Errors are logged with their stack
 * traces.
 */
package com.games.gp.sdks.utils;

import android.util.Log;

/**
 * SDK log lines, all under the tag "Unity" unless a tag is given.
 */
public class Logger {
    private static final String TAG = "Unity";

    public static void d(String msg) {
        // String.valueOf makes a null message log as "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void printStackTrace(Throwable e) {
        // The throwable is passed as the third argument, so the full stack trace is logged.
        Log.e(TAG, String.valueOf(e), e);
    }
}
