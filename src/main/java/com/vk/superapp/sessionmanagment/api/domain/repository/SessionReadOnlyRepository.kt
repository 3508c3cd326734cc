/*
 * Read-side contract for stored sessions and their observers. Login state and the current
 * authorized session are derived by default from getSessions and getCurrentUserId.
 */
package com.vk.superapp.sessionmanagment.api.domain.repository

import com.vk.dto.common.id.UserId
import com.vk.dto.common.id.isReal
import com.vk.superapp.sessionmanagment.api.domain.Session

interface SessionReadOnlyRepository {

    fun getSessions(): List<Session>

    fun warmUp()

    fun addSessionsObserver(sessionsObserver: SessionsObserver)

    fun removeSessionsObserver(sessionsObserver: SessionsObserver)

    fun notifySessionsChanged(sessionsChangeData: SessionsChangeData)

    fun getCurrentUserId(): UserId

    fun isLoggedIn(): Boolean = getCurrentUserId().isReal

    fun getAuthorizedSessions(): List<Session.Authorized> = getSessions().filterIsInstance<Session.Authorized>()

    /**
     * The current session is the first Authorized entry in getSessions order, or null when there
     * is none.
     */
    fun getCurrentAuthorizedSession(): Session.Authorized? = getAuthorizedSessions().firstOrNull()
}
