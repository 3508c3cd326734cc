/*
 * Being sealed, a when over VkUiData must cover App and Page.
 */
package com.vk.superapp.browser.internal.delegates.data

import com.vk.superapp.api.dto.app.WebApiApplication

/**
 * What the browser screen shows: a mini app, or a page of an app by its id.
 */
sealed class VkUiData {

    data class App(
        val app: WebApiApplication,
        val source: String?,
        val originalUrl: String?,
        val urlToLoad: String?
    ) : VkUiData()

    /**
     * Page carries only an app id, not a WebApiApplication.
     */
    data class Page(val appId: Long, val urlToLoad: String?) : VkUiData()
}
