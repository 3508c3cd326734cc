package com.vk.auth.modal.base

import com.vk.auth.ui.consent.ConsentScreenInfo
import com.vk.superapp.api.dto.qr.ModalAuthFlowType
import java.io.Serializable

/**
 * Everything the confirmation sheet shows about one sign-in request.
 */
class ModalAuthInfo(
    val userName: String,
    val userAvatar: String?,
    val userPhone: String?,
    val serviceName: String,
    val serviceDomain: String,
    val isOfficialApp: Boolean,
    val deviceName: String,
    val browserName: String,
    val locationAuthName: String,
    val locationAuthMapUrl: String,
    val ipAddress: String,
    val authId: String,
    val authCode: String,
    val scopeScreenInfo: ConsentScreenInfo?,
    val isExternalCameraFlow: Boolean,
    val flowType: ModalAuthFlowType
) : Serializable
