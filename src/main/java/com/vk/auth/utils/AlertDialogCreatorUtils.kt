/*
 * Builds retry-or-cancel error dialogs with the platform AlertDialog.
 */
package com.vk.auth.utils

import android.app.AlertDialog
import android.content.Context
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import com.vk.auth.common.R

object AlertDialogCreatorUtils {

    /**
     * An error dialog with retry and cancel buttons; cancelling it counts as cancel.
     */
    fun showAlertDialog(
        context: Context,
        @StringRes title: Int,
        @StringRes message: Int,
        @StyleRes style: Int,
        onPositive: () -> Unit,
        onNegative: () -> Unit
    ) {
        // The cancel button and dismissal by back or an outside tap both call onNegative, so
        // callers handle a single negative path. style is the theme of the dialog.
        AlertDialog.Builder(context, style)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.vk_auth_retry) { _, _ -> onPositive() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> onNegative() }
            .setOnCancelListener { onNegative() }
            .show()
    }
}
