/*
 * Callbacks of an OAuth service flow: success with an auth code, or an error message.
 */
package com.vk.auth.oauth

interface VkOAuthServicePresenter {

    fun handleSuccessOAuth(code: OAuthResult.SuccessAuthCode)

    fun showError(message: String)
}
