// Stand-in for the browser window's status/navigation bar controller: records each change in order.
package com.vk.superapp.browser.internal.utils.statusbar

import com.vk.superapp.browser.internal.data.StatusNavBarConfig

class StatusNavBarControllerStandIn(
    override val supportsTransparentStatusBar: Boolean = false
) : StatusNavBarController {

    val changes = mutableListOf<Any>()

    /**
     * Only recorded; the window's bars keep their colors and style.
     */
    override fun changeNavigationBarColor(color: Int) {
        changes.add("navigationBarColor" to color)
    }

    override fun changeStatusBarStyle(style: String) {
        changes.add("statusBarStyle" to style)
    }

    override fun changeConfig(config: StatusNavBarConfig, apply: Boolean) {
        changes.add(config to apply)
    }
}
