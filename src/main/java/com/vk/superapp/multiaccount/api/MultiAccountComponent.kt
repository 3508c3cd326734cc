/*
 * Declares the DI component that gives the account switcher's router and the repository of device
 * accounts, plus a stub for builds without the feature. Callers read accounts from repository and
 * open the switcher through router. The stub factory hands out one shared instance whose
 * repository is empty and whose router does nothing, so no switcher ever shows.
 */
package com.vk.superapp.multiaccount.api

import com.vk.di.component.ApplicationDiComponent
import com.vk.di.component.factory.DiComponentFactory
import com.vk.di.component.factory.DiComponentProvider

/**
 * The accounts signed in on this device and the screen that switches between them.
 */
interface MultiAccountComponent : ApplicationDiComponent {

    val router: MultiAccountRouter

    val repository: MultiAccountRepository

    companion object {

        /**
         * No accounts; the switcher never opens.
         */
        private val STUB: MultiAccountComponent = object : MultiAccountComponent {
            override val router = object : MultiAccountRouter {
                override fun showSwitcher(
                    fragmentManager: androidx.fragment.app.FragmentManager,
                    entryPoint: MultiAccountEntryPoint,
                    launchMode: SwitcherLaunchMode
                ) = Unit
            }
            override val repository = object : MultiAccountRepository {
                override fun users(): List<MultiAccountUser> = emptyList()
            }
        }

        /**
         * Each read builds a new factory, but every factory ignores the provider and returns the
         * same STUB.
         */
        val STUB_FACTORY: DiComponentFactory<MultiAccountComponent>
            get() = object : DiComponentFactory<MultiAccountComponent> {
                override fun createComponent(provider: DiComponentProvider): MultiAccountComponent = STUB
            }
    }
}
