/*
 * Converts dp to pixels with rounding; at density 2.75, dp(16) gives 44 and dp(1) gives 3.
 */
package com.vk.core.util

import android.content.res.Resources
import kotlin.math.roundToInt

object Screen {

    /**
     * Pixels of this many dp on the device's screen.
     */
    @JvmStatic
    fun dp(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
