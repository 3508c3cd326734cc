/*
 * Keeps the state behind a mini-app or page shown in the browser view: it reads the app, URL,
 * headers and location from a VkUiDataProvider and builds analytics listeners once, at
 * construction. Loading is guarded by a timer: onAppLoadingStarted clears contentReady and arms a
 * delayed check, and onAppInitialised sets it and cancels the check. The error screen therefore
 * appears only when initialisation never arrives and neither the error nor the debug flag is set.
 * Status and navigation bar requests from the web app are parsed and forwarded to the
 * StatusNavBarController, whose setter also records whether transparency is supported. updateApp
 * and updateLocation write changes back into the provider.
 */
package com.vk.superapp.browser.internal.delegates.presenters

import com.vk.superapp.SuperappBrowserCore
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.api.dto.identity.WebIdentityCardData
import com.vk.superapp.bridges.browser.VkWebAppOpenCallback
import com.vk.superapp.browser.internal.bridges.BridgeUtils
import com.vk.superapp.browser.internal.cache.AppStateStoreCached
import com.vk.superapp.browser.internal.commands.controller.VkUiCommandsController
import com.vk.superapp.browser.internal.data.StatusNavBarConfig
import com.vk.superapp.browser.internal.data.UrlFragment
import com.vk.superapp.browser.internal.delegates.VkUiBrowserPresenter
import com.vk.superapp.browser.internal.delegates.VkUiBrowserView
import com.vk.superapp.browser.internal.delegates.data.VkUiData
import com.vk.superapp.browser.internal.utils.analytics.MiniAppEntryPoint
import com.vk.superapp.browser.internal.utils.analytics.VkAppsAnalytics
import com.vk.superapp.browser.internal.utils.statusbar.StatusNavBarController
import com.vk.superapp.core.SuperappConfig
import com.vk.superapp.core.utils.WebLogger
import com.vk.superapp.navigation.VkBridgeAnalytics
import com.vk.superapp.navigation.VkBrowserAnalytics
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

internal open class VkUiPresenter(
    override val view: VkUiBrowserView,
    private val dataProvider: VkUiDataProvider
) : VkUiBrowserPresenter {

    /**
     * Stays false until onAppInitialised and is reset by every onAppLoadingStarted; canShowContent
     * and the delayed error check both read it.
     */
    private var contentReady = false
    /**
     * Holds the pending delayed error check, if any; it is replaced on each loading start and
     * disposed on init.
     */
    private var disposable: Disposable? = null
    private var inDebugMode: Boolean = false
    private var inErrorState: Boolean = false

    override var navBarSupportsTransparency = false

    override var statusNavBarController: StatusNavBarController? = null
        set(value) {
            field = value
            // Falls back to false when the controller is cleared, so transparency is never
            // reported without a controller.
            this.navBarSupportsTransparency = value?.supportsTransparentStatusBar ?: false
        }

    override var commandsController: VkUiCommandsController? = null
    override val needApplyLoadingBarConfigs: Boolean = true
    override var analytics: VkAppsAnalytics? = null
    override var bridgeAnalytics: VkBridgeAnalytics? = null
    override var browserAnalytics: VkBrowserAnalytics? = null
    override val openAppListeners = ArrayList<VkWebAppOpenCallback>()
    override var identityCardData: WebIdentityCardData? = null
    override var isRedirect: Boolean = false

    init {
        // Only App data, or Page data with a positive appId, gets analytics; a Page with appId 0
        // or below leaves analytics null and openAppListeners empty.
        when (val data = dataProvider.data) {
            is VkUiData.App -> {
                initApp(data)
            }

            is VkUiData.Page -> {
                if (data.appId > 0) {
                    initPage(data)
                }
            }
        }
    }

    private fun initApp(app: VkUiData.App) {
        val webApp = app.app
        val analytics = VkAppsAnalytics(
            appId = webApp.id,
            isHtmlGame = webApp.isHtmlGame,
            source = app.source,
            trackCode = webApp.trackCode,
            originalUrl = app.originalUrl,
            urlToLoad = app.urlToLoad
        )
        openAppListeners.add(analytics)
        // The cache is registered next to analytics, so both are notified through
        // openAppListeners.
        openAppListeners.add(SuperappBrowserCore.cache())
        this.analytics = analytics

        // Bridge and browser analytics are built only when SuperappBrowserCore is not public;
        // otherwise they stay null.
        if (SuperappBrowserCore.isPublic.not()) {
            this.bridgeAnalytics = VkBridgeAnalytics(app = app.app, source = app.urlToLoad)
            this.browserAnalytics = VkBrowserAnalytics(app = app.app)
        }
    }

    private fun initPage(page: VkUiData.Page) {
        // The source comes from sourceUrl, which calls view.getSourceUrl() while the presenter is
        // still being constructed, so the view must already answer it.
        this.analytics = VkAppsAnalytics(
            appId = page.appId,
            urlToLoad = page.urlToLoad,
            source = sourceUrl,
            trackCode = null,
            isHtmlGame = false
        )
        // The !! cannot fail, because analytics was assigned just above.
        openAppListeners.add(analytics!!)
    }

    private fun checkErrorState() {
        // Runs when the timer fires: an explicit error state, finished content or debug mode each
        // suppresses the no-init screen.
        if (!this.isInErrorState && !this.contentReady && !this.isInDebugMode) {
            view.showNoAppInitErrorScreen()
        }
    }

    override fun canShowContent(): Boolean = contentReady

    override val appId: Long
        get() = dataProvider.appId
    override val appInfo: SuperappConfig.AppInfo
        get() = SuperappBrowserCore.appInfo
    override val canCacheInternalApp: Boolean
        get() = AppStateStoreCached.canCacheInternalApp(app = this.optionalApp())
    override val canShowAppRecommendations: Boolean
        get() = isHtmlGame.not()
    override val dialogId: Long?
        get() = dataProvider.dialogId
    override val entryPoint: MiniAppEntryPoint
        get() = dataProvider.entryPoint
    override val headers: Map<String, String>
        get() = dataProvider.httpHeaders
    override val link: String
        get() = dataProvider.linkToLoad
    override val location: UrlFragment
        get() = dataProvider.location
    override val needUpdateCurrentUrl: Boolean
        get() = isApp || canCacheInternalApp
    override val shouldAppendVkUiQueries: Boolean
        get() = dataProvider.shouldAppendVkUiQueries
    override val sourceUrl: String
        get() = view.getSourceUrl()
    override val urlToLoad: String?
        get() {
            // A missing app counts as not internal.
            val isInternal = this.dataProvider.app?.isInternalVkUi ?: false
            val urlToLoad = dataProvider.urlToLoad

            // With no overrider, or a null urlToLoad, the provider's URL is returned unchanged;
            // otherwise the overrider gets the internal flag and the URL and its result wins.
            return SuperappBrowserCore.debugConfig
                .browserUrlOverrider?.let { overrider ->
                    urlToLoad?.let { overrider.overrideUrl(isInternal, it) }
                } ?: urlToLoad
        }

    override var isInDebugMode: Boolean
        get() = this.inDebugMode
        set(value) {
            this.inDebugMode = value
        }

    override val isInternal: Boolean
        get() = !this.isApp || this.requireApp().isInternalVkUi

    override val isMarusiaEntryPoint: Boolean
        get() = entryPoint == MiniAppEntryPoint.IM_CHAT_MARUSIA

    /**
     * True only for a non-null app that is not internal VK UI; an internal app and no app both
     * give false.
     */
    override val isApp: Boolean
        get() = this.dataProvider.app != null && dataProvider.app?.isInternalVkUi == false
    override val isFavorite: Boolean
        get() = dataProvider.isFavorite
    override val isHtmlGame: Boolean
        get() = dataProvider.isHtmlGame

    override fun isApplicationBackground(): Boolean = SuperappBrowserCore.isApplicationBackground()

    override var isInErrorState: Boolean
        get() = this.inErrorState
        set(value) {
            this.inErrorState = value
        }

    override fun onAppInitialised() {
        this.contentReady = true
        // Cancelling the pending check keeps the error screen from appearing after a successful
        // init.
        disposable?.dispose()
    }

    override fun onAppLoadingStarted() {
        this.contentReady = false
        // Every loading start disposes the earlier check and arms a new one after
        // ERROR_CHECK_DELAY seconds. The result is handled on the main thread because
        // checkErrorState touches the view.
        disposable?.dispose()
        this.disposable = Completable.timer(ERROR_CHECK_DELAY, TimeUnit.SECONDS, Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { checkErrorState() },
                { error -> WebLogger.e(error) }
            )
    }

    override fun onPause() {
        this.analytics?.appPaused()
    }

    override fun onResume() {
        this.analytics?.appStarted()
    }

    override fun optionalApp(): WebApiApplication? = dataProvider.app

    override fun processParamsFromJson(jsonObject: JSONObject): String {
        // Builds a query suffix: each key in the "params" object becomes "&key=" followed by its
        // URL-encoded string value, e.g. {"params":{"a":1}} gives "&a=" plus encoded "1". A
        // missing or non-object "params" yields "".
        var params = ""

        jsonObject.optJSONObject("params")?.let { jsonParams ->
            jsonParams.keys().forEach { key ->
                try {
                    // A key whose value cannot be read is skipped, and the remaining keys are
                    // still appended.
                    params += "&$key=" + BridgeUtils.encodeForUrl(jsonParams.get(key).toString())
                } catch (ignored: JSONException) {
                }
            }
        }

        return params
    }

    /**
     * Throws IllegalStateException when the provider holds no app.
     */
    override fun requireApp(): WebApiApplication = dataProvider.app
        ?: throw IllegalStateException("Application is null!")

    /**
     * Always false here, so applyConfig applies whenever a controller is set.
     */
    override val canShowNewNavigationInMiniApps: Boolean
        get() = false

    override fun updateApp(app: WebApiApplication) {
        // Only a VkUiAppDataProvider that already has an app is updated; any other provider
        // ignores the call.
        if (dataProvider.app != null && dataProvider is VkUiAppDataProvider) {
            dataProvider.run {
                // For the same app id the previous trackCode is kept; for a different app the
                // incoming one is used.
                val app = app.copy(
                    trackCode = if (app.id == data.app.id) data.app.trackCode else app.trackCode
                )
                data = data.copy(app = app)
            }
        }
    }

    override fun updateLocation(location: String?) {
        // Written to both the provider and the view, so location and the saved fragment stay in
        // step.
        dataProvider.location = UrlFragment(location)
        view.saveFragment(fragment = location)
    }

    override fun updateStatusBar(
        actionBarColor: String,
        statusBarStyle: String,
        navigationBarColor: String
    ): Boolean {
        try {
            // An empty or "none" action bar colour becomes null, so the config is built without a
            // status bar colour.
            val actionBarColorInt: Int? = if (actionBarColor.isNotEmpty() && actionBarColor != "none") {
                StatusNavBarController.toColor(actionBarColor)
            } else {
                null
            }

            // Three cases. Both action colour and style empty changes only the navigation bar
            // colour. A non-empty action colour applies a full config. Otherwise only the style
            // changes, so ("", "light", "#000") ignores the navigation colour.
            return if (actionBarColor.isEmpty() && statusBarStyle.isEmpty()) {
                val navigationBarColor = StatusNavBarController.toColor(navigationBarColor)
                this.statusNavBarController?.changeNavigationBarColor(navigationBarColor)
                // Reports success only when a controller exists to receive the change.
                this.statusNavBarController != null
            } else if (actionBarColor.isNotEmpty()) {
                when (navigationBarColor.isEmpty()) {
                    // An empty navigation colour is passed as null rather than converted.
                    true -> applyConfig(
                        actionBarColorInt,
                        statusBarStyle,
                        null
                    )

                    false -> applyConfig(
                        actionBarColorInt,
                        statusBarStyle,
                        StatusNavBarController.toColor(
                            navigationBarColor
                        )
                    )
                }
            } else {
                this.statusNavBarController?.changeStatusBarStyle(statusBarStyle)
                this.statusNavBarController != null
            }
        } catch (e: IllegalArgumentException) {
            // Any IllegalArgumentException raised while converting or applying colours makes the
            // request report false instead of propagating.
            return false
        }
    }

    private fun applyConfig(
        actionBarColorInt: Int?,
        statusBarStyle: String,
        navigationBarColor: Int?,
    ): Boolean {
        // The return value tells the caller whether the config was handed to the controller.
        val shouldApply = this.statusNavBarController != null && !canShowNewNavigationInMiniApps
        if (shouldApply) {
            this.statusNavBarController?.changeConfig(
                config = StatusNavBarConfig(
                    statusBarColor = actionBarColorInt,
                    statusStyle = statusBarStyle,
                    navigationBarColor = navigationBarColor
                ),
                apply = true
            )
        }

        return shouldApply
    }

    companion object {
        // Seconds to wait for the app to initialise before showing the error screen
        private const val ERROR_CHECK_DELAY = 30L
    }
}
