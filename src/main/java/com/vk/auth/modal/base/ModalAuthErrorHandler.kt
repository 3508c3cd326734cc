/*
 * Shows the error dialogs of the modal auth flow. handleModalAuthError first reports the failure
 * to RegistrationFunnel when a tracking user is known. It then shows a dialog whose text depends
 * on whether the failure was a network one. showInvalidUserError shows a dialog with a fixed text.
 * Both route the positive button and cancellation to separate callbacks.
 */
package com.vk.auth.modal.base

import android.app.AlertDialog
import android.content.Context
import androidx.annotation.StringRes
import com.vk.auth.common.R
import com.vk.auth.commonerror.CommonApiError
import com.vk.registration.funnels.RegistrationFunnel
import com.vk.stat.sak.scheme.SchemeStatSak.EventScreen
import java.io.IOException

/**
 * Error dialogs of the modal auth flow. A platform dialog, because the empty-code path may run on
 * a context that is not an AppCompat one.
 */
internal object ModalAuthErrorHandler {

    fun handleModalAuthError(
        context: Context,
        exception: Throwable,
        trackingUserId: String?,
        screen: EventScreen? = null,
        appId: String? = null,
        onClose: (() -> Unit)? = null,
        onCancel: (() -> Unit)? = null,
        error: CommonApiError? = null,
        @StringRes buttonStringId: Int = R.string.close,
        newDesign: Boolean = false
    ) {
        // Only IOException and its subclasses count as network problems. Anything else is reported
        // and shown as an unknown error.
        val isNetworkError = exception is IOException
        // With a null trackingUserId nothing is reported, but the dialog still appears.
        if (trackingUserId != null) {
            if (isNetworkError) {
                RegistrationFunnel.onQrNetworkProblem(trackingUserId, screen, appId, newDesign)
            } else {
                RegistrationFunnel.onQrUnknownError(trackingUserId, screen, appId, newDesign)
            }
        }
        val message = if (isNetworkError) R.string.vk_auth_load_network_error else R.string.vk_auth_unknown_error
        // Tapping the button calls onClose. Back or an outside tap cancels the dialog and calls
        // onCancel. Either callback may be null.
        AlertDialog.Builder(context)
            .setTitle(R.string.vk_auth_error)
            .setMessage(message)
            .setPositiveButton(buttonStringId) { _, _ -> onClose?.invoke() }
            .setOnCancelListener { onCancel?.invoke() }
            .show()
    }

    fun showInvalidUserError(
        context: Context,
        onClickClose: () -> Unit,
        onClickCancel: () -> Unit,
        @StringRes textId: Int
    ) {
        AlertDialog.Builder(context)
            .setTitle(R.string.vk_auth_error)
            .setMessage(textId)
            .setPositiveButton(R.string.close) { _, _ -> onClickClose() }
            .setOnCancelListener { onClickCancel() }
            .show()
    }
}
