// Stand-in for the captcha implementation module of the com.vk library: hands out the api's stub component.
package com.vk.auth.captcha.impl.di

import com.vk.di.component.factory.DiComponentFactory
import com.vk.di.component.factory.DiComponentProvider
import com.vk.auth.captcha.api.di.CaptchaComponent

class CaptchaComponentImpl {

    class Factory : DiComponentFactory<CaptchaComponent> {
        override fun createComponent(provider: DiComponentProvider): CaptchaComponent =
            CaptchaComponent.STUB_FACTORY.createComponent(provider)
    }
}
