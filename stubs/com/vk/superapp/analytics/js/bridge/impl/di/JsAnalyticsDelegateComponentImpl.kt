// Stand-in for the mini-app JS analytics delegate implementation module of the com.vk library: hands out the api's stub component.
package com.vk.superapp.analytics.js.bridge.impl.di

import com.vk.di.component.factory.DiComponentFactory
import com.vk.di.component.factory.DiComponentProvider
import com.vk.superapp.analytics.js.bridge.api.di.JsAnalyticsDelegateComponent

class JsAnalyticsDelegateComponentImpl {

    class Factory : DiComponentFactory<JsAnalyticsDelegateComponent> {
        override fun createComponent(provider: DiComponentProvider): JsAnalyticsDelegateComponent =
            JsAnalyticsDelegateComponent.STUB_DI_FACTORY.createComponent(provider)
    }
}
