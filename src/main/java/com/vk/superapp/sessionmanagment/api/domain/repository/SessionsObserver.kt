/*
 * Called with the change data whenever sessions change; a lambda can implement it.
 */
package com.vk.superapp.sessionmanagment.api.domain.repository

fun interface SessionsObserver {
    fun onSessionsChanged(sessionsChangeData: SessionsChangeData)
}
