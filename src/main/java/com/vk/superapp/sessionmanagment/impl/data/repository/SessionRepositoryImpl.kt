/*
 * Wraps a SessionDataSource so each write is followed by one notification carrying the session
 * list from before and after it. Every write reads the old list, makes the change, then reads the
 * list again. Observers are called synchronously on the calling thread.
 */
package com.vk.superapp.sessionmanagment.impl.data.repository

import com.vk.dto.common.id.UserId
import com.vk.superapp.sessionmanagment.api.domain.Session
import com.vk.superapp.sessionmanagment.api.domain.repository.SessionRepository
import com.vk.superapp.sessionmanagment.api.domain.repository.SessionsChangeData
import com.vk.superapp.sessionmanagment.api.domain.repository.SessionsObserver
import com.vk.superapp.sessionmanagment.impl.data.source.SessionDataSource
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Delegates to the data source and tells the observers about every change made through it.
 */
internal class SessionRepositoryImpl(
    private val dataSource: SessionDataSource,
) : SessionRepository {

    /**
     * Copy-on-write, so an observer may add or remove itself during a notification without
     * breaking the loop.
     */
    private val observers = CopyOnWriteArrayList<SessionsObserver>()

    override fun getSessions(): List<Session> = dataSource.getSessions()

    override fun warmUp() = dataSource.warmUp()

    override fun addSessionsObserver(sessionsObserver: SessionsObserver) {
        // addIfAbsent stops an observer from being registered twice and then notified twice.
        observers.addIfAbsent(sessionsObserver)
    }

    override fun removeSessionsObserver(sessionsObserver: SessionsObserver) {
        observers.remove(sessionsObserver)
    }

    override fun notifySessionsChanged(sessionsChangeData: SessionsChangeData) {
        observers.forEach { it.onSessionsChanged(sessionsChangeData) }
    }

    override fun getCurrentUserId(): UserId = dataSource.getCurrentUserId()

    override fun replaceAllSessions(sessions: List<Session>) {
        val oldSessions = dataSource.getSessions()
        dataSource.replaceAllSessions(sessions)
        // The new list is read back from the data source rather than taken from the argument, so
        // observers see what was actually stored.
        notifySessionsChanged(SessionsChangeData(oldSessions, dataSource.getSessions()))
    }

    override fun removeSession(session: Session): Boolean {
        val oldSessions = dataSource.getSessions()
        val isRemoved = dataSource.removeSession(session)
        // Observers are notified even when isRemoved is false.
        notifySessionsChanged(SessionsChangeData(oldSessions, dataSource.getSessions()))
        return isRemoved
    }

    override fun clear() {
        val oldSessions = dataSource.getSessions()
        dataSource.clear()
        notifySessionsChanged(SessionsChangeData(oldSessions, dataSource.getSessions()))
    }
}
