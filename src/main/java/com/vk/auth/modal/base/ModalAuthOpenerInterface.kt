package com.vk.auth.modal.base

import android.content.Context

interface ModalAuthOpenerInterface {

    class AuthParams(
        val code: String?,
        val authId: String?,
        val isExternalAuth: Boolean,
        val appId: String?
    )

    /**
     * @param context context
     * @param authParams authentication parameters
     * @param callback callback with result of start activity
     */
    fun openModalAuth(context: Context, authParams: AuthParams, callback: AuthOpenCallback?)

    /**
     * Both methods default to no-ops, so implementers override only the events they need.
     */
    interface AuthOpenCallback {
        fun success() {}
        fun error(it: Throwable) {}
    }

}
