// Stand-in for the auto-login implementation module of the com.vk library: hands out the api's stub component.
package com.vk.autologin.di

import com.vk.di.component.factory.DiComponentFactory
import com.vk.di.component.factory.DiComponentProvider

class VkAutoLoginComponentImpl {

    class Factory : DiComponentFactory<VkAutoLoginComponent> {
        override fun createComponent(provider: DiComponentProvider): VkAutoLoginComponent =
            VkAutoLoginComponent.STUB_FACTORY.createComponent(provider)
    }
}
