/*
 * A frame stacking a centred label and a spinner. isLoading swaps which of the two shows and
 * blocks clicks.
 */
package com.vk.auth.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A button whose label gives way to a progress spinner while it is loading.
 */
class VkLoadingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val label = TextView(context)
    private val progress = ProgressBar(context)

    /**
     * The label becomes INVISIBLE rather than GONE, so it keeps its space and the button does not
     * shrink. The view is disabled while loading.
     */
    var isLoading: Boolean = false
        set(value) {
            field = value
            label.visibility = if (value) View.INVISIBLE else View.VISIBLE
            progress.visibility = if (value) View.VISIBLE else View.GONE
            isEnabled = !value
        }

    init {
        // Reads only android:text from XML, which sits at index 0 of this one-element attribute
        // array.
        val attributes = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        label.text = attributes.getText(0)
        attributes.recycle()
        label.gravity = Gravity.CENTER
        addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        progress.visibility = View.GONE
        // Made clickable so that the frame itself reacts to taps and click listeners.
        isClickable = true
    }
}
