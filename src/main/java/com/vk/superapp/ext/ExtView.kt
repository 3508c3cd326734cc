/*
 * Widens a view's touch area through its parent's TouchDelegate, detaches a view from its parent,
 * and dims a view that is not enabled.
 */
package com.vk.superapp.ext

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup

public fun View.increaseClickArea(halfSize: Int) {
    val parentView = parent as? View ?: return
    // Posted so that the hit rect is read after layout has given the view its bounds.
    parentView.post { applyTouchDelegate(this, halfSize, parentView) }
}

public fun View.recycle(): Boolean {
    (parent ?: return false).let { parent ->
        (parent as ViewGroup).removeView(this)
        return true
    }
}

private fun applyTouchDelegate(view: View, halfSize: Int, parentView: View) {
    val rect = Rect()
    view.getHitRect(rect)
    rect.top -= halfSize
    rect.left -= halfSize
    rect.bottom += halfSize
    rect.right += halfSize
    // A parent holds only one TouchDelegate, so a later call for another child replaces this one.
    parentView.touchDelegate = TouchDelegate(rect, view)
}

public fun View.setTransparency(isEnabled: Boolean) {
    alpha = if (isEnabled) ACTIVE_ALPHA else NOT_ACTIVE_ALPHA
}

private const val ACTIVE_ALPHA = 1.0f
private const val NOT_ACTIVE_ALPHA = 0.4f
