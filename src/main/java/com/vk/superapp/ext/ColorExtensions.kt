/*
 * Resolves a theme color attribute to its color value, reusing one TypedValue per thread so that
 * no new object is allocated on each call.
 */
package com.vk.superapp.ext

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

private val typedValue = object : ThreadLocal<TypedValue>() {
    override fun initialValue(): TypedValue = TypedValue()
}

@ColorInt
public fun @receiver:AttrRes Int.toColorInt(context: Context): Int {
    val tv = typedValue.get()!!
    context.theme.resolveAttribute(this, tv, true)
    return tv.data
}
