/*
 * Bundles the read-only and writable session repositories with the interactor that sends session
 * stat events, so consumers receive them as one object.
 */
package com.vk.superapp.sessionmanagment.api.domain

import com.vk.superapp.sessionmanagment.api.domain.interactor.SessionStatInteractor
import com.vk.superapp.sessionmanagment.api.domain.repository.SessionReadOnlyRepository
import com.vk.superapp.sessionmanagment.api.domain.repository.SessionRepository

class SessionManagementApi(
    val sessionReadOnlyRepository: SessionReadOnlyRepository,
    val sessionRepository: SessionRepository,
    val statInteractor: SessionStatInteractor,
)
