package com.vk.api.generated.auth.dto

class AuthCodeAuthUserDto(
    val firstName: String? = null,
    val lastName: String? = null,
    val phone: String? = null,
    val photo50: String? = null
)
