/*
 * Writes error messages to Logcat under the tag VKC.
 */
package com.vk.superapp.core.utils

import android.util.Log

object VKCLogger {

    private const val TAG = "VKC"

    fun e(message: String) {
        Log.e(TAG, message)
    }
}
