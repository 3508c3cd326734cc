/*
 * A singleton open callback with a cache check per app.
 */
package com.vk.superapp.browser.internal.cache

import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.bridges.browser.VkWebAppOpenCallback

/**
 * The browser's cache of opened apps. Only internal apps are cached.
 */
object AppStateStoreCached : VkWebAppOpenCallback {
    /**
     * A null app gives false, as does a flag that is not true.
     */
    fun canCacheInternalApp(app: WebApiApplication?): Boolean = app?.isInternalVkUi == true
}
