/*
 * Exposes Sha256Helper.hash as a ByteArray-to-ByteArray function for DefaultSecureDataGenerator.
 */
package com.vk.auth.oauth.deps

import com.vk.auth.oauth.secure.helper.Sha256Helper

internal class Sha256HashFunction(
    private val helper: Sha256Helper
) : (ByteArray) -> ByteArray {

    override fun invoke(bytes: ByteArray): ByteArray {
        return helper.hash(bytes)
    }
}
