// Stand-in for the mini-app JS health delegate implementation module of the com.vk library: hands out the api's stub component.
package com.vk.superapp.health.js.bridge.impl.di

import com.vk.di.component.factory.DiComponentFactory
import com.vk.di.component.factory.DiComponentProvider
import com.vk.superapp.health.js.bridge.api.di.JsHealthDelegateComponent

class JsHealthDelegateComponentImpl {

    class Factory : DiComponentFactory<JsHealthDelegateComponent> {
        override fun createComponent(provider: DiComponentProvider): JsHealthDelegateComponent =
            JsHealthDelegateComponent.STUB_DI_FACTORY.createComponent(provider)
    }
}
