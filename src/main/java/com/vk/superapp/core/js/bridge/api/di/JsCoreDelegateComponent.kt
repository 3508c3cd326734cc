/*
 * Declares a DI component that yields a JsCoreDelegateFactory, plus a stub path in which
 * component, factory and delegate are each one shared STUB object.
 */
package com.vk.superapp.core.js.bridge.api.di

import com.vk.di.component.ApplicationDiComponent
import com.vk.di.component.factory.DiComponentFactory
import com.vk.di.component.factory.DiComponentProvider

interface JsCoreDelegateComponent : ApplicationDiComponent {

    val jsCoreDelegateFactory: JsCoreDelegateFactory

    companion object {

        private val STUB_COMPONENT = object : JsCoreDelegateComponent {
            override val jsCoreDelegateFactory: JsCoreDelegateFactory = JsCoreDelegateFactory.STUB
        }

        /**
         * A new factory on each read; every one hands out the shared STUB_COMPONENT.
         */
        val STUB_DI_FACTORY: DiComponentFactory<JsCoreDelegateComponent>
            get() = object : DiComponentFactory<JsCoreDelegateComponent> {
                // The provider is never read, so the stub works with any DiComponentProvider.
                override fun createComponent(provider: DiComponentProvider) = STUB_COMPONENT
            }
    }
}
