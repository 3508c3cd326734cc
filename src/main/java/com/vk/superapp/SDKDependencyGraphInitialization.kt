/*
 * Builds the SDK's dependency graph on the application's DI context by registering one component
 * factory per SDK feature. For features with an optional implementation, the real factory is tried
 * first. If constructing it throws, the interface's stub factory is registered instead. For
 * session management, account manager and stat, the context is queried first, and a factory is
 * registered only when obtaining the component fails. This keeps a component the context can
 * already supply. JS bridge factories are registered after all the other components.
 */
package com.vk.superapp

import android.app.Application
import com.vk.accountmanager.di.AccountManagerComponent
import com.vk.accountmanager.di.AccountManagerComponentImpl
import com.vk.accountmanager.domain.interactor.AccountManagerInteractorImpl
import com.vk.auth.captcha.api.di.CaptchaComponent
import com.vk.auth.captcha.impl.di.CaptchaComponentImpl
import com.vk.auth.oauth.component.di.OAuthUiComponent
import com.vk.auth.oauth.component.impl.di.OAuthUiComponentImpl
import com.vk.autologin.di.VkAutoLoginComponent
import com.vk.autologin.di.VkAutoLoginComponentImpl
import com.vk.di.context.configuraton.DiContextConfiguration
import com.vk.di.context.configuraton.configure
import com.vk.di.context.getDiContext
import com.vk.di.initDiImpl
import com.vk.di.obtainComponent
import com.vk.stat.di.StatComponent
import com.vk.superapp.deps.SDKSyncStoragesAction
import com.vk.superapp.js.bridges.di.factories.jsBridgesRegisterComponentFactories
import com.vk.superapp.multiaccount.api.MultiAccountComponent
import com.vk.superapp.multiaccount.impl.MultiAccountComponentImpl
import com.vk.superapp.sessionmanagment.api.domain.di.SessionManagementComponent
import com.vk.superapp.verification.account.di.VerificationAccountComponent
import com.vk.superapp.verification.account.di.VerificationAccountComponentImpl

class SDKDependencyGraphInitialization(
    private val application: Application
) {
    /**
     * initDiImpl runs before the context is fetched, and every registration below happens inside
     * one configure block on the context tied to application.
     */
    fun init() {
        initDiImpl()

        configure(getDiContext(application)) {

            // runCatching turns any Throwable from the Factory constructor into a failure, and
            // getOrElse then substitutes the stub. Some factory is therefore registered either
            // way.
            val multiAccountComponentFactory = runCatching { MultiAccountComponentImpl.Factory(application) }
                .getOrElse { MultiAccountComponent.STUB_FACTORY }
            registerComponentFactory(MultiAccountComponent::class, multiAccountComponentFactory)

            val verificationAccountComponentFactory = runCatching { VerificationAccountComponentImpl.Factory(application) }
                .getOrElse { VerificationAccountComponent.STUB_FACTORY }
            registerComponentFactory(VerificationAccountComponent::class, verificationAccountComponentFactory)

            val captchaComponentFactory = runCatching { CaptchaComponentImpl.Factory() }
                .getOrElse { CaptchaComponent.STUB_FACTORY }
            registerComponentFactory(CaptchaComponent::class, captchaComponentFactory)

            val oauthUiComponentFactory = runCatching { OAuthUiComponentImpl.Factory() }
                .getOrElse { OAuthUiComponent.STUB_FACTORY }
            registerComponentFactory(OAuthUiComponent::class, oauthUiComponentFactory)

            // Stub factories are registered only when the app graph does not provide the component
            val sessionManagementStubFactory = SessionManagementComponent.STUB_FACTORY
            // A successful obtainComponent means the context already supplies this component, so
            // nothing is registered. Only a thrown failure leads to the stub registration.
            if (runCatching { getDiContext(application).obtainComponent(SessionManagementComponent::class.java) }.isFailure) {
                registerComponentFactory(SessionManagementComponent::class, sessionManagementStubFactory)
            }

            val sessionManagementStubFactoryAgain = SessionManagementComponent.STUB_FACTORY
            if (runCatching { getDiContext(application).obtainComponent(SessionManagementComponent::class.java) }.isFailure) {
                registerComponentFactory(SessionManagementComponent::class, sessionManagementStubFactoryAgain)
            }

            // The factory is constructed before the lookup below, even if it is not registered.
            // The DI context is wrapped in lazy, so it is fetched only when the factory first
            // reads it.
            val accountManagerComponentFactory = AccountManagerComponentImpl.Factory(
                application,
                SDKSyncStoragesAction(),
                AccountManagerInteractorImpl(),
                lazy { getDiContext(application) }
            )
            if (runCatching { getDiContext(application).obtainComponent(AccountManagerComponent::class.java) }.isFailure) {
                registerComponentFactory(AccountManagerComponent::class, accountManagerComponentFactory)
            }

            addOptionalDependenciesInAppGraph()

            // No real implementation is tried here. If the context cannot supply StatComponent,
            // this stub fills the gap.
            val statComponentFactory = StatComponent.StubFactory()
            if (runCatching { getDiContext(application).obtainComponent(StatComponent::class.java) }.isFailure) {
                registerComponentFactory(StatComponent::class, statComponentFactory)
            }

            jsBridgesRegisterComponentFactories()
        }
    }

    private fun DiContextConfiguration.addOptionalDependenciesInAppGraph() {
        // The outer runCatching also swallows a failure from registerComponentFactory itself, so
        // the auto-login step can never abort init. The inner one picks the stub when the real
        // factory cannot be constructed.
        runCatching {
            val vkAutoLoginComponentFactory = runCatching { VkAutoLoginComponentImpl.Factory() }
                .getOrElse { VkAutoLoginComponent.STUB_FACTORY }
            registerComponentFactory(VkAutoLoginComponent::class, vkAutoLoginComponentFactory)
        }
    }
}
