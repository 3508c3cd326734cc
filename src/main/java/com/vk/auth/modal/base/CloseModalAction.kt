/*
 * Invoking this callable closes the presenter's current modal view.
 */
package com.vk.auth.modal.base

internal class CloseModalAction(
    private val presenter: ModalAuthPresenter<ModalAuthContract.View>
) : () -> Unit {
    override fun invoke() = presenter.view.closeModal()
}
