/*
 * Returns the host app icon from AuthLibBridge, or null when no UI info or icon was set.
 */
package com.vk.auth.utils

import android.content.Context
import android.graphics.drawable.Drawable
import com.vk.auth.internal.AuthLibBridge

object VkConnectToolbarUtils {

    /**
     * The host app's icon given at SDK init, if any.
     */
    fun getToolbarPicture(context: Context): Drawable? = AuthLibBridge.uiInfo?.icon
}
