package com.vk.silentauth.client

/**
 * Wraps a provider so that its info is read once.
 */
class VkOneTimeCacheSilentAuthInfoProvider(
    private val provider: SilentAuthInfoProvider
) : CachedSilentAuthInfoProvider
