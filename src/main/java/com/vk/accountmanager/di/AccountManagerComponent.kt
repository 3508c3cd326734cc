/*
 * Declares the DI component that exposes the account manager repository, sync manager and
 * interactor, and keeps a no-op version of it in the companion. That version is built entirely
 * from each interface's own STUB object, so a host app can register it without any real account
 * integration.
 */
package com.vk.accountmanager.di

import com.vk.accountmanager.domain.AccountManagerInteractor
import com.vk.accountmanager.domain.AccountManagerRepository
import com.vk.accountmanager.domain.VkAuthSyncManager
import com.vk.di.component.ApplicationPermanentDiComponent
import com.vk.di.component.factory.DiComponentFactory
import com.vk.di.component.factory.DiComponentProvider

interface AccountManagerComponent : ApplicationPermanentDiComponent {
    val repository: AccountManagerRepository
    val syncManager: VkAuthSyncManager
    val interactor: AccountManagerInteractor

    companion object {
        private val STUB = object : AccountManagerComponent {
            override val repository = AccountManagerRepository.STUB
            override val syncManager = VkAuthSyncManager.STUB
            override val interactor = AccountManagerInteractor.STUB
        }

        /**
         * The getter builds a new factory object on each read, but every factory ignores the
         * provider and returns the same shared STUB component.
         */
        val STUB_FACTORY: DiComponentFactory<AccountManagerComponent>
            get() = object : DiComponentFactory<AccountManagerComponent> {
                override fun createComponent(provider: DiComponentProvider): AccountManagerComponent = STUB
            }
    }
}
