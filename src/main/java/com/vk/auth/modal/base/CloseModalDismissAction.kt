/*
 * Invoking this callable closes the presenter's modal, exactly like CloseModalAction.
 */
package com.vk.auth.modal.base

internal class CloseModalDismissAction(
    private val presenter: ModalAuthPresenter<ModalAuthContract.View>
) : () -> Unit {
    override fun invoke() = presenter.view.closeModal()
}
