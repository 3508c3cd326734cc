/*
 * Declares what the mini-app browser presenter offers: values describing the app and how to load
 * it, writable hooks the screen fills in, and lifecycle and update calls. It drives a
 * VkUiBrowserView, and its open-callback list can hold VkAppsAnalytics and AppStateStoreCached, as
 * both implement VkWebAppOpenCallback.
 */
package com.vk.superapp.browser.internal.delegates

import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.api.dto.identity.WebIdentityCardData
import com.vk.superapp.base.js.bridge.VkUiPresenter
import com.vk.superapp.bridges.browser.VkWebAppOpenCallback
import com.vk.superapp.browser.internal.commands.controller.VkUiCommandsController
import com.vk.superapp.browser.internal.data.UrlFragment
import com.vk.superapp.browser.internal.utils.analytics.MiniAppEntryPoint
import com.vk.superapp.browser.internal.utils.analytics.VkAppsAnalytics
import com.vk.superapp.browser.internal.utils.statusbar.StatusNavBarController
import com.vk.superapp.core.SuperappConfig
import com.vk.superapp.navigation.VkBridgeAnalytics
import com.vk.superapp.navigation.VkBrowserAnalytics
import org.json.JSONObject

/**
 * The mini-app browser screen's presenter, as the screen and the bridge delegates use it.
 */
interface VkUiBrowserPresenter : VkUiPresenter {
    val view: VkUiBrowserView
    var navBarSupportsTransparency: Boolean
    /**
     * Nullable and writable, so the controller can be set after the presenter exists and cleared
     * later; every use needs a null check.
     */
    var statusNavBarController: StatusNavBarController?
    var commandsController: VkUiCommandsController?
    val needApplyLoadingBarConfigs: Boolean
    var analytics: VkAppsAnalytics?
    var bridgeAnalytics: VkBridgeAnalytics?
    var browserAnalytics: VkBrowserAnalytics?
    val openAppListeners: MutableList<VkWebAppOpenCallback>
    var identityCardData: WebIdentityCardData?
    var isRedirect: Boolean

    val appId: Long
    val appInfo: SuperappConfig.AppInfo
    val canCacheInternalApp: Boolean
    val canShowAppRecommendations: Boolean
    val dialogId: Long?
    val entryPoint: MiniAppEntryPoint
    val headers: Map<String, String>
    val link: String
    val location: UrlFragment
    val needUpdateCurrentUrl: Boolean
    val shouldAppendVkUiQueries: Boolean
    val sourceUrl: String
    val urlToLoad: String?
    var isInDebugMode: Boolean
    val isInternal: Boolean
    val isMarusiaEntryPoint: Boolean
    val isApp: Boolean
    val isFavorite: Boolean
    val isHtmlGame: Boolean
    var isInErrorState: Boolean
    val canShowNewNavigationInMiniApps: Boolean

    fun canShowContent(): Boolean
    fun isApplicationBackground(): Boolean
    fun onAppInitialised()
    fun onAppLoadingStarted()
    fun onPause()
    fun onResume()
    /**
     * Nullable counterpart of requireApp, for callers that cannot be sure an app is present.
     */
    fun optionalApp(): WebApiApplication?
    fun processParamsFromJson(jsonObject: JSONObject): String
    fun requireApp(): WebApiApplication
    fun updateApp(app: WebApiApplication)
    /**
     * Takes the raw string, possibly null, while the location property exposes it wrapped in
     * UrlFragment.
     */
    fun updateLocation(location: String?)
    /**
     * Colours arrive as strings and the result is a Boolean; turning such strings into Int colours
     * is what StatusNavBarController.toColor does.
     */
    fun updateStatusBar(actionBarColor: String, statusBarStyle: String, navigationBarColor: String): Boolean
}
