/*
 * Adapts the presenter's success handler into a function value that takes the authorization-code
 * result.
 */
package com.vk.auth.oauth

internal class HandleSuccessOAuthFunction(
    private val presenter: VkOAuthServicePresenter
) : (OAuthResult.SuccessAuthCode) -> Unit {

    override fun invoke(code: OAuthResult.SuccessAuthCode) {
        presenter.handleSuccessOAuth(code)
    }
}
