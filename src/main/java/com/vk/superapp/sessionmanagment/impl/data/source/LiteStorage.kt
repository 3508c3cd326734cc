/*
 * Tracks the user ids of authorized sessions in an in-memory set, persisted to SharedPreferences
 * as one comma-separated string alongside a migration flag. warmUp loads stored ids into the set;
 * replaceAll and remove change the set, then rewrite the string. Read and write failures are
 * logged and reported to the stat interactor, not thrown.
 */
package com.vk.superapp.sessionmanagment.impl.data.source

import android.content.SharedPreferences
import androidx.core.content.edit
import com.vk.dto.common.id.UserId
import com.vk.log.L
import com.vk.superapp.sessionmanagment.api.domain.Session
import com.vk.superapp.sessionmanagment.api.domain.interactor.SessionStatInteractor
import com.vk.superapp.sessionmanagment.impl.data.partStackTrace
import java.util.concurrent.CopyOnWriteArraySet

internal class LiteStorage(
    private val preferences: SharedPreferences,
    private val statInteractor: SessionStatInteractor,
) {
    /**
     * Keeps insertion order without duplicates, which getCurrent relies on to pick the first id.
     */
    private val currentUserIds: CopyOnWriteArraySet<UserId> = CopyOnWriteArraySet()

    fun clear() {
        currentUserIds.clear()
        preferences.edit(commit = true) { clear() }
    }

    fun getCurrent(): UserId = currentUserIds.firstOrNull() ?: UserId.DEFAULT

    fun isMigrationCompleted(): Boolean = preferences.getBoolean("migration", false)

    /**
     * The ids are written before the flag, so the flag is set only after the save has been
     * attempted.
     */
    fun migrate(sessions: List<Session.Authorized>) {
        replaceAll(sessions)
        setMigrationCompleted(true)
    }

    fun remove(session: Session.Authorized) {
        currentUserIds.remove(session.userData.userId)
        saveUserIds(currentUserIds.toList())
    }

    fun replaceAll(sessions: List<Session.Authorized>) {
        val userIds = sessions.map { it.userData.userId }
        currentUserIds.clear()
        currentUserIds.addAll(userIds)
        saveUserIds(userIds)
    }

    fun setMigrationCompleted(value: Boolean) {
        preferences.edit { putBoolean("migration", value) }
    }

    fun size(): Int = currentUserIds.size

    fun warmUp() {
        currentUserIds.addAll(readAll())
    }

    private fun readAll(): List<UserId> = runCatching {
        val raw = preferences.getString("userIds", null)
        if (raw.isNullOrBlank()) {
            emptyList()
        } else {
            // For "12,x,34" the split gives three parts, the non-numeric one is dropped, and the
            // result holds UserId(12) and UserId(34), minus any equal to UserId.DEFAULT.
            raw
                .split(",")
                .mapNotNull { it.toLongOrNull()?.let(::UserId) }
                .filter { it != UserId.DEFAULT }
        }
    }.onFailure { throwable ->
        L.e("lite_read_all", throwable)
        statInteractor.sendError(
            mapOf(
                "action" to "lite_read_all",
                "stacktrace" to throwable.partStackTrace()
            )
        )
    }.getOrDefault(emptyList())

    /**
     * commit = true makes the write finish synchronously before returning; on failure the
     * in-memory set has already been changed.
     */
    private fun saveUserIds(users: List<UserId>) {
        runCatching {
            preferences.edit(commit = true) {
                putString("userIds", users.joinToString(","))
            }
        }.onFailure { throwable ->
            L.e("lite_replace_all", throwable)
            statInteractor.sendError(
                mapOf(
                    "action" to "lite_replace_all",
                    "stacktrace" to throwable.partStackTrace()
                )
            )
        }
    }
}
