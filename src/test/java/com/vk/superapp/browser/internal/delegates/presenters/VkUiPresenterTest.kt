/*
 * Drives VkUiPresenter against a recording browser view and a data provider. It checks the 30
 * second load timeout, the analytics wiring, status bar parsing, URL building, app updates and
 * resume/pause stats. Setup initialises Stat and SuperappBrowserCore and routes RxJava's
 * computation scheduler to a TestScheduler. As a result the timeout fires only when a test
 * advances virtual time and then idles the main looper. Every presenter in a test shares one view
 * instance, so view counters such as errorScreens and savedFragments add up across them.
 */
package com.vk.superapp.browser.internal.delegates.presenters

import android.graphics.Color
import android.os.Looper
import com.vk.stat.Stat
import com.vk.stat.sink.StatSink
import com.vk.superapp.SuperappBrowserCore
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.browser.internal.cache.AppStateStoreCached
import com.vk.superapp.browser.internal.data.StatusNavBarConfig
import com.vk.superapp.browser.internal.data.UrlFragment
import com.vk.superapp.browser.internal.delegates.VkUiBrowserViewStandIn
import com.vk.superapp.browser.internal.delegates.data.VkUiData
import com.vk.superapp.browser.internal.utils.statusbar.StatusNavBarControllerStandIn
import com.vk.superapp.core.SuperappConfig
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VkUiPresenterTest {

    /**
     * Virtual clock for the load timeout: nothing scheduled on it runs until advanceTimeBy moves
     * it.
     */
    private val scheduler = TestScheduler()
    private val view = VkUiBrowserViewStandIn("https://vk.example/source")
    private val app = WebApiApplication(id = 7, trackCode = "tc")
    /**
     * The fourth URL is what urlToLoad returns while no overrider is set, and "catalog" is what
     * the analytics report as their source.
     */
    private val appData = VkUiData.App(app, "catalog", "https://vk.example/app7", "https://vk.example/app7?x=1")

    @Before
    fun setUp() {
        Stat.init()
        SuperappBrowserCore.init(RuntimeEnvironment.getApplication(), SuperappConfig.AppInfo("game", "1", "1.0"))
        // This must be installed before any presenter calls onAppLoadingStarted, or the timeout
        // would use the real computation scheduler; tearDown resets the handler so it does not
        // leak into other tests.
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
    }

    private fun appPresenter(data: VkUiData.App = appData) = VkUiPresenter(view, VkUiAppDataProviderStandIn(data))

    /**
     * The before block runs after the timer is armed but before it expires, so whatever state it
     * sets is what the presenter sees when the 30 seconds run out; idling the main looper lets
     * work posted there run before counts are read.
     */
    private fun waitForTimeout(presenter: VkUiPresenter, before: VkUiPresenter.() -> Unit = {}) {
        presenter.onAppLoadingStarted()
        presenter.before()
        scheduler.advanceTimeBy(30, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun appWithoutInitShowsErrorScreenAfter30s() {
        val presenter = appPresenter()
        val analytics = presenter.analytics!!
        assertEquals(listOf(7L, "tc", "catalog"), listOf(analytics.appId, analytics.trackCode, analytics.source))
        assertEquals(listOf(analytics, AppStateStoreCached), presenter.openAppListeners)
        assertNull(presenter.bridgeAnalytics)

        presenter.onAppLoadingStarted()
        // 29 seconds is one short of the limit, so no error screen appears yet; the next second
        // crosses it and exactly one appears.
        scheduler.advanceTimeBy(29, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, view.errorScreens)
        scheduler.advanceTimeBy(1, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, view.errorScreens)
    }

    @Test
    fun reloadGetsItsFullWait() {
        val presenter = appPresenter()
        // Starting again at 10 s must replace the first wait: the second start runs to t = 40 s,
        // and if the first timer still fired at t = 30 s the count would be 2, not 1.
        presenter.onAppLoadingStarted()
        scheduler.advanceTimeBy(10, TimeUnit.SECONDS)
        waitForTimeout(presenter)
        assertEquals(1, view.errorScreens)
    }

    @Test
    fun noErrorScreenWhenInitialisedInDebugOrInError() {
        // All three presenters share one view, so the final 0 shows that being initialised, being
        // in debug mode or already being in error each keeps the timeout from showing the screen.
        waitForTimeout(appPresenter()) { onAppInitialised() }
        waitForTimeout(appPresenter()) { isInDebugMode = true }
        waitForTimeout(appPresenter()) { isInErrorState = true }
        assertEquals(0, view.errorScreens)
    }

    @Test
    fun pagesAndNonPublicBuilds() {
        // A page without a URL gets no analytics. With a URL, the source comes from the view's own
        // URL, and only the analytics listen for app opening, whereas apps also register
        // AppStateStoreCached.
        assertNull(VkUiPresenter(view, VkUiPageDataProviderStandIn(VkUiData.Page(0, null))).analytics)
        val page = VkUiPresenter(view, VkUiPageDataProviderStandIn(VkUiData.Page(5, "https://vk.example/p")))
        assertEquals("https://vk.example/source", page.analytics!!.source)
        assertEquals(listOf(page.analytics), page.openAppListeners)

        // Re-initialising as a non-public build turns on bridge analytics and binds browser
        // analytics to the presenter's app.
        SuperappBrowserCore.init(RuntimeEnvironment.getApplication(), SuperappConfig.AppInfo("game", "1", "1.0"), isPublic = false)
        val presenter = appPresenter()
        assertNotNull(presenter.bridgeAnalytics)
        assertSame(app, presenter.browserAnalytics!!.app)
    }

    @Test
    fun statusBarUpdates() {
        val presenter = appPresenter()
        // With no status/nav bar controller nothing can be applied, so the call reports false.
        assertFalse(presenter.updateStatusBar("", "", "#00ff00"))

        val bars = StatusNavBarControllerStandIn()
        presenter.statusNavBarController = bars
        assertTrue(presenter.updateStatusBar("", "", "#00ff00"))
        assertTrue(presenter.updateStatusBar("#ff0000", "light", ""))
        assertTrue(presenter.updateStatusBar("none", "dark", "#0000ff"))
        assertTrue(presenter.updateStatusBar("", "dark", ""))
        assertFalse(presenter.updateStatusBar("zzz", "light", ""))
        // Expected order: first only the navigation colour; then red with light style and no
        // navigation colour; then "none" cleared to null with blue; then only the style. The "zzz"
        // call records nothing.
        assertEquals(
            listOf(
                "navigationBarColor" to Color.GREEN,
                StatusNavBarConfig(Color.RED, "light", null) to true,
                StatusNavBarConfig(null, "dark", Color.BLUE) to true,
                "statusBarStyle" to "dark"
            ),
            bars.changes
        )
    }

    @Test
    fun urlsParamsAndLocation() {
        val presenter = appPresenter()
        // Each entry of "params" becomes "&key=value" with form encoding, so the space becomes "+"
        // and "&" becomes "%26".
        assertEquals("&a=1&b=x+y%26z", presenter.processParamsFromJson(JSONObject("""{"params":{"a":1,"b":"x y&z"}}""")))
        assertEquals("https://vk.example/app7?x=1", presenter.urlToLoad)
        // The overrider lives in global debug config and is consulted on every read, so the same
        // presenter now returns the rewritten URL, passing internal as false along with the
        // original URL.
        SuperappBrowserCore.debugConfig.browserUrlOverrider =
            SuperappBrowserCore.BrowserUrlOverrider { internal, url -> "https://dev.example/?internal=$internal&u=$url" }
        assertEquals("https://dev.example/?internal=false&u=https://vk.example/app7?x=1", presenter.urlToLoad)

        // The fragment is both kept as the location and handed to the view to save.
        presenter.updateLocation("f")
        assertEquals(UrlFragment("f"), presenter.location)
        assertEquals(listOf<String?>("f"), view.savedFragments)
    }

    @Test
    fun updateApp() {
        val provider = VkUiAppDataProviderStandIn(appData)
        val presenter = VkUiPresenter(view, provider)
        // With the same id, the provider keeps its trackCode "tc" but takes isHtmlGame from the
        // update; a different id replaces the app, so trackCode becomes "other".
        presenter.updateApp(WebApiApplication(id = 7, trackCode = "new", isHtmlGame = true))
        assertEquals(WebApiApplication(id = 7, trackCode = "tc", isHtmlGame = true), provider.data.app)
        presenter.updateApp(WebApiApplication(id = 8, trackCode = "other"))
        assertEquals("other", provider.data.app.trackCode)
    }

    @Test
    fun resumeAndPauseSendStats() {
        val presenter = appPresenter()
        // StatSink collects events across tests, so only the events after this index belong to
        // this test.
        val before = StatSink.events.size
        presenter.onResume()
        presenter.onPause()
        val events = StatSink.events.drop(before).map { it.getString("event_type") to JSONObject(it.getString("params")) }
        assertEquals(listOf("mini_app_start", "mini_app_pause"), events.map { it.first })
        assertEquals(7L, events[0].second.getLong("app_id"))
        assertEquals("tc", events[1].second.getString("track_code"))
        assertTrue(events[1].second.has("time_spent_ms"))
    }
}
