/*
 * Writes and clears the anonymous session under the same preference keys that SessionsExtractor
 * reads, and deletes the legacy session database file.
 */
package com.vk.superapp.sessionmanagment.impl.data.source

import android.content.Context
import android.content.SharedPreferences
import com.vk.superapp.sessionmanagment.api.domain.Session

/**
 * Writes the anonymous session and removes the legacy database.
 */
internal class SessionsEditor(
    private val context: Context,
    private val anonymousStorage: SharedPreferences,
) {

    fun writeAnonymous(session: Session.Anonymous) {
        // apply saves in the background, so a read right after sees the new values in memory while
        // the disk write catches up.
        anonymousStorage.edit()
            .putString(SessionsExtractor.KEY_TOKEN, session.token)
            .putLong(SessionsExtractor.KEY_EXPIRES_AT, session.expiresAt)
            .apply()
    }

    fun clearAnonymous() {
        anonymousStorage.edit().clear().apply()
    }

    fun deleteDatabase() {
        context.deleteDatabase(SessionSQLiteHelper.NAME)
    }
}
