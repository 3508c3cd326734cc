/*
 * Tells the switcher how to hand back the chosen account; the callback mode passes it to a
 * SwitcherActionCallback.
 */
package com.vk.superapp.multiaccount.api

/**
 * What the switcher does with the chosen account.
 */
sealed class SwitcherLaunchMode {

    class SwitcherCallbackMode(val callback: SwitcherActionCallback) : SwitcherLaunchMode()
}

interface SwitcherActionCallback {

    fun onSwitchAccountAction(selectedUser: MultiAccountUser)
}
