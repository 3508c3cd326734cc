package com.vk.api.generated.auth.dto

class AuthCodeAuthDeviceInfoDto(
    val name: String? = null,
    val ip: String? = null,
    val location: String? = null,
    val locationMap: String? = null,
    val browserName: String? = null
)
