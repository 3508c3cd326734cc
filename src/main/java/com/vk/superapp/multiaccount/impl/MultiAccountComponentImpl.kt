/*
 * Implements the account component with at most one account, the one the VK SDK reports, and a
 * dialog listing it. Each time the switcher opens, the router asks the repository for users, hands
 * them and the launch mode to a fresh dialog fragment and shows it under SWITCHER_TAG. A tap on a
 * row passes that user to the launch mode's callback and then closes the dialog.
 */
package com.vk.superapp.multiaccount.impl

import android.app.Application
import android.app.Dialog
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager
import com.vk.api.sdk.VK
import com.vk.di.component.factory.DiComponentFactory
import com.vk.di.component.factory.DiComponentProvider
import com.vk.superapp.multiaccount.api.MultiAccountComponent
import com.vk.superapp.multiaccount.api.MultiAccountEntryPoint
import com.vk.superapp.multiaccount.api.MultiAccountRepository
import com.vk.superapp.multiaccount.api.MultiAccountRouter
import com.vk.superapp.multiaccount.api.MultiAccountUser
import com.vk.superapp.multiaccount.api.MultiAccountUserData
import com.vk.superapp.multiaccount.api.SwitcherLaunchMode

/**
 * The one VK account of this process (VK's credentials) and a plain list to pick it from.
 */
class MultiAccountComponentImpl : MultiAccountComponent {

    override val repository: MultiAccountRepository = object : MultiAccountRepository {
        override fun users(): List<MultiAccountUser> {
            val userId = VK.getUserId()
            // A non-positive id gives an empty list, so the switcher then shows no rows.
            if (userId.value <= 0) return emptyList()
            // The name is "id" followed by the user id's string form, since no profile is loaded;
            // avatar and phone stay null.
            return listOf(MultiAccountUser.Available(MultiAccountUserData(userId, null, "id$userId", null)))
        }
    }

    override val router: MultiAccountRouter = object : MultiAccountRouter {
        override fun showSwitcher(
            fragmentManager: FragmentManager,
            entryPoint: MultiAccountEntryPoint,
            launchMode: SwitcherLaunchMode
        ) {
            val switcher = SwitcherDialogFragment()
            // The list is read once per opening, so accounts that change while the dialog is up
            // are not shown.
            switcher.users = repository.users()
            switcher.launchMode = launchMode
            switcher.show(fragmentManager, SWITCHER_TAG)
        }
    }

    class SwitcherDialogFragment : AppCompatDialogFragment() {

        /**
         * Set by the router before show; row positions of the list index straight into this list.
         */
        internal var users: List<MultiAccountUser> = emptyList()
        internal var launchMode: SwitcherLaunchMode? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val dialog = AppCompatDialog(requireContext(), theme)
            val list = ListView(requireContext())
            // Row i shows users[i].data.name, so the click position maps directly back to the
            // user.
            list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, users.map { it.data.name })
            list.setOnItemClickListener { _, _, position, _ ->
                when (val mode = launchMode) {
                    is SwitcherLaunchMode.SwitcherCallbackMode -> mode.callback.onSwitchAccountAction(users[position])
                    // Without a launch mode, a tap only closes the dialog.
                    null -> Unit
                }
                dismiss()
            }
            dialog.setContentView(list)
            return dialog
        }
    }

    class Factory(private val application: Application) : DiComponentFactory<MultiAccountComponent> {
        override fun createComponent(provider: DiComponentProvider): MultiAccountComponent = MultiAccountComponentImpl()
    }

    companion object {
        const val SWITCHER_TAG = "multi_account_switcher"
    }
}
