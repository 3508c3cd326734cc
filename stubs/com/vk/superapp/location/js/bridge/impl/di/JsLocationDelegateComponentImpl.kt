// Stand-in for the mini-app JS location delegate implementation module of the com.vk library: hands out the api's stub component.
package com.vk.superapp.location.js.bridge.impl.di

import com.vk.di.component.factory.DiComponentFactory
import com.vk.di.component.factory.DiComponentProvider
import com.vk.superapp.location.js.bridge.api.di.JsLocationDelegateComponent

class JsLocationDelegateComponentImpl {

    class Factory : DiComponentFactory<JsLocationDelegateComponent> {
        override fun createComponent(provider: DiComponentProvider): JsLocationDelegateComponent =
            JsLocationDelegateComponent.STUB_DI_FACTORY.createComponent(provider)
    }
}
