/*
 * Computes SHA-256 digests.
 */
package com.vk.auth.oauth.secure.helper

import java.security.MessageDigest

class Sha256Helper {

    /**
     * Uses a fresh MessageDigest on every call, so calls from several threads share no state.
     */
    fun hash(bytes: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(bytes)
}
