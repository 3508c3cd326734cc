/*
 * When invoked, this callable shows an alert dialog with the error title and retry message in the
 * given style, and passes onRetry and onCancel on to AlertDialogCreatorUtils.
 */
package com.vk.auth.modal.base

import android.content.Context
import com.vk.auth.common.R
import com.vk.auth.utils.AlertDialogCreatorUtils

internal class RetryAlertDialogAction(
    private val context: Context,
    private val onRetry: () -> Unit,
    private val onCancel: () -> Unit,
    private val dialogStyle: Int
) : () -> Unit {

    override fun invoke() {
        AlertDialogCreatorUtils.showAlertDialog(
            context,
            R.string.vk_auth_error,
            R.string.vk_modal_auth_error_retry,
            dialogStyle,
            onRetry,
            onCancel
        )
    }
}
