package com.vk.superapp.api.dto.qr

class Profile(
    val firstName: String?,
    val lastName: String?,
    val phone: String?,
    val photo50: String?
)
