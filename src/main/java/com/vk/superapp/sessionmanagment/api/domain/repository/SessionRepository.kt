/*
 * Adds writes to the read-only session repository: replace every session, remove one and report
 * whether it was removed, or clear all.
 */
package com.vk.superapp.sessionmanagment.api.domain.repository

import com.vk.superapp.sessionmanagment.api.domain.Session

interface SessionRepository : SessionReadOnlyRepository {

    fun replaceAllSessions(sessions: List<Session>)

    fun removeSession(session: Session): Boolean

    fun clear()
}
