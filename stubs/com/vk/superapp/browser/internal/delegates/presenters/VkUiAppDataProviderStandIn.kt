// Stand-in for the browser screen's arguments when it shows a mini app.
package com.vk.superapp.browser.internal.delegates.presenters

import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.browser.internal.data.UrlFragment
import com.vk.superapp.browser.internal.delegates.data.VkUiData
import com.vk.superapp.browser.internal.utils.analytics.MiniAppEntryPoint

class VkUiAppDataProviderStandIn(
    override var data: VkUiData.App,
    override val entryPoint: MiniAppEntryPoint = MiniAppEntryPoint.UNKNOWN,
    override val dialogId: Long? = null
) : VkUiAppDataProvider {
    override val appId: Long get() = data.app.id
    override val httpHeaders: Map<String, String> = emptyMap()
    override val linkToLoad: String get() = data.urlToLoad ?: ""
    override var location: UrlFragment = UrlFragment(null)
    override val shouldAppendVkUiQueries: Boolean = true
    override val app: WebApiApplication get() = data.app
    override val urlToLoad: String? get() = data.urlToLoad
    override val isFavorite: Boolean = false
    override val isHtmlGame: Boolean get() = data.app.isHtmlGame
}
