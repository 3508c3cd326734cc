/*
 * Tests the individual session stores. It checks how the lite store parses a comma-separated id
 * list and how the non-encrypted store handles unreadable JSON. It also checks that the encrypted
 * file store falls back to the stable encrypted prefs when its file is corrupt, and that the
 * stable prefs never hold a token as plain text. RecordingStats captures the error actions a store
 * reports, so each test can see which failure path ran.
 */
package com.vk.superapp.sessionmanagment.impl

import android.content.Context
import com.vk.core.preference.crypto.SafeEncryptedPreferences
import com.vk.dto.common.id.UserId
import com.vk.superapp.sessionmanagment.api.domain.Session
import com.vk.superapp.sessionmanagment.api.domain.interactor.SessionStatInteractor
import com.vk.superapp.sessionmanagment.api.domain.utils.SessionManagementConst
import com.vk.superapp.sessionmanagment.impl.SessionTestKit.authorized
import com.vk.superapp.sessionmanagment.impl.data.encryptedfile.EncryptedFileWrapper
import com.vk.superapp.sessionmanagment.impl.data.source.AuthorizedSessionsFileStorage
import com.vk.superapp.sessionmanagment.impl.data.source.AuthorizedSessionsNonEncryptedStorage
import com.vk.superapp.sessionmanagment.impl.data.source.LiteStorage
import com.vk.superapp.sessionmanagment.impl.data.source.StableSessionsPrefStorage
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SessionStoragesTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun prefs(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)

    private fun stable() = StableSessionsPrefStorage(
        SafeEncryptedPreferences(app, SessionManagementConst.AUTHORIZED_PREF_NAME), SessionStatInteractor.STUB
    )

    @Test
    fun liteSkipsBadAndDefaultIds() {
        // "x" cannot be parsed and 0 is the default id, so both are skipped: ids 1 and 2 remain,
        // the current user is the first, 1, and the size is 2.
        prefs("lite").edit().putString("userIds", "1,x,0,2").commit()
        val lite = LiteStorage(prefs("lite"), SessionStatInteractor.STUB)
        lite.warmUp()
        assertEquals(UserId(1), lite.getCurrent())
        assertEquals(2, lite.size())
    }

    @Test
    fun nonEncryptedBadJsonReadsEmpty() {
        // Malformed JSON reads as an empty list rather than throwing, and exactly one error with
        // action NE_read_all is reported.
        prefs("ne").edit().putString("authorized", "{not json").commit()
        val stats = RecordingStats()
        assertEquals(emptyList<Session>(), AuthorizedSessionsNonEncryptedStorage(prefs("ne"), stats).getAll())
        assertEquals(listOf("NE_read_all"), stats.actions())
    }

    @Test
    fun corruptEncryptedFileFallsBackToStable() {
        // The stable store is seeded with user 2 as the fallback the file store reads when its
        // file cannot be read.
        val stable = stable().apply { replaceAll(listOf(authorized(2))) }
        val stats = RecordingStats()
        val storage = AuthorizedSessionsFileStorage(EncryptedFileWrapper(app, "sessions_file", stats), stats, stable)
        storage.replaceAll(listOf(authorized(1)))
        assertEquals(listOf(authorized(1)), storage.getAll())

        val file = File(app.filesDir, "sessions_file")
        // Overwrites the file with 40 bytes the wrapper cannot decrypt; reading then falls back to
        // user 2 and reports EF_file_read_all.
        file.writeBytes(ByteArray(40) { it.toByte() })
        assertEquals(listOf(authorized(2)), storage.getAll())
        assertEquals(listOf("EF_file_read_all"), stats.actions())

        // A new storage over the corrupt file: its replaceAll leaves the file bytes unchanged, and
        // reads still return the stable store's user 2.
        val again = AuthorizedSessionsFileStorage(EncryptedFileWrapper(app, "sessions_file", stats), stats, stable)
        again.replaceAll(listOf(authorized(3)))
        assertArrayEquals(ByteArray(40) { it.toByte() }, file.readBytes())
        assertEquals(listOf(authorized(2)), again.getAll())
    }

    @Test
    fun stablePrefsHoldNoPlainToken() {
        stable().replaceAll(listOf(authorized(7, "secret-token")))
        // Stable storage writes through SafeEncryptedPreferences into the prefs named by
        // ENCRYPTED_AUTHORIZED_PREF_NAME; no stored value contains the token, yet reading back
        // returns it.
        val stored = prefs(SessionManagementConst.ENCRYPTED_AUTHORIZED_PREF_NAME).all
        assertTrue(stored.isNotEmpty())
        assertFalse(stored.values.any { it.toString().contains("secret-token") })
        assertEquals(listOf(authorized(7, "secret-token")), stable().getAll())
    }
}
