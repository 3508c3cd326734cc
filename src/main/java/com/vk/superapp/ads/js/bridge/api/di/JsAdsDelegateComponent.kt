/*
 * Supplies a placeholder dependency-injection component whose factory yields stub ads delegates;
 * STUB_DI_FACTORY hands out a component that ignores the provider and uses
 * JsAdsDelegateFactory.STUB.
 */
package com.vk.superapp.ads.js.bridge.api.di

import com.vk.di.component.ApplicationDiComponent
import com.vk.di.component.factory.DiComponentFactory
import com.vk.di.component.factory.DiComponentProvider

interface JsAdsDelegateComponent : ApplicationDiComponent {

    val jsAdsDelegateFactory: JsAdsDelegateFactory

    companion object {

        private val STUB_COMPONENT = object : JsAdsDelegateComponent {

            private val delegateFactory = JsAdsDelegateFactory.STUB

            override val jsAdsDelegateFactory: JsAdsDelegateFactory
                get() = delegateFactory
        }

        /**
         * Each read builds a new factory object, but every one returns the same shared
         * STUB_COMPONENT.
         */
        val STUB_DI_FACTORY: DiComponentFactory<JsAdsDelegateComponent>
            get() = object : DiComponentFactory<JsAdsDelegateComponent> {
                override fun createComponent(provider: DiComponentProvider) = STUB_COMPONENT
            }
    }
}
