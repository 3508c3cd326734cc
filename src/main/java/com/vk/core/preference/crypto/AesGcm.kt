/*
 * Encrypts values with AES-GCM and keeps one random 256-bit key per alias in a private preferences
 * file. prefsKey loads the key for an alias or creates it, encrypt puts a fresh IV in front of
 * each ciphertext, and decrypt splits that IV off again. The Base64 helpers wrap both steps for
 * string storage.
 */
package com.vk.core.preference.crypto

import android.content.Context
import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-256/GCM with a random 12-byte IV per value, stored as IV + ciphertext. Keys are plain JCE
 * keys kept in app-private storage, the same on every device.
 */
internal object AesGcm {

    private const val TRANSFORMATION = "AES/GCM/NoPadding"
    private const val KEY_SIZE_BITS = 256
    private const val IV_SIZE = 12
    private const val TAG_SIZE_BITS = 128
    private const val KEYS_PREF_NAME = "vk_crypto_keys"

    private val random = SecureRandom()

    fun newKey(): SecretKey = KeyGenerator.getInstance("AES").run {
        init(KEY_SIZE_BITS, random)
        generateKey()
    }

    fun keyToBase64(key: SecretKey): String = Base64.encodeToString(key.encoded, Base64.NO_WRAP)

    fun keyFromBase64(value: String): SecretKey = SecretKeySpec(Base64.decode(value, Base64.NO_WRAP), "AES")

    /**
     * The key kept under this alias in the private preferences "vk_crypto_keys"; made and stored
     * on first use.
     */
    @Synchronized
    fun prefsKey(context: Context, alias: String): SecretKey {
        val prefs = context.getSharedPreferences(KEYS_PREF_NAME, Context.MODE_PRIVATE)
        prefs.getString(alias, null)?.let { return keyFromBase64(it) }
        val key = newKey()
        // commit writes synchronously and reports failure, so check throws before any value is
        // encrypted with a key that never reached disk.
        check(prefs.edit().putString(alias, keyToBase64(key)).commit()) { "Key $alias was not stored" }
        return key
    }

    fun encrypt(key: SecretKey, plain: ByteArray): ByteArray {
        val iv = ByteArray(IV_SIZE).also(random::nextBytes)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(TAG_SIZE_BITS, iv))
        // Layout: 12 IV bytes, then the ciphertext and a 16-byte tag. For example, 5 plain bytes
        // give 12 + 5 + 16 = 33 bytes, which is 44 Base64 characters.
        return iv + cipher.doFinal(plain)
    }

    fun decrypt(key: SecretKey, data: ByteArray): ByteArray {
        require(data.size > IV_SIZE) { "Encrypted data is too short" }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // The IV is read from the first 12 bytes. With a wrong key or altered data, tag
        // verification fails in doFinal with AEADBadTagException.
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(TAG_SIZE_BITS, data, 0, IV_SIZE))
        return cipher.doFinal(data, IV_SIZE, data.size - IV_SIZE)
    }

    fun encryptToBase64(key: SecretKey, plain: String): String =
        Base64.encodeToString(encrypt(key, plain.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)

    fun decryptFromBase64(key: SecretKey, data: String): String =
        decrypt(key, Base64.decode(data, Base64.NO_WRAP)).toString(Charsets.UTF_8)
}
