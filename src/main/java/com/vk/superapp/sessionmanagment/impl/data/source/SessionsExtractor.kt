/*
 * Reads the sessions kept by the older stores: authorized sessions from the legacy database, with
 * tokens decrypted, and the anonymous session from preferences. Failures are logged and sent as
 * error stats with an action name, never thrown, and the database is closed after every read.
 */
package com.vk.superapp.sessionmanagment.impl.data.source

import android.content.SharedPreferences
import com.vk.core.preference.crypto.AesEncryptionManager
import com.vk.dto.common.id.UserId
import com.vk.log.L
import com.vk.superapp.sessionmanagment.api.domain.Session
import com.vk.superapp.sessionmanagment.api.domain.interactor.SessionStatInteractor
import com.vk.superapp.sessionmanagment.impl.data.partStackTrace

/**
 * Reads the sessions of the older stores: the legacy database and the anonymous preferences.
 */
internal class SessionsExtractor(
    private val sqliteHelper: SessionSQLiteHelper,
    private val encryptionManager: AesEncryptionManager,
    private val statInteractor: SessionStatInteractor,
    private val anonymousStorage: SharedPreferences,
) {

    /**
     * Each call gives a new SessionsDb; as an inner class it uses this extractor's helper and
     * encryption manager.
     */
    fun getDb(): SessionsDb = SessionsDb()

    fun anonymous(): Session.Anonymous? {
        // Without a token there is no anonymous session; a missing expiry reads as 0.
        val token = anonymousStorage.getString(KEY_TOKEN, null) ?: return null
        return Session.Anonymous(token, anonymousStorage.getLong(KEY_EXPIRES_AT, 0L))
    }

    inner class SessionsDb {

        /**
         * The rows as Authorized sessions with decrypted tokens. A row that fails is reported and
         * skipped; a database failure is reported and gives no sessions.
         */
        fun all(): List<Session> = try {
            sqliteHelper.readableDatabase.query(
                SessionSQLiteHelper.TABLE,
                arrayOf(SessionSQLiteHelper.COL_USER_ID, SessionSQLiteHelper.COL_ACCESS_TOKEN),
                null, null, null, null, null
            ).use { cursor ->
                val sessions = ArrayList<Session>(cursor.count)
                // Columns 0 and 1 follow the projection order: user id, then encrypted token.
                while (cursor.moveToNext()) {
                    try {
                        sessions.add(
                            Session.Authorized(
                                userData = Session.UserData(UserId(cursor.getLong(0))),
                                accessToken = encryptionManager.decrypt(cursor.getString(1)),
                            )
                        )
                    } catch (e: Exception) {
                        report(e, "db_read_session")
                    }
                }
                sessions
            }
        } catch (e: Exception) {
            // Covers failures opening the database or moving the cursor; rows collected so far are
            // dropped.
            report(e, "db_read_all")
            emptyList()
        } finally {
            // The helper is closed on every path, so the next read opens the database again.
            sqliteHelper.close()
        }
    }

    private fun report(e: Throwable, action: String) {
        L.e(e, action)
        statInteractor.sendError(
            mapOf(
                "action" to action,
                "stacktrace" to e.partStackTrace(),
            )
        )
    }

    companion object {
        const val KEY_TOKEN = "token"
        const val KEY_EXPIRES_AT = "expires_at"
    }
}
