// Stand-in for the account-verification implementation module of the com.vk library: hands out the api's stub component.
package com.vk.superapp.verification.account.di

import android.app.Application
import com.vk.di.component.factory.DiComponentFactory
import com.vk.di.component.factory.DiComponentProvider

class VerificationAccountComponentImpl {

    class Factory(@Suppress("unused") private val application: Application) : DiComponentFactory<VerificationAccountComponent> {
        override fun createComponent(provider: DiComponentProvider): VerificationAccountComponent =
            VerificationAccountComponent.STUB_FACTORY.createComponent(provider)
    }
}
