package com.vk.api.generated.auth.dto

class AuthProcessAuthCodeResponseDto(
    val profile: AuthCodeAuthUserDto? = null,
    val authInfo: AuthCodeAuthInfoDto? = null,
    val status: StatusDto? = null
) {
    data class StatusDto(val value: Int)
}
