/*
 * Keeps an application-wide context themed with the SDK bottom-sheet style, so colours can be
 * resolved without a view.
 */
package com.vk.palette

import android.content.Context
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.appcompat.view.ContextThemeWrapper
import com.vk.auth.common.R
import com.vk.core.extensions.resolveColor

/**
 * The SDK's theme, for colours asked for outside a themed view.
 */
object VkThemeHelperBase {

    private var themedContext: Context? = null

    fun init(context: Context) {
        themedContext = ContextThemeWrapper(context.applicationContext, R.style.VkIdBModalBottomSheetTheme)
    }

    /**
     * Returns 0, a transparent colour, until init has been called.
     */
    @ColorInt
    fun resolveColor(@AttrRes attr: Int): Int = themedContext?.resolveColor(attr) ?: 0
}
