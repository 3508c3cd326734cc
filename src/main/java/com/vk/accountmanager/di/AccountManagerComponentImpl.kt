package com.vk.accountmanager.di

import android.app.Application
import com.vk.accountmanager.data.AccountManagerRepositoryImpl
import com.vk.accountmanager.domain.AccountManagerInteractor
import com.vk.accountmanager.domain.AccountManagerRepository
import com.vk.accountmanager.domain.SyncWithInternalAction
import com.vk.accountmanager.domain.VkAuthSyncManager
import com.vk.accountmanager.domain.interactor.VkAuthSyncInteractor
import com.vk.di.component.factory.DiComponentFactory
import com.vk.di.component.factory.DiComponentProvider
import com.vk.di.context.DiContext
import com.vk.superapp.sessionmanagment.impl.SessionStatInteractorImpl

class AccountManagerComponentImpl(
    override val repository: AccountManagerRepository,
    override val syncManager: VkAuthSyncManager,
    override val interactor: AccountManagerInteractor,
) : AccountManagerComponent {

    /**
     * Nothing provides exchange tokens here, so the sync stores an empty one.
     */
    class Factory(
        private val context: Application,
        private val syncWithInternalAction: SyncWithInternalAction,
        private val interactor: AccountManagerInteractor,
        @Suppress("unused") private val diContext: Lazy<DiContext>,
    ) : DiComponentFactory<AccountManagerComponent> {

        override fun createComponent(provider: DiComponentProvider): AccountManagerComponent {
            val repository = AccountManagerRepositoryImpl(context)
            val syncManager = VkAuthSyncInteractor(
                accountManagerRepository = repository,
                syncWithInternalAction = syncWithInternalAction,
                sessionStatInteractor = SessionStatInteractorImpl(),
                exchangeTokenRepository = null,
            )
            return AccountManagerComponentImpl(repository, syncManager, interactor)
        }
    }
}
