package com.vk.api.generated.auth.dto

class AuthAgreementLinkDto(
    val name: String? = null,
    val uri: String? = null
)
