/*
 * Shows one caller-supplied view in an AppCompat dialog pinned to the bottom edge, at full width
 * and content height.
 */
package com.vk.core.ui.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.app.AppCompatDialogFragment

/**
 * A dialog fragment shown at the bottom of the screen, full width, holding one custom view.
 */
abstract class ModalBottomSheet : AppCompatDialogFragment() {

    private var customView: View? = null

    fun setCustomView(view: View, isFullWidth: Boolean) {
        customView = view
    }

    fun hide() {
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AppCompatDialog(requireContext(), theme)
        // The view is applied only here, so setCustomView must run before the dialog is created;
        // with no view, the dialog is empty.
        customView?.let { dialog.setContentView(it) }
        dialog.window?.let { window ->
            window.setGravity(Gravity.BOTTOM)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return dialog
    }
}
