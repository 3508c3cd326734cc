/*
 * Registers DI factories for the five JS bridge delegate components (ads, analytics, health,
 * location, core) and checks that a built context can supply each of them. Registration works on a
 * configuration and the check on a context, so the check can only pass once registration has taken
 * effect.
 */
package com.vk.superapp.js.bridges.di.factories

import com.vk.di.context.DiContext
import com.vk.di.context.configuraton.DiContextConfiguration
import com.vk.di.obtainComponent
import com.vk.log.L
import com.vk.superapp.ads.js.bridge.api.di.JsAdsDelegateComponent
import com.vk.superapp.analytics.js.bridge.api.di.JsAnalyticsDelegateComponent
import com.vk.superapp.core.js.bridge.api.di.JsCoreDelegateComponent
import com.vk.superapp.health.js.bridge.api.di.JsHealthDelegateComponent
import com.vk.superapp.location.js.bridge.api.di.JsLocationDelegateComponent

@Suppress("FunctionOnlyReturningConstant", "FunctionName")
fun DiContextConfiguration.jsBridgesRegisterComponentFactories() {
    adsJsBridgeRegisterComponentFactory()
    analyticJsBridgeRegisterComponentFactory()
    healthJsBridgeRegisterComponentFactory()
    locationJsBridgeRegisterComponentFactory()
    coreJsBridgeRegisterComponentFactory()
}

fun DiContext.checkJsBridgesDiComponentsRegistered(isDebug: Boolean) {
    // The first `obtainComponent` that throws skips the rest. Debug builds then fail hard, while
    // release builds only log an error.
    runCatching {
        obtainComponent<JsAdsDelegateComponent>()
        obtainComponent<JsAnalyticsDelegateComponent>()
        obtainComponent<JsHealthDelegateComponent>()
        obtainComponent<JsLocationDelegateComponent>()
        obtainComponent<JsCoreDelegateComponent>()
    }.onFailure {
        if (isDebug) {
            throw IllegalStateException("Js bridges di components must be registered")
        }

        L.e("Js bridges di components is not registered")
    }
}
