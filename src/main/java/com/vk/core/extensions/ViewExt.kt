/*
 * View helpers for visibility, the top margin, optional text and a one-shot pre-draw callback.
 */
package com.vk.core.extensions

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView

fun View.setGone() {
    visibility = View.GONE
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

fun View.setVisible() {
    visibility = View.VISIBLE
}

fun View.setMarginTop(px: Int) {
    // Views whose layout params carry no margins are left unchanged.
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.topMargin = px
    // Reassigning the params makes the view lay out again with the new margin.
    layoutParams = params
}

/**
 * Shows the text, or hides the view when the text is null or empty.
 */
fun TextView.setTextOrHide(text: CharSequence?) {
    if (text.isNullOrEmpty()) {
        visibility = View.GONE
    } else {
        this.text = text
        visibility = View.VISIBLE
    }
}

/**
 * Runs the action once, just before the view is next drawn (after layout).
 */
fun View.runOnPreDraw(action: () -> Unit) {
    viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            // The listener is removed before the action runs, so the action fires only once.
            // Returning true lets this frame draw.
            viewTreeObserver.removeOnPreDrawListener(this)
            action()
            return true
        }
    })
}
