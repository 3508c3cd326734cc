/*
 * Declares the DI component that gives read-only session access, plus a stub for builds with
 * session management off. The stub's repository is EmptyRepository, so readers get no sessions,
 * UserId.DEFAULT as the current user and observers that are never called.
 */
package com.vk.superapp.sessionmanagment.api.domain.di

import com.vk.di.component.ApplicationDiComponent
import com.vk.di.component.factory.DiComponentFactory
import com.vk.di.component.factory.DiComponentProvider
import com.vk.superapp.sessionmanagment.api.domain.repository.SessionReadOnlyRepository
import com.vk.superapp.sessionmanagment.impl.data.repository.EmptyRepository

interface SessionManagementComponent : ApplicationDiComponent {

    val readOnlyRepository: SessionReadOnlyRepository

    companion object {

        /**
         * Shared stub over an empty repository: no sessions, the current user is DEFAULT.
         */
        private val STUB: SessionManagementComponent = object : SessionManagementComponent {
            // Made once with STUB, so every component from every stub factory shares this
            // repository.
            override val readOnlyRepository: SessionReadOnlyRepository = EmptyRepository()
        }

        // A new factory on every access; each hands out the shared stub.
        val STUB_FACTORY: DiComponentFactory<SessionManagementComponent>
            get() = object : DiComponentFactory<SessionManagementComponent> {
                override fun createComponent(provider: DiComponentProvider): SessionManagementComponent = STUB
            }
    }
}
