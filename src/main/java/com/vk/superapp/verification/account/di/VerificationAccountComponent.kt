/*
 * Declares the account verification DI component, which exposes no members, and a stub factory
 * that supplies one shared empty instance.
 */
package com.vk.superapp.verification.account.di

import com.vk.di.component.ApplicationDiComponent
import com.vk.di.component.factory.DiComponentFactory
import com.vk.di.component.factory.DiComponentProvider

/**
 * The account verification module. Its implementation module is not part of this project.
 */
interface VerificationAccountComponent : ApplicationDiComponent {

    companion object {

        /**
         * One empty object that every factory returns; there are no members to stub.
         */
        private val STUB: VerificationAccountComponent = object : VerificationAccountComponent {}

        // A new factory on every access; each hands out the shared stub.
        val STUB_FACTORY: DiComponentFactory<VerificationAccountComponent>
            get() = object : DiComponentFactory<VerificationAccountComponent> {
                override fun createComponent(provider: DiComponentProvider): VerificationAccountComponent = STUB
            }
    }
}
