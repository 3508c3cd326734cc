/*
 * Checks whether text fits in a number of lines by measuring it with a StaticLayout.
 */
package com.vk.auth.ui

import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

object TextLineCounterHelper {

    /**
     * Whether the text laid out at this width takes at most the given number of lines.
     */
    fun isTextFitsInLines(text: String, lines: Int, width: Float, paint: TextPaint): Boolean {
        // A view that is not laid out yet, and so has zero width, counts as not fitting.
        if (width <= 0f) return false
        // A fractional width is truncated, and font padding is left out of the layout.
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, width.toInt())
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setIncludePad(false)
            .build()
        return layout.lineCount <= lines
    }
}
