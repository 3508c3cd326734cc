/*
 * Each function binds one JS bridge component interface to a factory provider. The provider builds
 * the module's concrete `Factory`, and if building it throws, it falls back to the interface's
 * `STUB_DI_FACTORY`. Kotlin's `runCatching` catches any `Throwable`, not only exceptions, so a
 * failing `Factory` constructor yields the stub instead of breaking DI setup. The five functions
 * differ only in the interface and implementation they name.
 */
package com.vk.superapp.js.bridges.di.factories

import com.vk.di.component.factory.DiComponentFactory
import com.vk.di.context.configuraton.DiContextConfiguration
import com.vk.superapp.ads.js.bridge.api.di.JsAdsDelegateComponent
import com.vk.superapp.ads.js.bridge.impl.di.JsAdsDelegateComponentImpl
import com.vk.superapp.analytics.js.bridge.api.di.JsAnalyticsDelegateComponent
import com.vk.superapp.analytics.js.bridge.impl.di.JsAnalyticsDelegateComponentImpl
import com.vk.superapp.core.js.bridge.api.di.JsCoreDelegateComponent
import com.vk.superapp.core.js.bridge.impl.di.JsCoreDelegateComponentImpl
import com.vk.superapp.health.js.bridge.api.di.JsHealthDelegateComponent
import com.vk.superapp.health.js.bridge.impl.di.JsHealthDelegateComponentImpl
import com.vk.superapp.location.js.bridge.api.di.JsLocationDelegateComponent
import com.vk.superapp.location.js.bridge.impl.di.JsLocationDelegateComponentImpl

fun DiContextConfiguration.adsJsBridgeRegisterComponentFactory() {
    registerComponentFactory(JsAdsDelegateComponent::class) {
        // The explicit type argument widens the result to
        // `DiComponentFactory<JsAdsDelegateComponent>`, so the concrete factory and the stub share
        // one type for `getOrDefault`.
        runCatching<DiComponentFactory<JsAdsDelegateComponent>> {
            JsAdsDelegateComponentImpl.Factory()
        }.getOrDefault(JsAdsDelegateComponent.STUB_DI_FACTORY)
    }
}

fun DiContextConfiguration.analyticJsBridgeRegisterComponentFactory() {
    registerComponentFactory(JsAnalyticsDelegateComponent::class) {
        runCatching<DiComponentFactory<JsAnalyticsDelegateComponent>> {
            JsAnalyticsDelegateComponentImpl.Factory()
        }.getOrDefault(JsAnalyticsDelegateComponent.STUB_DI_FACTORY)
    }
}

fun DiContextConfiguration.coreJsBridgeRegisterComponentFactory() {
    registerComponentFactory(JsCoreDelegateComponent::class) {
        runCatching<DiComponentFactory<JsCoreDelegateComponent>> {
            JsCoreDelegateComponentImpl.Factory()
        }.getOrDefault(JsCoreDelegateComponent.STUB_DI_FACTORY)
    }
}

fun DiContextConfiguration.healthJsBridgeRegisterComponentFactory() {
    registerComponentFactory(JsHealthDelegateComponent::class) {
        runCatching<DiComponentFactory<JsHealthDelegateComponent>> {
            JsHealthDelegateComponentImpl.Factory()
        }.getOrDefault(JsHealthDelegateComponent.STUB_DI_FACTORY)
    }
}

fun DiContextConfiguration.locationJsBridgeRegisterComponentFactory() {
    registerComponentFactory(JsLocationDelegateComponent::class) {
        runCatching<DiComponentFactory<JsLocationDelegateComponent>> {
            JsLocationDelegateComponentImpl.Factory()
        }.getOrDefault(JsLocationDelegateComponent.STUB_DI_FACTORY)
    }
}
