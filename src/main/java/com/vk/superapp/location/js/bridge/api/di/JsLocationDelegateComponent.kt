/*
 * Supplies a placeholder dependency-injection component whose delegate factory is the stub
 * factory, so callers get a JsLocationDelegateFactory without a real implementation.
 */
package com.vk.superapp.location.js.bridge.api.di

import com.vk.di.component.ApplicationDiComponent
import com.vk.di.component.factory.DiComponentFactory
import com.vk.di.component.factory.DiComponentProvider

interface JsLocationDelegateComponent : ApplicationDiComponent {

    val jsLocationDelegateFactory: JsLocationDelegateFactory

    companion object {

        private val STUB = object : JsLocationDelegateComponent {
            private val factory = JsLocationDelegateFactory.STUB
            override val jsLocationDelegateFactory get() = factory
        }

        /**
         * A new factory object is built on each read, yet every one of them ignores the provider
         * and returns the same shared STUB component.
         */
        val STUB_DI_FACTORY
            get() = object : DiComponentFactory<JsLocationDelegateComponent> {
                override fun createComponent(provider: DiComponentProvider): JsLocationDelegateComponent {
                    return STUB
                }
            }
    }

}
