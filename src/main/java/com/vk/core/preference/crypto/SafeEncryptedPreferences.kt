/*
 * Stores string and boolean preferences through a Storage that openStorage picks on the first get,
 * put or clear; that Storage is kept for the life of the instance. openStorage loads the key for
 * prefName and tests it with an encrypt-decrypt round trip, and any exception there selects the
 * plain file instead. The encrypted and plain files are separate, so values written to one are
 * never read through the other.
 */
package com.vk.core.preference.crypto

import android.content.Context
import android.content.SharedPreferences
import com.vk.log.L
import javax.crypto.SecretKey

/**
 * Preferences whose values are kept AES-GCM encrypted in "encrypted_<prefName>". If the key or
 * the cipher cannot be set up, the values go unencrypted to "plain_<prefName>". Nothing here
 * throws: a value that cannot be read gives the default.
 */
class SafeEncryptedPreferences(
    context: Context,
    private val prefName: String,
) {

    private val appContext: Context = context.applicationContext

    /**
     * by lazy is synchronized by default, so concurrent first calls open the storage once.
     */
    private val storage: Storage by lazy { openStorage() }

    /**
     * A decrypt failure, such as an altered value, becomes null and so yields defaultValue; any
     * value that reads successfully is returned instead of the default.
     */
    fun getString(key: String, defaultValue: String?): String? =
        runCatching { storage.read(key) }.getOrNull() ?: defaultValue

    fun putString(key: String, value: String?) {
        runCatching { storage.write(key, value) }.onFailure { L.e(it, "SafeEncryptedPreferences put") }
    }

    /**
     * Only the exact strings "true" and "false" parse, so a stored "True" or "1" gives
     * defaultValue.
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        getString(key, null)?.toBooleanStrictOrNull() ?: defaultValue

    fun putBoolean(key: String, value: Boolean) {
        putString(key, value.toString())
    }

    fun clear() {
        runCatching { storage.prefs.edit().clear().commit() }.onFailure { L.e(it, "SafeEncryptedPreferences clear") }
    }

    private fun openStorage(): Storage = try {
        val key = AesGcm.prefsKey(appContext, prefName)
        // A round trip checks that the cipher works before anything is stored with it.
        AesGcm.decryptFromBase64(key, AesGcm.encryptToBase64(key, prefName))
        Storage(appContext.getSharedPreferences(ENCRYPTED_PREFIX + prefName, Context.MODE_PRIVATE), key)
    } catch (e: Exception) {
        L.e(e, "SafeEncryptedPreferences falls back to plain storage")
        Storage(appContext.getSharedPreferences(PLAIN_PREFIX + prefName, Context.MODE_PRIVATE), null)
    }

    private class Storage(val prefs: SharedPreferences, private val key: SecretKey?) {

        fun read(name: String): String? {
            val value = prefs.getString(name, null) ?: return null
            return if (key == null) value else AesGcm.decryptFromBase64(key, value)
        }

        fun write(name: String, value: String?) {
            // A null value skips encryption and, through putString, removes the entry; apply
            // writes to disk in the background.
            val stored = if (key == null || value == null) value else AesGcm.encryptToBase64(key, value)
            prefs.edit().putString(name, stored).apply()
        }
    }

    private companion object {
        const val ENCRYPTED_PREFIX = "encrypted_"
        const val PLAIN_PREFIX = "plain_"
    }
}
