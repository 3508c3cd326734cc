/*
 * Covers the session repository's everyday behaviour: replacing, reading, removing and clearing
 * sessions, and observer notifications. It also covers persistence across new instances, the
 * current user read from the lite store while the full load is pending, and the empty repository
 * returned when the feature is off. Every instance comes from SessionManagementImpl with the test
 * kit's executors and toggles over the same app storage, so a fresh repository sees what an
 * earlier one wrote.
 */
package com.vk.superapp.sessionmanagment.impl

import android.content.Context
import com.vk.dto.common.id.UserId
import com.vk.stat.Stat
import com.vk.superapp.sessionmanagment.api.domain.Session
import com.vk.superapp.sessionmanagment.api.domain.interactor.SessionStatInteractor
import com.vk.superapp.sessionmanagment.api.domain.repository.SessionsChangeData
import com.vk.superapp.sessionmanagment.api.domain.utils.SessionManagementConst
import com.vk.superapp.sessionmanagment.impl.SessionTestKit.authorized
import com.vk.superapp.sessionmanagment.impl.SessionTestKit.executors
import com.vk.superapp.sessionmanagment.impl.SessionTestKit.toggles
import com.vk.superapp.sessionmanagment.impl.data.repository.EmptyRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class SessionRepositoryTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Stat.init()
    }

    /**
     * init is the executor for the initial load: the direct default runs it at once, while a
     * queuing executor keeps it pending.
     */
    private fun repository(init: Executor = SessionTestKit.direct) =
        SessionManagementImpl().provideApi(app, executors(init), toggles()).sessionRepository

    @Test
    fun storeReadRemoveClear() {
        val repository = repository().apply { warmUp() }
        assertEquals(emptyList<Session>(), repository.getSessions())
        assertEquals(UserId.DEFAULT, repository.getCurrentUserId())
        val changes = mutableListOf<SessionsChangeData>()
        repository.addSessionsObserver { changes += it }

        val anonymous = Session.Anonymous("anonymous", 99L)
        // The current user becomes 7, the only authorized session, since the anonymous one does
        // not count. Exactly one change is reported, from the empty list to both sessions.
        repository.replaceAllSessions(listOf(anonymous, authorized(7)))
        assertEquals(setOf(anonymous, authorized(7)), repository.getSessions().toSet())
        assertEquals(UserId(7), repository.getCurrentUserId())
        assertEquals(SessionsChangeData(emptyList(), listOf(anonymous, authorized(7))), changes.single())

        // A fresh instance over the same storage reads both sessions back, in any order.
        val reread = repository().apply { warmUp() }
        assertEquals(setOf(authorized(7), anonymous), reread.getSessions().toSet())
        assertEquals(UserId(7), reread.getCurrentUserId())

        assertTrue(repository.removeSession(authorized(7)))
        assertEquals(listOf(anonymous), repository.getSessions())
        repository.clear()
        assertEquals(emptyList<Session>(), repository.getSessions())
        // clear reports one change from the remaining anonymous session to nothing, and a later
        // fresh instance reads nothing.
        assertEquals(SessionsChangeData(listOf(anonymous), emptyList()), changes.last())
        assertEquals(emptyList<Session>(), repository().apply { warmUp() }.getSessions())
    }

    @Test
    fun currentUserComesFromLiteWhileInitPending() {
        // Stores users 3 and 4 first so the lite store has ids to offer.
        repository().apply { warmUp() }.replaceAllSessions(listOf(authorized(3), authorized(4)))

        val pending = mutableListOf<Runnable>()
        // The initial load is queued, not run, so warmUp returns before the full sessions are
        // loaded; getCurrentUserId still answers 3, the first stored id, from the lite store.
        val repository = repository(init = { pending += it })
        repository.warmUp()
        assertEquals(UserId(3), repository.getCurrentUserId())

        // Running the queued load makes the full list available in stored order.
        pending.forEach(Runnable::run)
        assertEquals(listOf(authorized(3), authorized(4)), repository.getSessions())
    }

    @Test
    fun disabledGivesEmptyRepository() {
        val api = SessionManagementImpl().provideEmpty(app)
        assertTrue(api.sessionRepository is EmptyRepository)
        assertSame(SessionStatInteractor.STUB, api.statInteractor)

        // Writes to the empty repository are dropped: there is no current user, nobody is logged
        // in, and nothing reaches the non-encrypted prefs.
        api.sessionRepository.replaceAllSessions(listOf(authorized(7)))
        assertEquals(UserId.DEFAULT, api.sessionRepository.getCurrentUserId())
        assertFalse(api.sessionReadOnlyRepository.isLoggedIn())
        val prefs = app.getSharedPreferences(SessionManagementConst.NON_ENCRYPTED_AUTHORIZED_PREF_NAME, Context.MODE_PRIVATE)
        assertTrue(prefs.all.isEmpty())
    }
}
