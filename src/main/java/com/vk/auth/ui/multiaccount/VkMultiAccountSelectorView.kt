/*
 * A row labelled for changing the account. openSwitcher shows the shared multi-account switcher in
 * callback mode and hands the chosen user to the caller. It needs a FragmentActivity behind the
 * view's context.
 */
package com.vk.auth.ui.multiaccount

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.vk.auth.common.R
import com.vk.core.extensions.toActivitySafe
import com.vk.di.api.ComponentConsumer
import com.vk.di.context.getWeakRefDiContext
import com.vk.di.obtainComponent
import com.vk.superapp.multiaccount.api.MultiAccountComponent
import com.vk.superapp.multiaccount.api.MultiAccountEntryPoint
import com.vk.superapp.multiaccount.api.MultiAccountUser
import com.vk.superapp.multiaccount.api.SwitcherActionCallback
import com.vk.superapp.multiaccount.api.SwitcherLaunchMode

/**
 * A drop-down row that opens the account switcher.
 */
class VkMultiAccountSelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), ComponentConsumer {

    init {
        orientation = HORIZONTAL
        addView(TextView(context).apply { setText(R.string.vk_multi_account_change) })
    }

    fun openSwitcher(onSelected: (MultiAccountUser) -> Unit) {
        // Without such an activity, nothing happens and onSelected is never called.
        val activity = context.toActivitySafe() as? FragmentActivity ?: return
        val callback = object : SwitcherActionCallback {
            override fun onSwitchAccountAction(selectedUser: MultiAccountUser) = onSelected(selectedUser)
        }
        // The multi-account component is looked up through DI on every call. The switcher is shown
        // on the activity's fragment manager with an Unknown entry point.
        obtainComponent<MultiAccountComponent>(getWeakRefDiContext()).router.showSwitcher(
            activity.supportFragmentManager,
            MultiAccountEntryPoint.Unknown(),
            SwitcherLaunchMode.SwitcherCallbackMode(callback)
        )
    }
}
