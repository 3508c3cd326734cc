/*
 * Opens the account switcher on a fragment manager with its origin and launch mode.
 */
package com.vk.superapp.multiaccount.api

import androidx.fragment.app.FragmentManager

interface MultiAccountRouter {

    fun showSwitcher(fragmentManager: FragmentManager, entryPoint: MultiAccountEntryPoint, launchMode: SwitcherLaunchMode)
}
