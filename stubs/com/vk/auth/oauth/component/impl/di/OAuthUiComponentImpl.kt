// Stand-in for the OAuth UI implementation module of the com.vk library: behaves as the api's stub
// (email matching always fails and opens nothing).
package com.vk.auth.oauth.component.impl.di

import com.vk.auth.oauth.component.di.OAuthUiComponent
import com.vk.auth.oauth.component.matching.EmailMatching
import com.vk.di.component.factory.DiComponentFactory
import com.vk.di.component.factory.DiComponentProvider

class OAuthUiComponentImpl : OAuthUiComponent {

    override val emailMatching: EmailMatching = EmailMatching.STUB

    class Factory : DiComponentFactory<OAuthUiComponent> {
        override fun createComponent(provider: DiComponentProvider): OAuthUiComponent = OAuthUiComponentImpl()
    }
}
