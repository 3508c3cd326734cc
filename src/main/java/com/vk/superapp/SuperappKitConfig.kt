package com.vk.superapp

import android.app.Application
import com.vk.auth.main.VkClientAuthLibConfig
import com.vk.auth.main.VkClientUiInfo
import com.vk.auth.main.VkSilentTokenExchanger
import com.vk.superapp.core.SuperappConfig

/** What SuperappKit.init sets the library up with; made by Builder. */
class SuperappKitConfig private constructor(
    val application: Application,
    val appInfo: SuperappConfig.AppInfo,
    val authModelData: VkClientAuthLibConfig.AuthModelData?,
    val uiInfo: VkClientUiInfo?,
    val termsLink: String?,
    val privacyLink: String?,
    val silentTokenExchanger: VkSilentTokenExchanger?,
) {

    class Builder(private val application: Application) {
        private var appInfo: SuperappConfig.AppInfo? = null
        private var authModelData: VkClientAuthLibConfig.AuthModelData? = null
        private var uiInfo: VkClientUiInfo? = null
        private var termsLink: String? = null
        private var privacyLink: String? = null
        private var silentTokenExchanger: VkSilentTokenExchanger? = null

        fun setAuthModelData(authModelData: VkClientAuthLibConfig.AuthModelData) = apply {
            this.authModelData = authModelData
        }

        /** The Boolean is not kept: nothing reads it. */
        fun setAuthUiManagerData(uiInfo: VkClientUiInfo, useDefaultUi: Boolean) = apply {
            this.uiInfo = uiInfo
        }

        /** The third link is not kept: nothing reads it. */
        fun setLegalInfoLinks(termsLink: String, privacyLink: String, extraLink: String?) = apply {
            this.termsLink = termsLink
            this.privacyLink = privacyLink
        }

        fun setApplicationInfo(appInfo: SuperappConfig.AppInfo) = apply {
            this.appInfo = appInfo
        }

        fun setSilentTokenExchanger(exchanger: VkSilentTokenExchanger) = apply {
            this.silentTokenExchanger = exchanger
        }

        /** Not kept: no connection here pins certificates. */
        fun sslPinningEnabled(enabled: Boolean) = this

        fun build(): SuperappKitConfig = SuperappKitConfig(
            application = application,
            appInfo = appInfo ?: throw IllegalStateException("Application info is not set"),
            authModelData = authModelData,
            uiInfo = uiInfo,
            termsLink = termsLink,
            privacyLink = privacyLink,
            silentTokenExchanger = silentTokenExchanger,
        )
    }
}
