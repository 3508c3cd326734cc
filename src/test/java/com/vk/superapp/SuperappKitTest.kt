package com.vk.superapp

import com.vk.accountmanager.di.AccountManagerComponent
import com.vk.auth.captcha.api.di.CaptchaComponent
import com.vk.auth.internal.AuthLibBridge
import com.vk.auth.main.SilentAuthSource
import com.vk.auth.main.VkClientAuthLibConfig
import com.vk.auth.main.VkClientLibverifyInfo
import com.vk.auth.main.VkClientUiInfo
import com.vk.auth.main.VkFastLoginModifiedUser
import com.vk.auth.main.VkSilentTokenExchanger
import com.vk.auth.oauth.component.di.OAuthUiComponent
import com.vk.autologin.di.VkAutoLoginComponent
import com.vk.di.component.DiComponent
import com.vk.di.context.getDiContext
import com.vk.di.obtainComponent
import com.vk.silentauth.SilentAuthInfo
import com.vk.stat.Stat
import com.vk.stat.di.StatComponent
import com.vk.superapp.ads.js.bridge.api.di.JsAdsDelegateComponent
import com.vk.superapp.analytics.js.bridge.api.di.JsAnalyticsDelegateComponent
import com.vk.superapp.core.SuperappConfig
import com.vk.superapp.core.js.bridge.api.di.JsCoreDelegateComponent
import com.vk.superapp.health.js.bridge.api.di.JsHealthDelegateComponent
import com.vk.superapp.js.bridges.di.factories.checkJsBridgesDiComponentsRegistered
import com.vk.superapp.location.js.bridge.api.di.JsLocationDelegateComponent
import com.vk.superapp.multiaccount.api.MultiAccountComponent
import com.vk.superapp.sessionmanagment.api.domain.di.SessionManagementComponent
import com.vk.superapp.verification.account.di.VerificationAccountComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SuperappKitTest {

    private val exchanger = object : VkSilentTokenExchanger {
        override fun exchangeSilentToken(
            silentAuthInfo: SilentAuthInfo,
            modifiedUser: VkFastLoginModifiedUser?,
            source: SilentAuthSource,
        ): VkSilentTokenExchanger.Result = VkSilentTokenExchanger.Result.Success("token", 1L)
    }

    private val graphTypes: List<Class<out DiComponent>> = listOf(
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
    )

    /** Built as RustoreLogin builds it. */
    private fun config(termsLink: String): SuperappKitConfig {
        val app = RuntimeEnvironment.getApplication()
        return SuperappKitConfig.Builder(app)
            .setAuthModelData(VkClientAuthLibConfig.AuthModelData("secret", VkClientLibverifyInfo.disabled()))
            .setAuthUiManagerData(VkClientUiInfo(null, "Sim Farm"), false)
            .setLegalInfoLinks(termsLink, "https://id.vk.com/privacy", null)
            .setApplicationInfo(SuperappConfig.AppInfo("Sim Farm", "0", "1.0", null, null))
            .setSilentTokenExchanger(exchanger)
            .sslPinningEnabled(false)
            .build()
    }

    @Test
    fun initOnceRegistersEveryComponent() {
        SuperappKit.init(config("https://id.vk.com/terms"))
        SuperappKit.init(config("https://second.example/terms"))

        assertTrue(Stat.isEnable())
        assertEquals("https://id.vk.com/terms", AuthLibBridge.signUpModel.getTermsLink())
        assertEquals("https://id.vk.com/privacy", AuthLibBridge.signUpModel.getPrivacyLink())

        // the graph: each component resolves from the application context, once
        val root = getDiContext(RuntimeEnvironment.getApplication())
        graphTypes.forEach { type ->
            assertSame(type.simpleName, root.obtainComponent(type), root.obtainComponent(type))
        }
        root.checkJsBridgesDiComponentsRegistered(true)
    }

    @Test(expected = IllegalStateException::class)
    fun configNeedsAppInfo() {
        SuperappKitConfig.Builder(RuntimeEnvironment.getApplication()).build()
    }
}
