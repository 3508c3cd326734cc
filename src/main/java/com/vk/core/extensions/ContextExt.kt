/*
 * Context helpers for resolving theme colours and reaching the underlying activity.
 */
package com.vk.core.extensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

/**
 * The colour a theme attribute of this context resolves to (0 when unset).
 */
@ColorInt
fun Context.resolveColor(@AttrRes attr: Int): Int {
    val value = TypedValue()
    if (!theme.resolveAttribute(attr, value, true)) return 0
    // A colour resource is loaded with getColor, while a literal colour value is read directly
    // from data.
    return if (value.resourceId != 0) getColor(value.resourceId) else value.data
}

/**
 * The activity behind this context, unwrapping wrappers; null if there is none.
 */
fun Context.toActivitySafe(): Activity? {
    var context: Context? = this
    // Walks down through baseContext until an Activity appears. Reaching a context that is not a
    // wrapper ends the loop with null.
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}
