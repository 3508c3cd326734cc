/*
 * Logs info text and throwables under one tag; e also writes the stack trace.
 */
package com.vk.superapp.core.utils

import android.util.Log

object WebLogger {
    private const val TAG = "WebLogger"

    fun i(message: String) {
        Log.i(TAG, message)
    }

    fun e(throwable: Throwable) {
        Log.e(TAG, throwable.message, throwable)
    }
}
