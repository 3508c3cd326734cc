/*
 * Converts the auth-code processing response DTOs into the QR domain models, with one extension
 * function per DTO. The top-level mapper calls the profile and auth-info mappers, and the
 * auth-info mapper then calls the client, device, scope and agreement mappers. Missing strings
 * mostly become empty strings, and missing numbers or flags become zero or false. Values the
 * mappers pass through unchanged keep their nulls.
 */
package com.vk.auth.modal.base

import com.vk.api.generated.apps.dto.AppsScopeDto
import com.vk.api.generated.auth.dto.AuthAgreementLinkDto
import com.vk.api.generated.auth.dto.AuthCodeAuthClientInfoDto
import com.vk.api.generated.auth.dto.AuthCodeAuthDeviceInfoDto
import com.vk.api.generated.auth.dto.AuthCodeAuthInfoDto
import com.vk.api.generated.auth.dto.AuthCodeAuthUserDto
import com.vk.api.generated.auth.dto.AuthProcessAuthCodeResponseDto
import com.vk.superapp.api.dto.auth.VkAuthAppScope
import com.vk.superapp.api.dto.qr.AuthInfo
import com.vk.superapp.api.dto.qr.ClientInfo
import com.vk.superapp.api.dto.qr.DeviceInfo
import com.vk.superapp.api.dto.qr.ModalAuthFlowType
import com.vk.superapp.api.dto.qr.Profile
import com.vk.superapp.api.dto.qr.QrInfoResponse
import com.vk.superapp.api.dto.qr.TermsLinksResponse

/**
 * Profile and authInfo stay null when absent, and status is the raw value or null.
 */
fun AuthProcessAuthCodeResponseDto.toDomainModel(): QrInfoResponse = QrInfoResponse(
    profile = profile?.toDomainModel(),
    authInfo = authInfo?.toDomainModel(),
    status = status?.value
)

fun AuthCodeAuthUserDto.toDomainModel(): Profile = Profile(
    firstName = firstName,
    lastName = lastName,
    phone = phone,
    photo50 = photo50
)

/**
 * A missing flow type is passed to getFlow as 0, and a missing device info becomes the all-empty
 * DeviceInfo.
 */
fun AuthCodeAuthInfoDto.toDomainModel(): AuthInfo = AuthInfo(
    domain = domain.orEmpty(),
    deviceInfo = deviceInfo?.toDomainModel() ?: getEmptyDeviceInfo(),
    clientInfo = clientInfo.toDomainModel(),
    flowType = ModalAuthFlowType.getFlow(flowType ?: 0),
    authId = authId.orEmpty()
)

/**
 * The receiver is nullable, so a missing client yields id 0, an empty name and isOfficial false.
 * The icon is always null, and both lists stay null rather than empty when absent.
 */
fun AuthCodeAuthClientInfoDto?.toDomainModel(): ClientInfo = ClientInfo(
    id = this?.id ?: 0,
    appName = this?.name.orEmpty(),
    appIcon = null,
    isOfficial = this?.isOfficial ?: false,
    scopeNotConfirmedDtoList = this?.scopes?.map { it.toDomainModel() },
    termsLinkList = this?.agreements?.map { it.toDomainModel() }
)

fun AppsScopeDto.toDomainModel(): VkAuthAppScope = VkAuthAppScope(
    name = name.value,
    title = title.orEmpty(),
    description = description
)

fun AuthAgreementLinkDto.toDomainModel(): TermsLinksResponse = TermsLinksResponse(
    name = name.orEmpty(),
    uri = uri.orEmpty()
)

fun AuthCodeAuthDeviceInfoDto?.toDomainModel(): DeviceInfo = DeviceInfo(
    name = this?.name.orEmpty(),
    ip = this?.ip.orEmpty(),
    location = this?.location.orEmpty(),
    locationMap = this?.locationMap.orEmpty(),
    browserName = this?.browserName.orEmpty()
)

/**
 * Gives the same values that the nullable device mapper yields for a null receiver.
 */
fun getEmptyDeviceInfo() = DeviceInfo(
    name = "",
    ip = "",
    location = "",
    locationMap = "",
    browserName = ""
)
