/*
 * Builds the consent sheet from a serialized ConsentScreenInfo. For each scope, a title line and a
 * description line are added to the layout's container. The content is then set as the sheet's
 * view.
 */
package com.vk.auth.ui.consent

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.auth.common.R
import com.vk.core.extensions.setTextOrHide
import com.vk.core.util.Screen
import com.vk.core.ui.bottomsheet.ModalBottomSheet

/**
 * Lists the scopes the app asks for, each with its description.
 */
class VkConsentScreenBottomSheetFragment : ModalBottomSheet() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val content = LayoutInflater.from(context).inflate(R.layout.vk_consent_screen, null, false)
        val scopes = content.findViewById<LinearLayout>(R.id.vk_consent_scopes)
        // Fails when the sheet was not created through newInstance.
        val info = requireArguments().getSerializable(ARG_INFO) as ConsentScreenInfo
        // An empty scope list leaves the container empty.
        info.scopeList.forEach { scope ->
            scopes.addView(TextView(context).apply {
                text = scope.title
                // An 8 dp top padding separates each scope from the one before it.
                setPadding(0, Screen.dp(8), 0, 0)
            })
            // Descriptions that are null or empty are hidden, so a scope may show as a title only.
            scopes.addView(TextView(context).apply { setTextOrHide(scope.description) })
        }
        setCustomView(content, true)
        return super.onCreateDialog(savedInstanceState)
    }

    companion object {
        private const val ARG_INFO = "consent_info"
        private const val ARG_AVATAR = "avatar_url"

        fun newInstance(info: ConsentScreenInfo, avatarUrl: String?): VkConsentScreenBottomSheetFragment =
            VkConsentScreenBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_INFO, info)
                    putString(ARG_AVATAR, avatarUrl)
                }
            }
    }
}
