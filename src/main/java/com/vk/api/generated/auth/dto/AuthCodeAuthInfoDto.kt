package com.vk.api.generated.auth.dto

class AuthCodeAuthInfoDto(
    val domain: String? = null,
    val deviceInfo: AuthCodeAuthDeviceInfoDto? = null,
    val clientInfo: AuthCodeAuthClientInfoDto? = null,
    val flowType: Int? = null,
    val authId: String? = null
)
