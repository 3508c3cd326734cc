// Stand-in for the mini-app JS core delegate implementation module of the com.vk library: hands out the api's stub component.
package com.vk.superapp.core.js.bridge.impl.di

import com.vk.di.component.factory.DiComponentFactory
import com.vk.di.component.factory.DiComponentProvider
import com.vk.superapp.core.js.bridge.api.di.JsCoreDelegateComponent

class JsCoreDelegateComponentImpl {

    class Factory : DiComponentFactory<JsCoreDelegateComponent> {
        override fun createComponent(provider: DiComponentProvider): JsCoreDelegateComponent =
            JsCoreDelegateComponent.STUB_DI_FACTORY.createComponent(provider)
    }
}
