package com.vk.superapp.api.dto.qr

/**
 * The sign-in request: where it comes from and which app asks.
 */
class AuthInfo(
    val domain: String,
    val deviceInfo: DeviceInfo,
    val clientInfo: ClientInfo,
    val flowType: ModalAuthFlowType,
    val authId: String
)
