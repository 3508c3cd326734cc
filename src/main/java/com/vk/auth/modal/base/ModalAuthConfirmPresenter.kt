/*
 * Presenter of the confirmation sheet: once the auth step succeeds, it closes the modal through
 * the view and ignores the response.
 */
package com.vk.auth.modal.base

import android.content.Context
import com.vk.superapp.api.dto.qr.QrInfoResponse

internal class ModalAuthConfirmPresenter(
    context: Context,
    view: ModalAuthContract.View
) : ModalAuthPresenter<ModalAuthContract.View>(context, view) {

    override fun onSuccessAuthAction(response: QrInfoResponse) {
        view.closeModal()
    }
}
