// Stand-in for the mini-app JS ads delegate implementation module of the com.vk library: hands out the api's stub component.
package com.vk.superapp.ads.js.bridge.impl.di

import com.vk.di.component.factory.DiComponentFactory
import com.vk.di.component.factory.DiComponentProvider
import com.vk.superapp.ads.js.bridge.api.di.JsAdsDelegateComponent

class JsAdsDelegateComponentImpl {

    class Factory : DiComponentFactory<JsAdsDelegateComponent> {
        override fun createComponent(provider: DiComponentProvider): JsAdsDelegateComponent =
            JsAdsDelegateComponent.STUB_DI_FACTORY.createComponent(provider)
    }
}
