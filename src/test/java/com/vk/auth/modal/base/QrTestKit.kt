/*
 * Shared Robolectric set-up for the QR sign-in tests. It initialises the SDK, auth bridge,
 * features and theme, re-registers the DI factories and resets credentials and allowed codes. It
 * also makes Rx IO work run on the calling thread, so `idle()` on the main looper is enough to
 * finish a request. `response` and `info` build a server answer and the matching `ModalAuthInfo`,
 * so the sheets and `AuthService` see the same data. `setUp` must run before anything else here,
 * and `tearDown` undoes the Rx scheduler change.
 */
package com.vk.auth.modal.base

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import com.vk.api.generated.apps.dto.AppsScopeDto
import com.vk.api.generated.auth.AuthService
import com.vk.api.generated.auth.dto.AuthCodeAuthClientInfoDto
import com.vk.api.generated.auth.dto.AuthCodeAuthDeviceInfoDto
import com.vk.api.generated.auth.dto.AuthCodeAuthInfoDto
import com.vk.api.generated.auth.dto.AuthCodeAuthUserDto
import com.vk.api.generated.auth.dto.AuthProcessAuthCodeResponseDto
import com.vk.api.sdk.VK
import com.vk.auth.internal.AuthLibBridge
import com.vk.auth.main.VkClientAuthLibConfig
import com.vk.auth.main.VkClientLibverifyInfo
import com.vk.auth.main.VkClientUiInfo
import com.vk.di.context.configuraton.configure
import com.vk.di.context.getDiContext
import com.vk.palette.VkThemeHelperBase
import com.vk.superapp.SuperappKit
import com.vk.superapp.SuperappKitConfig
import com.vk.superapp.core.SuperappConfig
import com.vk.superapp.multiaccount.api.MultiAccountComponent
import com.vk.superapp.multiaccount.impl.MultiAccountComponentImpl
import com.vk.superapp.sessionmanagment.api.domain.di.SessionManagementComponent
import com.vk.toggle.anonymous.SakFeatures
import com.vk.toggle.internal.storage.database.FeatureDatabase
import com.vk.toggle.internal.storage.database.FeatureDatabaseRepository
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executor

/** Shared set-up of the QR sign-in tests: the SDK as a game sets it up, and sign-in requests. */
object QrTestKit {

    /**
     * Passed to both SuperappKit and `AuthLibBridge`; the terms test compares the opened link with
     * `TERMS`.
     */
    const val TERMS = "https://terms.example/terms"
    const val PRIVACY = "https://terms.example/privacy"

    fun setUp(): Application {
        val app = RuntimeEnvironment.getApplication()
        val model = VkClientAuthLibConfig.AuthModelData("secret", VkClientLibverifyInfo.disabled())
        val ui = VkClientUiInfo(null, "Game")
        // as RustoreLogin does; it runs once per process, so the per-app parts are set again below
        SuperappKit.init(
            SuperappKitConfig.Builder(app)
                .setAuthModelData(model)
                .setAuthUiManagerData(ui, false)
                .setLegalInfoLinks(TERMS, PRIVACY, null)
                .setApplicationInfo(SuperappConfig.AppInfo("Game", "1", "1.0"))
                .build()
        )
        // Features, the auth bridge and the theme helper are initialised on every call, not only
        // on the first.
        SakFeatures.init(app)
        AuthLibBridge.init(app, VkClientAuthLibConfig(model, TERMS, PRIVACY), ui, null)
        VkThemeHelperBase.init(app)
        // the graph's registrations, again: other tests may have set up the root context differently
        configure(getDiContext(app)) {
            // The real multi-account factory lets the chooser dialog open, while session
            // management uses its stub factory.
            registerComponentFactory(MultiAccountComponent::class, MultiAccountComponentImpl.Factory(app))
            registerComponentFactory(SessionManagementComponent::class, SessionManagementComponent.STUB_FACTORY)
        }
        // Clearing credentials and `AuthService.allowed` makes each test start with no user and no
        // confirmed codes.
        VK.setCredentials(emptyList())
        AuthService.allowed.clear()
        // With the trampoline, IO work runs on the calling thread; `tearDown` resets this with
        // `RxJavaPlugins.reset()`.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        return app
    }

    fun tearDown() {
        RxJavaPlugins.reset()
    }

    fun setToggle(app: Application, value: String?) {
        // Writes straight into the feature database through an executor that runs tasks at once,
        // so the value is stored before the sheet reads it.
        val store = FeatureDatabaseRepository(FeatureDatabase(app), Executor { it.run() })
        val key = SakFeatures.Type.FEATURE_VKC_QR_ACCOUNT_SELECTION.key
        // Null clears the whole `SakFeatures` storage, not just this key.
        if (value == null) store.clearAll(SakFeatures.STORAGE_NAME)
        else store.insertValue(false, key, value, SakFeatures.STORAGE_NAME)
    }

    /**
     * Default values give a non-official app with the scopes "Email" and "Phone", flowType 0 and a
     * profile. Each scope's name is its lower-cased title and its description adds " of the
     * account", so "Email" gives name "email" and description "Email of the account".
     */
    fun response(
        official: Boolean = false,
        scopes: List<String> = listOf("Email", "Phone"),
        domain: String = "shop.example",
        flowType: Int? = 0,
        profile: Boolean = true
    ) = AuthProcessAuthCodeResponseDto(
        profile = if (profile) AuthCodeAuthUserDto("Anna", "Lee", "+7 *** ***-**-12", null) else null,
        authInfo = AuthCodeAuthInfoDto(
            domain = domain,
            deviceInfo = AuthCodeAuthDeviceInfoDto("Pixel 8", "10.0.0.7", "Berlin", "https://maps.example/1", "Chrome"),
            clientInfo = AuthCodeAuthClientInfoDto(
                id = 51,
                name = "Shop",
                isOfficial = official,
                scopes = scopes.map { AppsScopeDto(AppsScopeDto.NameDto(it.lowercase()), it, "$it of the account") }
            ),
            flowType = flowType,
            authId = "auth-from-server"
        )
    )

    fun info(code: String, response: AuthProcessAuthCodeResponseDto = response()): ModalAuthInfo {
        val domain = response.toDomainModel()
        // Both `!!` need a response with auth info and a profile, so a response built with
        // `profile = false` cannot be passed here.
        return ModalAuthInfoFactory().getQrInfo(
            ModalAuthInfoFactory.ModalAuthInfoParams(
                domain.authClientInfo!!.flowType, code, "auth-1", domain.authClientInfo!!, domain.profile!!, false
            )
        )
    }

    fun appCompatActivity(): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The AppCompat theme is set before `setup()`, because AppCompat activities require an
        // AppCompat theme when they create their views.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        return controller.setup().get()
    }

    fun idle() = shadowOf(android.os.Looper.getMainLooper()).idle()
}
