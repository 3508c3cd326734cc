/*
 * Declares an application DI component that exposes the delegate factory, with stubs that lead to
 * JsAnalyticsDelegateFactory.STUB.
 */
package com.vk.superapp.analytics.js.bridge.api.di

import com.vk.di.component.ApplicationDiComponent
import com.vk.di.component.factory.DiComponentFactory

interface JsAnalyticsDelegateComponent : ApplicationDiComponent {
    val jsAnalyticsDelegateFactory: JsAnalyticsDelegateFactory
    companion object {
        internal val STUB: JsAnalyticsDelegateComponent = StubJsAnalyticsDelegateComponent()
        /**
         * A new factory object is built on each read, but each one returns the same STUB
         * component.
         */
        val STUB_DI_FACTORY: DiComponentFactory<JsAnalyticsDelegateComponent>
            get() = StubJsAnalyticsDelegateComponentFactory()
    }
}
