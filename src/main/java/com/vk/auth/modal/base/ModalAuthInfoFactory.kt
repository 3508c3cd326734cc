/*
 * Turns the server's auth client info and profile into the ModalAuthInfo the sheet shows. It maps
 * field by field and fills in values that are missing.
 */
package com.vk.auth.modal.base

import com.vk.auth.ui.consent.ConsentScreenInfo
import com.vk.superapp.api.dto.qr.AuthInfo
import com.vk.superapp.api.dto.qr.ModalAuthFlowType
import com.vk.superapp.api.dto.qr.Profile

internal class ModalAuthInfoFactory {

    /**
     * Bundles the inputs so that getQrInfo takes a single argument.
     */
    class ModalAuthInfoParams(
        val flowType: ModalAuthFlowType,
        val authCode: String,
        val authId: String,
        val authClientInfo: AuthInfo,
        val userInfo: Profile,
        val isExternalCameraFlow: Boolean
    )

    fun getQrInfo(params: ModalAuthInfoParams): ModalAuthInfo {
        val clientInfo = params.authClientInfo.clientInfo
        val deviceInfo = params.authClientInfo.deviceInfo
        val user = params.userInfo
        /**
         * Missing name parts become empty and the joined name is trimmed. A first name alone gives
         * that name without a trailing space, and no names at all give an empty string. A null
         * list of unconfirmed scopes becomes an empty list in ConsentScreenInfo.
         */
        return ModalAuthInfo(
            userName = "${user.firstName.orEmpty()} ${user.lastName.orEmpty()}".trim(),
            userAvatar = user.photo50,
            userPhone = user.phone,
            serviceName = clientInfo.appName,
            serviceDomain = params.authClientInfo.domain,
            isOfficialApp = clientInfo.isOfficial,
            deviceName = deviceInfo.name,
            browserName = deviceInfo.browserName,
            locationAuthName = deviceInfo.location,
            locationAuthMapUrl = deviceInfo.locationMap,
            ipAddress = deviceInfo.ip,
            authId = params.authId,
            authCode = params.authCode,
            scopeScreenInfo = ConsentScreenInfo(clientInfo.id, clientInfo.scopeNotConfirmedDtoList.orEmpty()),
            isExternalCameraFlow = params.isExternalCameraFlow,
            flowType = params.flowType
        )
    }
}
