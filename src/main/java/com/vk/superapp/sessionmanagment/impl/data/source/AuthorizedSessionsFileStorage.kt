/*
 * Stores the authorized sessions as a JSON array string in an encrypted file. A boolean migration
 * flag is kept in the file's meta preferences. Reads, writes and removals first check the
 * wrapper's error state: once it reports an error, reads come from the stable preference storage,
 * and writes and removals are skipped. A failure while reading or writing is logged, reported
 * through the stat interactor and marked on the wrapper, which is what moves later calls onto that
 * fallback branch.
 */
package com.vk.superapp.sessionmanagment.impl.data.source

import com.vk.log.L
import com.vk.superapp.sessionmanagment.api.domain.Session
import com.vk.superapp.sessionmanagment.api.domain.interactor.SessionStatInteractor
import com.vk.superapp.sessionmanagment.impl.data.partStackTrace
import com.vk.superapp.sessionmanagment.impl.data.encryptedfile.EncryptedFileWrapper
import org.json.JSONArray

internal class AuthorizedSessionsFileStorage(
    encryptedFileWrapper: EncryptedFileWrapper,
    private val statInteractor: SessionStatInteractor,
    private val fallbackStorage: StableSessionsPrefStorage
) {

    private val encryptedFile = encryptedFileWrapper

    fun isMigrationCompleted(): Boolean = encryptedFile.metaPreferences.getBoolean(MIGRATION_KEY, false)

    fun setMigrationCompleted(isCompleted: Boolean) {
        encryptedFile.metaPreferences.edit().putBoolean(MIGRATION_KEY, isCompleted).apply()
    }

    fun getAll(): List<Session.Authorized> {
        if (encryptedFile.hasError()) {
            L.w("EF_use_fallback_read")
            return fallbackStorage.getAll()
        }
        return try {
            // A null or empty payload yields an empty list instead of reaching the JSON parser.
            encryptedFile.readEncryptedUnsafe()?.takeIf { it.isNotEmpty() }?.let { data ->
                Session.Authorized.from(JSONArray(data))
            } ?: emptyList()
        } catch (e: Throwable) {
            L.e(e, "EF_file_read_all")
            statInteractor.sendError(
                mapOf(
                    "action" to "EF_file_read_all",
                    "stacktrace" to e.partStackTrace(),
                )
            )
            // Marking the error here is what lets later hasError checks route getAll, replaceAll
            // and removeSession away from the encrypted file.
            encryptedFile.markError("EF_file_read_all", e)
            fallbackStorage.getAll()
        }
    }

    fun replaceAll(sessions: List<Session.Authorized>) {
        if (encryptedFile.hasError()) {
            L.w("EF_use_fallback_write")
            return
        }
        try {
            encryptedFile.writeEncryptedUnsafe(
                Session.Authorized.toJsonArray(sessions).toString()
            )
        } catch (e: Throwable) {
            L.e(e, "EF_file_replace_all")
            statInteractor.sendError(
                mapOf(
                    "action" to "EF_file_replace_all",
                    "stacktrace" to e.partStackTrace(),
                )
            )
            encryptedFile.markError("EF_file_replace_all", e)
        }
    }

    /**
     * The flag is set even when replaceAll swallowed a write failure, because replaceAll catches
     * every Throwable itself.
     */
    fun migrate(sessions: List<Session.Authorized>) {
        replaceAll(sessions)
        setMigrationCompleted(true)
    }

    fun removeSession(session: Session.Authorized) {
        if (encryptedFile.hasError()) {
            L.w("EF_use_fallback_remove")
            return
        }
        val mutableList = getAll().toMutableList()
        // Sessions match by user id only. Only the first match is removed, and the list is
        // rewritten even when nothing matched.
        val idx = mutableList.indexOfFirst { it.userData.userId == session.userData.userId }
        if (idx != -1) mutableList.removeAt(idx)
        replaceAll(mutableList)
    }

    fun clear() {
        encryptedFile.clear()
    }

    private companion object {
        private const val MIGRATION_KEY = "migration"
    }
}
