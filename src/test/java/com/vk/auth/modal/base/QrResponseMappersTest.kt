package com.vk.auth.modal.base

import com.vk.api.generated.auth.dto.AuthCodeAuthInfoDto
import com.vk.api.generated.auth.dto.AuthProcessAuthCodeResponseDto
import com.vk.superapp.api.dto.qr.ModalAuthFlowType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

class QrResponseMappersTest {

    @Test
    fun missingPartsMapToDefaults() {
        val mapped = AuthProcessAuthCodeResponseDto(
            profile = null,
            authInfo = AuthCodeAuthInfoDto(domain = null, deviceInfo = null, clientInfo = null, flowType = null, authId = null),
            status = AuthProcessAuthCodeResponseDto.StatusDto(3)
        ).toDomainModel()

        assertNull(mapped.profile)
        assertEquals(3, mapped.status)
        val info = mapped.authClientInfo!!
        assertEquals(ModalAuthFlowType.QrAuthFlow, info.flowType)
        assertEquals("", info.domain)
        assertEquals(listOf("", "", "", "", ""), info.deviceInfo.let { listOf(it.name, it.ip, it.location, it.locationMap, it.browserName) })
        assertEquals(0, info.clientInfo.id)
        assertFalse(info.clientInfo.isOfficial)
        assertNull(info.clientInfo.scopeNotConfirmedDtoList)
        assertNull(info.clientInfo.termsLinkList)
    }
}
