package com.vk.auth.oauth.secure

/**
 * PKCE values of one OAuth request.
 */
class SecureData(
    val state: String,
    val codeChallenge: String,
    val codeChallengeMethod: String
)
