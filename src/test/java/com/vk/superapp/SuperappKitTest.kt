package com.vk.superapp

import com.vk.auth.internal.AuthLibBridge
import com.vk.auth.main.SilentAuthSource
import com.vk.auth.main.VkClientAuthLibConfig
import com.vk.auth.main.VkClientLibverifyInfo
import com.vk.auth.main.VkClientUiInfo
import com.vk.auth.main.VkFastLoginModifiedUser
import com.vk.auth.main.VkSilentTokenExchanger
import com.vk.silentauth.SilentAuthInfo
import com.vk.stat.Stat
import com.vk.superapp.core.SuperappConfig
import org.junit.Assert.assertEquals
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
    }

    @Test(expected = IllegalStateException::class)
    fun configNeedsAppInfo() {
        SuperappKitConfig.Builder(RuntimeEnvironment.getApplication()).build()
    }
}
