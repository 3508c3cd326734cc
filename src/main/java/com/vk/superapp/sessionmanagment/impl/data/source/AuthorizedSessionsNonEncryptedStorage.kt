/*
 * Keeps authorized sessions as a JSON array string under one SharedPreferences key, guarded by a
 * reentrant read-write lock; the migration flag is read and written outside the lock. getAll reads
 * under the read lock. replaceAll, removeSession and clear run under the write lock through
 * populateWithWriteLock, which first drops the calling thread's read holds so that a thread
 * already reading can still write. Read and write failures are logged and reported through the
 * stat interactor and never rethrown; a failed read returns an empty list.
 */
package com.vk.superapp.sessionmanagment.impl.data.source

import android.content.SharedPreferences
import com.vk.log.L
import com.vk.superapp.sessionmanagment.api.domain.Session
import com.vk.superapp.sessionmanagment.api.domain.interactor.SessionStatInteractor
import com.vk.superapp.sessionmanagment.impl.data.partStackTrace
import java.util.concurrent.locks.ReentrantReadWriteLock
import org.json.JSONArray

internal class AuthorizedSessionsNonEncryptedStorage(
    private val preferences: SharedPreferences,
    private val statInteractor: SessionStatInteractor
) {

    private val lock = ReentrantReadWriteLock()

    private fun writeSessions(
        sessions: List<Session.Authorized>,
        opKey: String
    ) {
        try {
            val value = Session.Authorized.toJsonArray(sessions).toString()
            // commit blocks until the value is persisted, so the new list is stored before the
            // write lock is released.
            preferences.edit().putString(KEY_AUTHORIZED, value).commit()
        } catch (e: Throwable) {
            L.e(e, "NE_$opKey")
            statInteractor.sendError(
                mapOf(
                    "action" to "NE_$opKey",
                    "stacktrace" to e.partStackTrace(),
                )
            )
        }
    }

    fun isMigrationCompleted(): Boolean =
        preferences.getBoolean(KEY_MIGRATION, false)

    fun setMigrationCompleted(isCompleted: Boolean) {
        preferences.edit().putBoolean(KEY_MIGRATION, isCompleted).apply()
    }

    fun getAll(): List<Session.Authorized> {
        val readLock = lock.readLock()
        readLock.lock()
        return try {
            preferences.getString(KEY_AUTHORIZED, null)
                ?.takeIf { it.isNotEmpty() }
                ?.let { Session.Authorized.from(JSONArray(it)) }
                ?: emptyList()
        } catch (e: Throwable) {
            L.e(e, "NE_read_all")
            statInteractor.sendError(
                mapOf(
                    "action" to "NE_read_all",
                    "stacktrace" to e.partStackTrace(),
                )
            )
            emptyList()
        } finally {
            readLock.unlock()
        }
    }

    fun replaceAll(sessions: List<Session.Authorized>) {
        populateWithWriteLock {
            writeSessions(sessions, "replace_all")
        }
    }

    fun migrate(sessions: List<Session.Authorized>) {
        replaceAll(sessions)
        setMigrationCompleted(true)
    }

    fun removeSession(session: Session.Authorized) {
        populateWithWriteLock {
            // getAll takes the read lock here while this thread holds the write lock, which the
            // reentrant lock permits.
            val mutableList = getAll().toMutableList()
            val idx = mutableList.indexOfFirst { it.userData.userId == session.userData.userId }
            if (idx != -1) mutableList.removeAt(idx)
            writeSessions(mutableList, "remove")
        }
    }

    fun clear() = populateWithWriteLock {
        preferences.edit().clear().apply()
    }

    private inline fun populateWithWriteLock(
        action: () -> Unit
    ) {
        // A read lock cannot be upgraded. Requesting the write lock while this thread still had
        // read holds would block forever, so those holds are released first.
        val cyclesCount = releaseReadLock()
        val writeLock = lock.writeLock()
        writeLock.lock()
        try {
            action()
        } finally {
            // Read holds are restored before the write lock is released, a downgrade the lock
            // permits. For example, two read holds dropped on entry are taken again twice here.
            acquireAgainReadLock(cyclesCount)
            writeLock.unlock()
        }
    }

    private fun acquireAgainReadLock(cyclesCount: Int) {
        repeat(cyclesCount) {
            lock.readLock().lock()
        }
    }

    private fun releaseReadLock(): Int {
        // If this thread already owns the write lock, the nested call re-enters it, and no read
        // holds need to be released.
        if (lock.writeHoldCount > 0) {
            return 0
        }
        val cyclesCount = lock.readHoldCount
        for (i in 0 until cyclesCount) {
            lock.readLock().unlock()
        }
        return cyclesCount
    }

    private companion object {
        const val KEY_AUTHORIZED = "authorized"
        const val KEY_MIGRATION = "migration"
    }
}
