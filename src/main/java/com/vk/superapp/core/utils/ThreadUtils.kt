/*
 * Holds a main-thread Handler, made on first use, for UI hand-off.
 */
package com.vk.superapp.core.utils

import android.os.Handler
import android.os.Looper

object ThreadUtils {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** Runs at once on the main thread, else posts there. */
    fun runUiThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            // A posted runnable runs later, after this call has returned, in main-queue order.
            mainHandler.post(runnable)
        }
    }
}
