/*
 * Stores one string encrypted with AES-GCM in a private file and keeps an error flag in a side
 * preferences file. Reads and writes get the key from AesGcm.prefsKey for the file name on each
 * call; a key failure is reported once per instance and rethrown. Writes go through a temporary
 * file, so the old file is replaced only after the whole new content is written. Callers check
 * hasError and call markError themselves.
 */
package com.vk.superapp.sessionmanagment.impl.data.encryptedfile

import android.content.Context
import android.content.SharedPreferences
import com.vk.core.preference.crypto.AesGcm
import com.vk.superapp.sessionmanagment.api.domain.interactor.SessionStatInteractor
import com.vk.superapp.sessionmanagment.impl.data.partStackTrace
import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import javax.crypto.SecretKey

/**
 * A file in filesDir holding AES-GCM encrypted text, with a meta preferences file for its flags.
 * The "Unsafe" calls throw; their callers handle the failures.
 */
internal class EncryptedFileWrapper(
    context: Context,
    private val fileName: String,
    private val statInteractor: SessionStatInteractor,
) {

    private val appContext: Context = context.applicationContext

    val metaPreferences: SharedPreferences =
        appContext.getSharedPreferences("${fileName}_meta", Context.MODE_PRIVATE)

    /**
     * Lets only the first key failure send a report; later failures are rethrown without one.
     */
    private val keyErrorReported = AtomicBoolean(false)

    /**
     * Built on every access, so it always points at fileName inside filesDir.
     */
    private val file: File
        get() = File(appContext.filesDir, fileName)

    fun hasError(): Boolean = metaPreferences.getBoolean(KEY_HAS_ERROR, false)

    /**
     * The error flag and the action that failed stay in the meta preferences.
     */
    fun markError(key: String, @Suppress("UNUSED_PARAMETER") e: Throwable) {
        // commit writes synchronously, so the flag is on disk before the caller goes on.
        metaPreferences.edit()
            .putBoolean(KEY_HAS_ERROR, true)
            .putString(KEY_ERROR_KEY, key)
            .commit()
    }

    /**
     * Null when there is no file; throws when its data cannot be decrypted.
     */
    fun readEncryptedUnsafe(): String? {
        val target = file
        if (!target.exists()) return null
        return AesGcm.decrypt(key(), target.readBytes()).toString(Charsets.UTF_8)
    }

    /**
     * Written to a temporary file first, then renamed over the old one.
     */
    fun writeEncryptedUnsafe(data: String) {
        val encrypted = AesGcm.encrypt(key(), data.toByteArray(Charsets.UTF_8))
        val target = file
        val temp = File(target.parentFile, "$fileName.tmp")
        temp.writeBytes(encrypted)
        // When the rename fails the temporary file is deleted and the old file stays untouched.
        if (!temp.renameTo(target)) {
            temp.delete()
            throw IOException("Cannot rename ${temp.name} to ${target.name}")
        }
    }

    fun clear() {
        // Only the data file goes; the meta preferences and the error flag remain.
        file.delete()
    }

    private fun key(): SecretKey = try {
        AesGcm.prefsKey(appContext, fileName)
    } catch (e: Exception) {
        if (keyErrorReported.compareAndSet(false, true)) {
            statInteractor.sendError(
                mapOf(
                    "action" to "EF_key",
                    "stacktrace" to e.partStackTrace(),
                )
            )
        }
        throw e
    }

    private companion object {
        const val KEY_HAS_ERROR = "has_error"
        const val KEY_ERROR_KEY = "error_key"
    }
}
