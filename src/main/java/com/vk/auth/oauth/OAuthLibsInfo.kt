/*
 * Detects at runtime which optional OAuth provider modules are on the classpath by trying to load
 * a known class name for each service. Two tables drive this: one for sign-in provider classes and
 * one for verification provider classes. Every query below filters one of these tables through the
 * same Class.forName check, and that check runs again on each call.
 */
package com.vk.auth.oauth

import org.json.JSONArray
import org.json.JSONObject

internal object OAuthLibsInfo {
    /**
     * Entries keep their declared order. That order becomes the order of the JSON array, and
     * firstOrNull or find return the first entry for a service. Every entry here declares version
     * 1.
     */
    private val verificationProviders = listOf(
        OAuthVerificationProvider(
            VkOAuthService.ESIA,
            "com.vk.oauth.esia.VkEsiaOAuthProvider",
            1
        ),
        OAuthVerificationProvider(
            VkOAuthService.TINKOFF,
            "com.vk.oauth.tinkoff.verification.VkTinkoffVerificationProvider",
            1
        ),
        OAuthVerificationProvider(
            VkOAuthService.SBER,
            "com.vk.oauth.sber.verification.VkSberVerificationProvider",
            1
        ),
        OAuthVerificationProvider(
            VkOAuthService.ALFA,
            "com.vk.oauth.alfa.verification.VkAlfaOAuthProvider",
            1
        )
    )

    /**
     * A service missing from this map is reported as not added, even if some module for it exists.
     * ESIA points to the same class as its verification entry, so a single class answers both
     * checks.
     */
    val SERVICE_CLASS_NAMES = mapOf(
        VkOAuthService.MAILRU to "com.vk.oauth.mail.VkMailOAuthProvider",
        VkOAuthService.OK to "com.vk.oauth.ok.VkOkOAuthProvider",
        VkOAuthService.ESIA to "com.vk.oauth.esia.VkEsiaOAuthProvider",
        VkOAuthService.FAKE_VK to "com.vk.auth.self.ui.VkFullscreenSelfLoginView",
        VkOAuthService.SBER to "com.vk.oauth.sber.VkSberOAuthProvider",
        VkOAuthService.YANDEX to "com.vk.oauth.yandex.VkYandexOAuthProvider",
        VkOAuthService.TINKOFF to "com.vk.oauth.tinkoff.VkTinkoffOAuthProvider",
        VkOAuthService.GOOGLE to "com.vk.oauth.google.VkGoogleOAuthProvider",
        VkOAuthService.VK to "com.vk.auth.oauth.vk.VkExternalOAuthProvider",
        VkOAuthService.PASSKEY to "com.vk.auth.oauth.passkey.VkPasskeyOAuthProvider",
    )

    val CUSTOM_OAUTH_VIEW_PROVIDER_CLASS_NAME = mapOf(
        VkOAuthService.SBER to "com.vk.oauth.sber.oauth.SberViewProvider",
        VkOAuthService.TINKOFF to "com.vk.oauth.tinkoff.oauth.TinkoffViewProvider"
    )

    /**
     * runCatching turns any Throwable from loading or initialising the class into false.
     * Class.forName also runs the class's static initialisers on first load.
     */
    private fun isClassPresent(className: String) = kotlin.runCatching {
        Class.forName(className)
    }.isSuccess

    /**
     * The result follows the map's insertion order. For example, if only the mail and Google
     * modules are present, the result is [MAILRU, GOOGLE].
     */
    fun getOAuthDependencies(): List<VkOAuthService> {
        return SERVICE_CLASS_NAMES.filterValues { isClassPresent(it) }.keys.toList()
    }

    /**
     * With only the Sber module present, the result is
     * {"supported_oauth_verification_providers":[{"type":<SBER serviceName>,"version":1}]}. With
     * none present, the array is empty.
     */
    fun getOAuthVerificationProviders(): JSONObject {
        return JSONObject().apply {
            put(
                "supported_oauth_verification_providers",
                JSONArray().apply {
                    verificationProviders.filter { isClassPresent(it.provider) }.forEach { provider ->
                        put(JSONObject().apply {
                            put("type", provider.service.serviceName)
                            put("version", provider.version)
                        })
                    }
                }
            )
        }
    }

    /**
     * Returns the entry even when its class is absent, so callers must check
     * verificationFlowSupport separately.
     */
    fun getVerificationProvider(service: VkOAuthService): OAuthVerificationProvider? =
        verificationProviders.firstOrNull { it.service == service }

    fun isDependencyAdded(service: VkOAuthService): Boolean {
        val serviceMapClassName = SERVICE_CLASS_NAMES[service] ?: return false
        return isClassPresent(serviceMapClassName)
    }

    fun verificationFlowSupport(service: VkOAuthService): Boolean {
        val providerClassName =
            verificationProviders.find { it.service == service }?.provider ?: return false
        return isClassPresent(providerClassName)
    }
}
