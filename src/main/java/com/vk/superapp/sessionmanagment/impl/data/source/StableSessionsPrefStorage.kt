/*
 * Keeps the authorized sessions and a migration flag in encrypted preferences; errors are logged
 * and sent as stats instead of thrown. Reads parse the stored JSON array through
 * Session.Authorized.from, and writes serialize the whole list with toJsonArray, so every change
 * rewrites it. removeSession is a read, an edit and a full rewrite.
 */
package com.vk.superapp.sessionmanagment.impl.data.source

import com.vk.core.preference.crypto.SafeEncryptedPreferences
import com.vk.log.L
import com.vk.superapp.sessionmanagment.api.domain.Session
import com.vk.superapp.sessionmanagment.api.domain.interactor.SessionStatInteractor
import com.vk.superapp.sessionmanagment.impl.data.partStackTrace
import org.json.JSONArray

/**
 * Authorized sessions as one JSON array in encrypted preferences.
 */
internal class StableSessionsPrefStorage(
    private val prefs: SafeEncryptedPreferences,
    private val statInteractor: SessionStatInteractor,
) {

    fun getAll(): List<Session.Authorized> = try {
        // A missing or empty value gives an empty list; any failure while reading or parsing is
        // reported and also gives an empty list.
        prefs.getString(KEY_AUTHORIZED, null)
            ?.takeIf { it.isNotEmpty() }
            ?.let { Session.Authorized.from(JSONArray(it)) }
            ?: emptyList()
    } catch (e: Throwable) {
        reportError(e, "stable_read_all")
        emptyList()
    }

    fun replaceAll(sessions: List<Session.Authorized>) {
        try {
            prefs.putString(KEY_AUTHORIZED, Session.Authorized.toJsonArray(sessions).toString())
        } catch (e: Throwable) {
            reportError(e, "stable_replace_all")
        }
    }

    fun removeSession(session: Session.Authorized) {
        val sessions = getAll().toMutableList()
        // Matches by user id only and removes just the first match, so a duplicate id stays.
        val idx = sessions.indexOfFirst { it.userData.userId == session.userData.userId }
        if (idx != -1) sessions.removeAt(idx)
        // The list is written back even when nothing matched.
        replaceAll(sessions)
    }

    fun isMigrationCompleted(): Boolean = prefs.getBoolean(KEY_MIGRATION, false)

    fun setWasMigrationCompleted(isCompleted: Boolean) {
        prefs.putBoolean(KEY_MIGRATION, isCompleted)
    }

    fun clear() {
        prefs.clear()
    }

    private fun reportError(e: Throwable, action: String) {
        L.e(e, action)
        statInteractor.sendError(
            mapOf(
                "action" to action,
                "stacktrace" to e.partStackTrace(),
            )
        )
    }

    private companion object {
        const val KEY_AUTHORIZED = "authorized"
        const val KEY_MIGRATION = "migration"
    }
}
