/*
 * Two provider contracts: the base exposes screen arguments read-only except location, and the app
 * variant narrows data to VkUiData.App and makes it writable.
 */
package com.vk.superapp.browser.internal.delegates.presenters

import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.browser.internal.data.UrlFragment
import com.vk.superapp.browser.internal.delegates.data.VkUiData
import com.vk.superapp.browser.internal.utils.analytics.MiniAppEntryPoint

/**
 * The browser screen's arguments as its presenter reads them.
 */
interface VkUiDataProvider {
    val data: VkUiData
    val appId: Long
    val dialogId: Long?
    val entryPoint: MiniAppEntryPoint
    val httpHeaders: Map<String, String>
    val linkToLoad: String
    var location: UrlFragment
    val shouldAppendVkUiQueries: Boolean
    /**
     * Nullable; a VkUiData.Page carries an app id but no WebApiApplication.
     */
    val app: WebApiApplication?
    val urlToLoad: String?
    val isFavorite: Boolean
    val isHtmlGame: Boolean
}

/**
 * A provider for a mini app, whose app can be replaced.
 */
interface VkUiAppDataProvider : VkUiDataProvider {
    override var data: VkUiData.App
}
