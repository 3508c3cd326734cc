/*
 * A frame holding one centred 32 dp image whose drawable is set from outside.
 */
package com.vk.auth.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.vk.core.util.Screen

/**
 * Top bar of the auth screens: the host app's picture in the middle.
 */
class VkAuthToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val picture = ImageView(context)

    init {
        // Converted to pixels for the current screen density.
        val size = Screen.dp(32)
        addView(picture, LayoutParams(size, size, Gravity.CENTER))
    }

    /**
     * A null drawable clears the picture.
     */
    fun setPicture(drawable: Drawable?) {
        picture.setImageDrawable(drawable)
    }
}
