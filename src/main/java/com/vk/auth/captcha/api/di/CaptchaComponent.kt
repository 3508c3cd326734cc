package com.vk.auth.captcha.api.di

import com.vk.di.component.ApplicationDiComponent
import com.vk.di.component.factory.DiComponentFactory
import com.vk.di.component.factory.DiComponentProvider

/**
 * The captcha screen module. Its implementation module is not part of this project.
 */
interface CaptchaComponent : ApplicationDiComponent {

    companion object {

        private val STUB: CaptchaComponent = object : CaptchaComponent {}

        // A new factory on every access; each hands out the shared stub.
        val STUB_FACTORY: DiComponentFactory<CaptchaComponent>
            get() = object : DiComponentFactory<CaptchaComponent> {
                override fun createComponent(provider: DiComponentProvider): CaptchaComponent = STUB
            }
    }
}
