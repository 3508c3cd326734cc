package com.vk.superapp.api.dto.qr

/**
 * A QR-code sign-in or a sign-in link from the mobile web site.
 */
enum class ModalAuthFlowType {
    QrAuthFlow,
    MvkAuthFlow;

    companion object {
        fun getFlow(value: Int): ModalAuthFlowType = if (value == 1) MvkAuthFlow else QrAuthFlow
    }
}
