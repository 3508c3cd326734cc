/*
 * Hands out silent-auth info providers per OAuth service, building each one lazily from a factory
 * and keeping it for reuse. Factories exist only for services that are listed as supported and
 * whose module OAuthLibsInfo finds on the classpath. Each get call wraps the shared provider in a
 * fresh one-time cache.
 */
package com.vk.auth.oauth

import android.content.Context
import com.vk.silentauth.client.CachedSilentAuthInfoProvider
import com.vk.silentauth.client.SilentAuthInfoProvider
import com.vk.silentauth.client.VkOneTimeCacheSilentAuthInfoProvider
import com.vk.superapp.core.utils.VKCLogger

internal object OAuthSilentInfoProviderFactory {

    /**
     * Holds at most one provider per service for the life of this object. The first successful get
     * for a service fills its slot.
     */
    private val providers = HashMap<VkOAuthService, SilentAuthInfoProvider>(1)

    // Фабрики создаются только для тех сервисов, зависимость от которых добавлена
    private val supportedServices = setOf(
        VkOAuthService.MAILRU
    )

    /**
     * Built once during object initialisation, so the classpath check runs at that point and the
     * set of factories stays fixed afterwards.
     */
    private val factories: LinkedHashMap<VkOAuthService, (Context) -> SilentAuthInfoProvider> = createFactories()

    private fun createFactories(): LinkedHashMap<VkOAuthService, (Context) -> SilentAuthInfoProvider> {
        return linkedMapOf<VkOAuthService, (Context) -> SilentAuthInfoProvider>().apply {
            supportedServices.filter { OAuthLibsInfo.isDependencyAdded(it) }.forEach { service ->
                when (service) {
                    VkOAuthService.MAILRU -> put(service, MailRuSilentInfoFactory::create)
                    else -> VKCLogger.e("Unknown provider $service")
                }
            }
        }
    }

    fun get(vkOAuthService: VkOAuthService, context: Context): CachedSilentAuthInfoProvider? {
        // The return null inside the lambda leaves get before anything is stored, so a service
        // without a factory gives null and is never cached. Only the first call's context builds
        // the provider; later calls reuse it whatever context they pass.
        val provider =
            providers.getOrPut(vkOAuthService) { factories[vkOAuthService]?.invoke(context) ?: return null }

        // A new wrapper is made on every call around the same shared provider.
        return VkOneTimeCacheSilentAuthInfoProvider(provider)
    }
}
