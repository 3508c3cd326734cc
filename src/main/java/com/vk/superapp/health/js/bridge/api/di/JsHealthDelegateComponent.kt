package com.vk.superapp.health.js.bridge.api.di

import com.vk.di.component.ApplicationDiComponent
import com.vk.di.component.factory.DiComponentFactory
import com.vk.di.component.factory.DiComponentProvider

interface JsHealthDelegateComponent : ApplicationDiComponent {
    val jsHealthDelegateFactory: JsHealthDelegateFactory

    companion object {
        /**
         * A single shared component. Every factory from STUB_DI_FACTORY returns this same object,
         * and its factory only ever yields the stub bridge.
         */
        private val STUB = object : JsHealthDelegateComponent {
            override val jsHealthDelegateFactory: JsHealthDelegateFactory =
                JsHealthDelegateFactory.STUB
        }

        // A new factory instance is created on every access; each one hands out the shared stub component.
        val STUB_DI_FACTORY: DiComponentFactory<JsHealthDelegateComponent>
            get() = object : DiComponentFactory<JsHealthDelegateComponent> {
                override fun createComponent(provider: DiComponentProvider) =
                    STUB
            }
    }
}
