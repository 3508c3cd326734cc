/*
 * Joins the non-Throwable args with spaces into the message, so L.e(e, "put", 3) logs "put 3" with
 * e attached, and a null arg prints as "null".
 */
package com.vk.log

import android.util.Log

/** The library's log: tag "VK"; the first Throwable among the args is attached, the rest is the message. */
object L {

    private const val TAG = "VK"

    fun e(vararg args: Any?) {
        Log.e(TAG, message(args), throwable(args))
    }

    fun w(vararg args: Any?) {
        Log.w(TAG, message(args), throwable(args))
    }

    fun i(vararg args: Any?) {
        Log.i(TAG, message(args), throwable(args))
    }

    /**
     * Any later Throwables are dropped from both the attachment and the message.
     */
    private fun throwable(args: Array<out Any?>): Throwable? = args.firstOrNull { it is Throwable } as Throwable?

    private fun message(args: Array<out Any?>): String =
        args.filter { it !is Throwable }.joinToString(" ") { it.toString() }
}
