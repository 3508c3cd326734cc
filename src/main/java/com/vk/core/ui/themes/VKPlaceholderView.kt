/*
 * Provides a layout placeholder that swaps itself for another view.
 */
package com.vk.core.ui.themes

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * Marks where a view made in code goes; replaceWith puts that view in its place.
 */
class VKPlaceholderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    fun replaceWith(view: View) {
        val parent = parent as? ViewGroup ?: return
        // The index is read before removal so the new view lands where the placeholder was. The
        // view is then detached from any old parent, since addView throws for a child that already
        // has one.
        val index = parent.indexOfChild(this)
        parent.removeViewAt(index)
        (view.parent as? ViewGroup)?.removeView(view)
        view.id = id
        parent.addView(view, index, layoutParams)
    }
}
