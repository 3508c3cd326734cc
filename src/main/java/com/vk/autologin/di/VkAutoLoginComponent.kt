/*
 * Declares the auto-login DI component together with a stub that has no members beyond the base
 * component.
 */
package com.vk.autologin.di

import com.vk.di.component.ApplicationDiComponent
import com.vk.di.component.factory.DiComponentFactory
import com.vk.di.component.factory.DiComponentProvider

/**
 * The auto-login module. Its implementation module is not part of this project.
 */
interface VkAutoLoginComponent : ApplicationDiComponent {

    companion object {

        /**
         * A single shared stub, created once with the companion object.
         */
        private val STUB: VkAutoLoginComponent = object : VkAutoLoginComponent {}

        // A new factory on every access; each hands out the shared stub.
        val STUB_FACTORY: DiComponentFactory<VkAutoLoginComponent>
            get() = object : DiComponentFactory<VkAutoLoginComponent> {
                // Ignores the provider and always returns the shared stub.
                override fun createComponent(provider: DiComponentProvider): VkAutoLoginComponent = STUB
            }
    }
}
