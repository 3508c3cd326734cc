/*
 * Declares how session storage is loaded, read, replaced, pruned and cleared, and how the current
 * user id is obtained.
 */
package com.vk.superapp.sessionmanagment.impl.data.source

import com.vk.dto.common.id.UserId
import com.vk.superapp.sessionmanagment.api.domain.Session

internal interface SessionDataSource {
    fun clear()
    fun getCurrentUserId(): UserId
    fun getSessions(): List<Session>
    fun removeSession(session: Session): Boolean
    fun replaceAllSessions(sessions: List<Session>)
    fun warmUp()
}
