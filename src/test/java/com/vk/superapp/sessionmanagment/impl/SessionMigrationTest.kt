/*
 * Checks how the session repository picks and migrates its store at startup. Each read through
 * sessions() builds a new API with the chosen toggles and warms it up. Every call therefore
 * repeats store selection and migration against whatever earlier steps left on disk. The first
 * test seeds a legacy SQLite row and expects it moved, the database deleted, a migration flag set
 * and one initialisation stat sent. The second seeds three stores with different users and checks
 * which one wins for each toggle combination.
 */
package com.vk.superapp.sessionmanagment.impl

import android.content.Context
import com.vk.core.preference.crypto.AesEncryptionManager
import com.vk.core.preference.crypto.SafeEncryptedPreferences
import com.vk.stat.Stat
import com.vk.stat.sink.StatSink
import com.vk.superapp.sessionmanagment.api.domain.Session
import com.vk.superapp.sessionmanagment.api.domain.interactor.SessionStatInteractor
import com.vk.superapp.sessionmanagment.api.domain.utils.SessionManagementConst
import com.vk.superapp.sessionmanagment.impl.SessionTestKit.authorized
import com.vk.superapp.sessionmanagment.impl.SessionTestKit.executors
import com.vk.superapp.sessionmanagment.impl.SessionTestKit.toggles
import com.vk.superapp.sessionmanagment.impl.data.source.DatabaseKeyStorage
import com.vk.superapp.sessionmanagment.impl.data.source.KeyStorageSQLiteHelper
import com.vk.superapp.sessionmanagment.impl.data.source.SessionSQLiteHelper
import com.vk.superapp.sessionmanagment.impl.data.source.StableSessionsPrefStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SessionMigrationTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Stat.init()
    }

    /**
     * nonEncrypted and file feed the toggles; warmUp must run before getSessions so that selection
     * and migration have finished.
     */
    private fun sessions(nonEncrypted: Boolean = true, file: Boolean = true): List<Session> =
        SessionManagementImpl().provideApi(app, executors(), toggles(nonEncrypted, file)).sessionRepository
            .apply { warmUp() }
            .getSessions()

    private fun prefs(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)

    @Test
    fun legacyDatabaseMigrates() {
        // Built on the same encryption executor and key storage the repository uses, so the
        // repository can decrypt what this writes; errors are rethrown so they fail the test.
        val encryption = AesEncryptionManager(
            app, SessionTestKit.encryption, { throw it },
            DatabaseKeyStorage(KeyStorageSQLiteHelper(app), SessionStatInteractor.STUB), {}
        )
        // The row's token is "t5" encrypted, which matches the default token of authorized(5); use
        // closes the database afterwards.
        SessionSQLiteHelper(app).writableDatabase.use { db ->
            db.execSQL("INSERT INTO sessions(user_id, access_token) VALUES (?, ?)", arrayOf<Any>(5L, encryption.encrypt("t5")))
        }
        val statsBefore = StatSink.events.size

        assertEquals(listOf(authorized(5)), sessions())
        // After migration the legacy database file is gone, and the non-encrypted prefs carry
        // migration = true.
        assertFalse(app.getDatabasePath(SessionSQLiteHelper.NAME).exists())
        assertTrue(prefs(SessionManagementConst.NON_ENCRYPTED_AUTHORIZED_PREF_NAME).getBoolean("migration", false))
        // The initialisation stat is sent asynchronously, so statEvents polls for it; exactly one
        // is expected.
        assertEquals(1, SessionTestKit.statEvents(statsBefore, "session_management_initialization").size)

        // A second startup reads the migrated store and returns the same session without the
        // database.
        assertEquals(listOf(authorized(5)), sessions())
    }

    @Test
    fun sourcePriority() {
        // User 7 is written through the repository with both toggles on; users 8 and 9 are then
        // planted directly in the non-encrypted prefs and in the stable encrypted prefs.
        SessionManagementImpl().provideApi(app, executors(), toggles()).sessionRepository
            .apply { warmUp() }
            .replaceAllSessions(listOf(authorized(7)))
        val nonEncrypted = prefs(SessionManagementConst.NON_ENCRYPTED_AUTHORIZED_PREF_NAME)
        nonEncrypted.edit().putString("authorized", """[{"user_id":8,"access_token":"t8"}]""").commit()
        StableSessionsPrefStorage(SafeEncryptedPreferences(app, SessionManagementConst.AUTHORIZED_PREF_NAME), SessionStatInteractor.STUB)
            .replaceAll(listOf(authorized(9)))

        // Non-encrypted prefs off: the encrypted file wins, and the switched-off store loses its flag.
        assertEquals(listOf(authorized(7)), sessions(nonEncrypted = false, file = true))
        // The default of true means the flag must be stored explicitly as false.
        assertFalse(nonEncrypted.getBoolean("migration", true))
        // Switched on again before it is migrated afresh: the file still wins.
        assertEquals(listOf(authorized(7)), sessions(nonEncrypted = true, file = true))

        // Both off: the stable encrypted prefs.
        assertEquals(listOf(authorized(9)), sessions(nonEncrypted = false, file = false))
        // Again the default of true shows that the stable store's meta prefs hold migration
        // explicitly set to false.
        assertFalse(prefs("authorized_sessions_meta").getBoolean("migration", true))
    }
}
