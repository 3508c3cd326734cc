/*
 * Supplies the image controller factory for SDK screens through one shared instance returned by
 * getSuperappImage.
 */
package com.vk.superapp.bridges

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.vk.core.ui.image.VKImageController

/**
 * Image loading for the SDK's screens. No image loader is bundled and images live on an outside
 * host, so a controller only clears its image.
 */
class SuperappImageBridge internal constructor() {

    /**
     * Each call makes a new controller with its own ImageView, so no view is shared between
     * screens.
     */
    val factory = VKImageController.Factory<View> { context -> PlainImageController(context) }

    private class PlainImageController(context: Context) : VKImageController<View> {

        override val view: ImageView = ImageView(context)

        override fun load(url: String?, params: VKImageController.ImageParams) {
            view.setImageDrawable(null)
        }
    }
}

private val superappImage = SuperappImageBridge()

fun getSuperappImage(): SuperappImageBridge = superappImage
