/*
 * Lists the OAuth services the SDK can name.
 */
package com.vk.auth.oauth

import java.util.Locale

/**
 * OAuth services the SDK knows of; serviceName is what the server is told (the lower-case name).
 */
enum class VkOAuthService {
    MAILRU,
    OK,
    ESIA,
    FAKE_VK,
    SBER,
    YANDEX,
    TINKOFF,
    GOOGLE,
    VK,
    PASSKEY,
    ALFA;

    /**
     * Locale.US keeps the lowercasing independent of the device locale, so FAKE_VK always becomes
     * fake_vk.
     */
    val serviceName: String = name.lowercase(Locale.US)
}
