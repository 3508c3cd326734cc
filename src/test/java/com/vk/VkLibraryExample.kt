/*
 * Runs the VK SDK in a Robolectric JVM in the order the game uses it and prints what each step
 * yields instead of asserting. run() first builds a session store, registers it with the DI graph
 * and calls SuperappKit.init. It then walks the graph's components, the registration funnel
 * tracker, the feature toggle store and two JS bridge delegates. sessionsAndAccounts and qrSignIn
 * follow, and both rely on the graph init built. The executors held by the instance feed the
 * session store and are shut down at the end of run().
 */
package com.vk

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.vk.api.generated.apps.dto.AppsScopeDto
import com.vk.api.generated.auth.AuthService
import com.vk.api.generated.auth.dto.AuthCodeAuthClientInfoDto
import com.vk.api.generated.auth.dto.AuthCodeAuthDeviceInfoDto
import com.vk.api.generated.auth.dto.AuthCodeAuthInfoDto
import com.vk.api.generated.auth.dto.AuthCodeAuthUserDto
import com.vk.api.generated.auth.dto.AuthProcessAuthCodeResponseDto
import com.vk.auth.modal.base.ModalAuthBottomSheet
import com.vk.auth.modal.base.ModalAuthHostActivity
import com.vk.auth.modal.base.ModalAuthOpenerDelegate
import com.vk.auth.modal.base.ModalAuthOpenerInterface
import com.vk.auth.oauth.OAuthUri
import com.vk.auth.oauth.secure.SecureData
import com.vk.accountmanager.di.AccountManagerComponent
import com.vk.accountmanager.domain.VkAuthSyncManager
import com.vk.api.sdk.VK
import com.vk.api.sdk.VKApiCredentials
import com.vk.auth.captcha.api.di.CaptchaComponent
import com.vk.auth.main.SilentAuthSource
import com.vk.auth.main.VkClientAuthLibConfig
import com.vk.auth.main.VkClientLibverifyInfo
import com.vk.auth.main.VkClientUiInfo
import com.vk.auth.main.VkFastLoginModifiedUser
import com.vk.auth.main.VkSilentTokenExchanger
import com.vk.auth.oauth.component.di.OAuthUiComponent
import com.vk.autologin.di.VkAutoLoginComponent
import com.vk.di.component.DiComponent
import com.vk.di.component.factory.DiComponentFactory
import com.vk.di.component.factory.DiComponentProvider
import com.vk.di.context.configuraton.configure
import com.vk.di.context.getDiContext
import com.vk.di.initDiImpl
import com.vk.di.obtainComponent
import com.vk.dto.common.id.UserId
import com.vk.registration.funnels.RegistrationFunnel
import com.vk.registration.funnels.RegistrationFunnelsTracker
import com.vk.silentauth.SilentAuthInfo
import com.vk.stat.di.StatComponent
import com.vk.superapp.SuperappKit
import com.vk.superapp.SuperappKitConfig
import com.vk.superapp.ads.js.bridge.api.di.JsAdsDelegateComponent
import com.vk.superapp.analytics.js.bridge.api.di.JsAnalyticsDelegateComponent
import com.vk.superapp.bridges.SuperappAnalyticsBridge
import com.vk.superapp.browser.internal.bridges.js.JsVkBrowserCoreBridge
import com.vk.superapp.browser.internal.bridges.js.features.libverify.JsLibverifyDelegate
import com.vk.superapp.core.SuperappConfig
import com.vk.superapp.core.js.bridge.api.di.JsCoreDelegateComponent
import com.vk.superapp.health.js.bridge.api.di.JsHealthDelegateComponent
import com.vk.superapp.location.js.bridge.api.di.JsLocationDelegateComponent
import com.vk.superapp.multiaccount.api.MultiAccountComponent
import com.vk.superapp.sessionmanagment.api.domain.Session
import com.vk.superapp.sessionmanagment.api.domain.SessionManagementApi
import com.vk.superapp.sessionmanagment.api.domain.di.SessionManagementComponent
import com.vk.superapp.sessionmanagment.impl.SessionManagementImpl
import com.vk.superapp.verification.account.di.VerificationAccountComponent
import com.vk.toggle.anonymous.SakFeatures
import com.vk.toggle.internal.storage.database.FeatureDatabase
import com.vk.toggle.internal.storage.database.FeatureDatabaseRepository
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

/**
 * The com.vk library as this program joins it: `mvn -q test -Dtest=VkLibraryExample`.
 * Lines starting with [vk] are printed here, [stat] lines by the stats stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class VkLibraryExample {

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()

        // 1. SDK init, configured as RustoreLogin configures it on the game's VK login
        val exchanger = object : VkSilentTokenExchanger {
            // Every silent token exchange ends in an error result, so no token is obtained this
            // way; the printed uuid shows when the SDK asks.
            override fun exchangeSilentToken(
                silentAuthInfo: SilentAuthInfo,
                modifiedUser: VkFastLoginModifiedUser?,
                source: SilentAuthSource,
            ): VkSilentTokenExchanger.Result {
                println("[vk] exchangeSilentToken called for uuid ${silentAuthInfo.uuid}")
                return VkSilentTokenExchanger.Result.Error(Exception("example"), "not exchanged here", false)
            }
        }
        // The app graph's session store, handed to the graph before SuperappKit.init (which then keeps it)
        val sessionApi = sessionApi(app)
        // The DI implementation must be in place before getDiContext and configure are used.
        initDiImpl()
        configure(getDiContext(app)) {
            // The graph's SessionManagementComponent hands out sessionApi's read-only repository,
            // so the graph and the session step work on one store.
            registerComponentFactory(SessionManagementComponent::class, object : DiComponentFactory<SessionManagementComponent> {
                override fun createComponent(provider: DiComponentProvider) = object : SessionManagementComponent {
                    override val readOnlyRepository = sessionApi.sessionReadOnlyRepository
                }
            })
        }
        val config = SuperappKitConfig.Builder(app)
            .setAuthModelData(VkClientAuthLibConfig.AuthModelData("client-secret", VkClientLibverifyInfo.disabled()))
            .setAuthUiManagerData(VkClientUiInfo(null, "Sim Farm"), false)
            .setLegalInfoLinks("https://id.vk.com/terms", "https://id.vk.com/privacy", null)
            .setApplicationInfo(SuperappConfig.AppInfo("Sim Farm", "0", "1.0", null, null))
            .setSilentTokenExchanger(exchanger)
            .sslPinningEnabled(false)
            .build()
        SuperappKit.init(config)
        // Called a second time; the run only continues if repeating init returns without throwing.
        SuperappKit.init(config)
        println("[vk] init done")

        // 2. The DI graph SuperappKit.init built: each registered component type and what it resolves to
        val root = getDiContext(app)
        // Each printed line pairs the requested type's simple name with the class obtainComponent
        // returned for it.
        listOf(
            MultiAccountComponent::class.java,
            VerificationAccountComponent::class.java,
            CaptchaComponent::class.java,
            OAuthUiComponent::class.java,
            VkAutoLoginComponent::class.java,
            SessionManagementComponent::class.java,
            AccountManagerComponent::class.java,
            StatComponent::class.java,
            JsAdsDelegateComponent::class.java,
            JsAnalyticsDelegateComponent::class.java,
            JsHealthDelegateComponent::class.java,
            JsLocationDelegateComponent::class.java,
            JsCoreDelegateComponent::class.java,
        ).forEach { type ->
            println("[vk] ${type.simpleName} -> ${root.obtainComponent(type).javaClass.name}")
        }

        // 3. Registration funnel: landing, phone number, a wrong number
        RegistrationFunnel.onStartWithLanding()
        RegistrationFunnel.onProceedToPhoneNumber()
        // The printed tracker state reflects all three events: the current and previous screens
        // and the current screen's fields.
        RegistrationFunnel.onIncorrectPhone("RU", "9001234567")
        println(
            "[vk] funnel current=${RegistrationFunnelsTracker.currentScreen} " +
                "previous=${RegistrationFunnelsTracker.previousScreen} " +
                "fields=${RegistrationFunnelsTracker.currentScreenFields.map { "${it.name}=${it.value}" }}"
        )

        // 4. Toggles: the QR sheet's account-selection experiment, read as the sheet reads it
        val store = FeatureDatabaseRepository(FeatureDatabase(app), Executor { it.run() })
        val type = SakFeatures.Type.FEATURE_VKC_QR_ACCOUNT_SELECTION
        val storage = SakFeatures.STORAGE_NAME
        // Prints the feature's value, or off when getFeature gives null or the feature has no
        // value.
        fun printQr() = println("[vk] qr account selection: ${SakFeatures.managerSak.getFeature(type)?.value ?: "off"}")
        // The store's executor runs each write on the calling thread, so every printQr sees the
        // write made just before it.
        store.insertValue(false, type.key, "drop_down_top", storage)
        printQr()
        store.insertValue(true, type.key, "button", storage)
        printQr()
        // removeValue and clearAll take the values away again; the last two prints show what the
        // manager reads afterwards.
        store.removeValue(true, type.key, storage)
        printQr()
        store.clearAll(storage)
        printQr()

        // 5. JS bridges: a mini app's TrackEvent on the DI analytics delegate (a STUB: nothing reaches the
        // page), then libverify as the game configures it (no controller provider)
        val bridge = JsVkBrowserCoreBridge()
        // The graph's factory builds the delegate with an empty analytics bridge and this core
        // bridge, so anything it answers is recorded in bridge.sent.
        getDiContext(app).obtainComponent<JsAnalyticsDelegateComponent>().jsAnalyticsDelegateFactory.create(object : SuperappAnalyticsBridge {}, null, bridge)
            .VKWebAppTrackEvent("""{"event_name":"open","request_id":"1"}""")
        println("[vk] bridge after VKWebAppTrackEvent: ${bridge.sent}")
        val libverify = JsLibverifyDelegate(bridge)
        // Both libverify calls answer through the same bridge. The loop below prints every message
        // in order, the TrackEvent answer included.
        libverify.checkIsSupported("{}")
        libverify.start("""{"auth_key":"k-1234"}""")
        bridge.sent.forEach { println("[vk] to page: $it") }

        // Sessions and accounts run before the QR sheet; both use the graph built above.
        sessionsAndAccounts(app, sessionApi)
        qrSignIn(app)
        // shutdownNow drops tasks still scheduled, while shutdown lets queued encryption work
        // finish, so no pool thread outlives the run.
        scheduler.shutdownNow()
        encryption.shutdown()
    }

    /**
     * Kotlin property initializers run in the constructor, so these exist before run() is called
     * even though they are declared after it.
     */
    private val direct = Executor { it.run() }
    private val encryption = Executors.newSingleThreadExecutor()
    private val scheduler = Executors.newSingleThreadScheduledExecutor()

    /**
     * Each call builds a new SessionManagementApi over the same app. The first two executor slots
     * run tasks on the caller's thread, the third on the single encryption thread and the fourth
     * on the scheduler, and all four toggles are on.
     */
    private fun sessionApi(app: Application) = SessionManagementImpl().provideApi(
        app,
        SessionManagementImpl.ExecutorsProvider({ direct }, { direct }, { encryption }, { scheduler }),
        SessionManagementImpl.Toggles({ true }, { true }, { true }, { true }),
    )

    /** The QR sign-in sheet for an auth code a host app scanned, then OAuth URI building. */
    private fun qrSignIn(app: Application) {
        // 8. A sign-in request the web API stand-in knows of, opened as a host app opens a scanned code
        AuthService.addPendingCode(
            "qr-2718",
            AuthProcessAuthCodeResponseDto(
                AuthCodeAuthUserDto("Anna", "Lee", "+7 *** ***-**-12", null),
                AuthCodeAuthInfoDto(
                    "shop.example",
                    AuthCodeAuthDeviceInfoDto("Pixel 8", "10.0.0.7", "Berlin", "https://maps.example/1", "Chrome"),
                    AuthCodeAuthClientInfoDto(51, "Shop", false, listOf(AppsScopeDto(AppsScopeDto.NameDto("email"), "Email", null))),
                    0,
                    "auth-1"
                )
            )
        )
        // setTheme comes before setup because AppCompatActivity needs an AppCompat theme by the
        // time onCreate runs.
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java)
        caller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = caller.setup().get()
        // The params carry the pending code registered above, and the outcome is only printed
        // through the callback.
        ModalAuthOpenerDelegate(activity).openModalAuth(
            activity,
            ModalAuthOpenerInterface.AuthParams("qr-2718", null, false, "51"),
            object : ModalAuthOpenerInterface.AuthOpenCallback {
                override fun success() = println("[vk] qr sheet opened")
                override fun error(it: Throwable) = println("[vk] qr sheet not opened: $it")
            }
        )
        // The opener starts the host activity from the application. Its intent is therefore read
        // from the application's shadow and used to build the activity by hand.
        var started: Intent? = null
        waitFor { started = shadowOf(app).nextStartedActivity; started != null }
        val host = Robolectric.buildActivity(ModalAuthHostActivity::class.java, started).setup().get()
        // Idling lets the host commit the bottom sheet's fragment transaction before the sheet is
        // looked up by tag.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = host.supportFragmentManager.findFragmentByTag(ModalAuthBottomSheet.MODAL_AUTH_FRAGMENT_TAG) as DialogFragment
        val button = sheet.requireDialog().findViewById<TextView>(com.vk.auth.common.R.id.qr_login_btn_first_line)
        println("[vk] qr sheet: ${button.text}")
        // Clicking the first button's content allows the sign-in; the wait ends once the allowance
        // is recorded and the host is finishing.
        sheet.requireDialog().findViewById<View>(com.vk.auth.common.R.id.qr_login_btn_content).performClick()
        waitFor { AuthService.allowed.isNotEmpty() && host.isFinishing }
        AuthService.allowed.forEach { (code, user) -> println("[example] qr sign-in allowed: $code for $user") }

        // 9. OAuth URI with PKCE data, as an OAuth provider module builds it
        val uri = OAuthUri.from("id.example", "/authorize").queryClientId("51").queryResponseType()
            .querySecureData(SecureData("state-1", "challenge-1", "S256")).build()
        println("[vk] oauth uri: $uri")
    }

    /**
     * Polls done for up to 5 s, idling the main looper between checks. It returns without failing
     * on timeout, and the final idle runs even when done() was already true at the first check.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Session storage, then the account sync with Android's AccountManager. */
    private fun sessionsAndAccounts(app: Application, sessionApi: SessionManagementApi) {
        // 6. Sessions: stored by the graph's api, read back by a new one as after a restart
        val sessions = sessionApi.sessionRepository.apply { warmUp() }
        // One authorized session for user 7 replaces whatever the store held.
        sessions.replaceAllSessions(listOf(Session.Authorized(Session.UserData(UserId(7)), "token-7")))
        println("[vk] sessions current=${sessions.getCurrentUserId()}")
        // A fresh api over the same app, warmed up, shows whether the session outlives the first
        // instance.
        val reread = sessionApi(app).sessionRepository.apply { warmUp() }
        println("[vk] sessions read back current=${reread.getCurrentUserId()}")

        // 7. Accounts: the component from the graph
        val accounts = getDiContext(app).obtainComponent(AccountManagerComponent::class.java)
        // The component lives as long as the process: start from no stored accounts
        accounts.repository.allAccounts.forEach { accounts.repository.clearAccount(it.uid) }
        // A sync with one internal account puts player7 into the account manager. The next sync,
        // with both the VK credentials and the internal list emptied, shows which user the SDK
        // restores from the stored account.
        val player = VkAuthSyncManager.AuthDataInternal(VKApiCredentials(UserId(7), "token-7"), "player7", null, 0)
        accounts.syncManager.syncInternalAndExternalStorages(listOf(player))
        println("[vk] account manager: ${accounts.repository.allAccounts.joinToString { it.username }}")
        VK.setCredentials(emptyList())
        accounts.syncManager.syncInternalAndExternalStorages(emptyList())
        println("[vk] restored user=${VK.getUserId()}")
    }
}
