package com.vk.auth.oauth

/**
 * A verification provider: its service, the class that must be present, and the version reported.
 */
data class OAuthVerificationProvider(
    val service: VkOAuthService,
    val provider: String,
    val version: Int
)
