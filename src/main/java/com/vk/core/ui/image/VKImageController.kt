/*
 * Abstracts an image-loading view: a Factory builds a controller for a context, and load fetches a
 * URL into that controller's view with circle and stroke options.
 */
package com.vk.core.ui.image

import android.content.Context
import android.view.View

/**
 * A view that shows an image loaded from a URL.
 */
interface VKImageController<V : View> {

    val view: V

    fun load(url: String?, params: ImageParams)

    data class ImageParams(
        val circle: Boolean = false,
        val strokeWidth: Float = 0f,
        val strokeColor: Int = 0
    )

    fun interface Factory<V : View> {
        fun create(context: Context): VKImageController<V>
    }
}
