/*
 * Declares the DI component that exposes email matching, plus a fallback whose factory ignores the
 * provider and returns a stub component.
 */
package com.vk.auth.oauth.component.di

import com.vk.auth.oauth.component.matching.EmailMatching
import com.vk.di.component.ApplicationDiComponent
import com.vk.di.component.factory.DiComponentFactory
import com.vk.di.component.factory.DiComponentProvider

interface OAuthUiComponent : ApplicationDiComponent {

    val emailMatching: EmailMatching

    companion object {

        /**
         * A single shared instance whose emailMatching is the lazily built stub implementation
         * that reports failure.
         */
        private val STUB: OAuthUiComponent = object : OAuthUiComponent {

            override val emailMatching: EmailMatching = EmailMatching.STUB
        }

        // A new factory is created on every access; it always hands out the shared stub.
        val STUB_FACTORY: DiComponentFactory<OAuthUiComponent>
            get() = object : DiComponentFactory<OAuthUiComponent> {

                // The provider argument is never consulted.
                override fun createComponent(provider: DiComponentProvider): OAuthUiComponent {
                    return STUB
                }
            }
    }
}
