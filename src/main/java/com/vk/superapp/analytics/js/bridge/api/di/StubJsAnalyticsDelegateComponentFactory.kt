/*
 * Stub DI component factory that ignores the provider and returns the shared
 * JsAnalyticsDelegateComponent.STUB instead of building a component.
 */
package com.vk.superapp.analytics.js.bridge.api.di

import com.vk.di.component.factory.DiComponentFactory
import com.vk.di.component.factory.DiComponentProvider

internal class StubJsAnalyticsDelegateComponentFactory : DiComponentFactory<JsAnalyticsDelegateComponent> {
    override fun createComponent(provider: DiComponentProvider): JsAnalyticsDelegateComponent {
        return JsAnalyticsDelegateComponent.STUB
    }
}
