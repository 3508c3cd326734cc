/*
 * Contract for bar colour and style changes plus a helper that turns strings such as "#FF0000"
 * into Int colours.
 */
package com.vk.superapp.browser.internal.utils.statusbar

import android.graphics.Color
import com.vk.superapp.browser.internal.data.StatusNavBarConfig

/**
 * Changes the window's status and navigation bars; the window implementation is the browser's.
 */
interface StatusNavBarController {

    val supportsTransparentStatusBar: Boolean

    fun changeNavigationBarColor(color: Int)

    fun changeStatusBarStyle(style: String)

    /**
     * Takes a whole StatusNavBarConfig at once, nullable colours included, with a Boolean apply
     * flag.
     */
    fun changeConfig(config: StatusNavBarConfig, apply: Boolean)

    companion object {
        /**
         * Throws IllegalArgumentException for a colour Color.parseColor does not know.
         */
        fun toColor(color: String): Int = Color.parseColor(color)
    }
}
