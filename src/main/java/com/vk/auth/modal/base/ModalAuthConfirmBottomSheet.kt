/*
 * Shows the confirmation sheet for one sign-in request. newInstance stores a serialized
 * ModalAuthInfo in the fragment arguments. The overrides read it back to pick the title and the
 * analytics screen by flow type, and createPresenter builds a ModalAuthConfirmPresenter. Create
 * the sheet only through newInstance, because every read goes through requireArguments.
 */
package com.vk.auth.modal.base

import android.content.Context
import android.os.Bundle
import com.vk.auth.common.R
import com.vk.auth.commonerror.CommonApiErrorViewDelegate
import com.vk.stat.sak.scheme.SchemeStatSak
import com.vk.superapp.api.dto.qr.ModalAuthFlowType

/**
 * The sheet that asks the user to confirm a QR or link sign-in.
 */
internal class ModalAuthConfirmBottomSheet : ModalAuthBottomSheet<ModalAuthConfirmPresenter>() {

    /**
     * The info is read again on every call. A sheet without the ARG_INFO argument fails here
     * instead of returning null.
     */
    override fun getInitData(): ModalAuthInfo =
        requireArguments().getSerializable(ARG_INFO) as ModalAuthInfo

    override fun titleRes(): Int = when (getInitData().flowType) {
        ModalAuthFlowType.QrAuthFlow -> R.string.vk_qr_auth_title
        ModalAuthFlowType.MvkAuthFlow -> R.string.vk_modal_auth_title
    }

    override fun getEventScreen(): SchemeStatSak.EventScreen = when (getInitData().flowType) {
        ModalAuthFlowType.QrAuthFlow -> SchemeStatSak.EventScreen.QR_CODE_ASK_CONFIRM
        ModalAuthFlowType.MvkAuthFlow -> SchemeStatSak.EventScreen.ENTRY_ASK_CONFIRM
    }

    /**
     * The empty object adds nothing to what the interface already provides.
     */
    override fun createCommonApiErrorViewDelegate(): CommonApiErrorViewDelegate =
        object : CommonApiErrorViewDelegate {}

    override fun createPresenter(context: Context, view: ModalAuthContract.View): ModalAuthConfirmPresenter =
        ModalAuthConfirmPresenter(context, view)

    companion object {
        private const val ARG_INFO = "modal_auth_info"

        fun newInstance(info: ModalAuthInfo): ModalAuthConfirmBottomSheet =
            ModalAuthConfirmBottomSheet().apply {
                arguments = Bundle().apply { putSerializable(ARG_INFO, info) }
            }
    }
}
