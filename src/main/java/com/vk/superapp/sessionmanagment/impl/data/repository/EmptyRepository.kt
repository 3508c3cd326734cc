/*
 * Answers every read with an empty or default value and drops every write and observer.
 */
package com.vk.superapp.sessionmanagment.impl.data.repository

import com.vk.dto.common.id.UserId
import com.vk.superapp.sessionmanagment.api.domain.Session
import com.vk.superapp.sessionmanagment.api.domain.repository.SessionRepository
import com.vk.superapp.sessionmanagment.api.domain.repository.SessionsChangeData
import com.vk.superapp.sessionmanagment.api.domain.repository.SessionsObserver

/**
 * Session management switched off: no sessions, the current user is DEFAULT, writes are ignored.
 */
internal class EmptyRepository : SessionRepository {

    override fun getSessions(): List<Session> = emptyList()

    override fun warmUp() = Unit

    /**
     * Observers are never kept, so notifySessionsChanged has no one to call and does nothing.
     */
    override fun addSessionsObserver(sessionsObserver: SessionsObserver) = Unit

    override fun removeSessionsObserver(sessionsObserver: SessionsObserver) = Unit

    override fun notifySessionsChanged(sessionsChangeData: SessionsChangeData) = Unit

    override fun getCurrentUserId(): UserId = UserId.DEFAULT

    override fun replaceAllSessions(sessions: List<Session>) = Unit

    /**
     * Nothing is ever stored, so no session can be removed and the answer is always false.
     */
    override fun removeSession(session: Session): Boolean = false

    override fun clear() = Unit
}
