package com.vk.auth.oauth.secure

/**
 * Makes PKCE data with the given hash function.
 */
class DefaultSecureDataGenerator(
    private val hash: (ByteArray) -> ByteArray
)
