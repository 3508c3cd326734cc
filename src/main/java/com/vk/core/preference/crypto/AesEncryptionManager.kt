/*
 * Holds the session master key in a Future that is set up once on the executor. encrypt and
 * decrypt block on that Future and pass the key to AesGcm, working with Base64 text.
 */
package com.vk.core.preference.crypto

import android.content.Context
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import javax.crypto.SecretKey

/**
 * Encrypts values with a master key from [keyStorage]. The key is set up on [encryptionExecutor]
 * at construction: read from the storage, or made, stored and announced through
 * [onMasterKeyCreated]. A set-up failure goes to [encryptionInitErrorHandler].
 */
class AesEncryptionManager(
    @Suppress("UNUSED_PARAMETER") appContext: Context,
    encryptionExecutor: ExecutorService,
    private val encryptionInitErrorHandler: (Exception) -> Unit,
    private val keyStorage: KeyStorage,
    private val onMasterKeyCreated: () -> Unit,
) {

    private val masterKey: Future<SecretKey?> = encryptionExecutor.submit(Callable { setUpKey() })

    /**
     * Waits for the key; throws IllegalStateException if its set-up failed.
     */
    fun decrypt(data: String): String = AesGcm.decryptFromBase64(awaitKey(), data)

    internal fun encrypt(data: String): String = AesGcm.encryptToBase64(awaitKey(), data)

    /**
     * Future.get blocks the calling thread until set-up finishes. A null result means set-up
     * failed.
     */
    private fun awaitKey(): SecretKey =
        masterKey.get() ?: throw IllegalStateException("Session master key is not initialized")

    private fun setUpKey(): SecretKey? = try {
        // A stored key is reused. Only when no key is stored is a new one made, saved and then
        // announced. Any exception, whether from decoding a stored key, saving a new one or the
        // callback, goes to the error handler and leaves the key null, so every later encrypt or
        // decrypt throws.
        keyStorage.get(MASTER_KEY_ALIAS)?.let(AesGcm::keyFromBase64)
            ?: AesGcm.newKey().also { key ->
                keyStorage.put(MASTER_KEY_ALIAS, AesGcm.keyToBase64(key))
                onMasterKeyCreated()
            }
    } catch (e: Exception) {
        encryptionInitErrorHandler(e)
        null
    }

    private companion object {
        const val MASTER_KEY_ALIAS = "vk_session_master_key"
    }
}
