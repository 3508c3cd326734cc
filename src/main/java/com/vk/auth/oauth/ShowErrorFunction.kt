/*
 * Wraps the presenter's error display as a plain String callback.
 */
package com.vk.auth.oauth

internal class ShowErrorFunction(private val presenter: VkOAuthServicePresenter) : (String) -> Unit {

    override fun invoke(message: String) {
        presenter.showError(message)
    }
}
