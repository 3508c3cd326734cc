/*
 * Detects a SAK theme by whether the theme defines the vk_accent attribute.
 */
package com.vk.superapp.ext

import android.content.res.Resources
import android.util.TypedValue
import com.vk.superapp.ui.R

private val typedValue = TypedValue()

public fun Resources.Theme.isSakTheme(): Boolean = resolveAttribute(R.attr.vk_accent, typedValue, true)
