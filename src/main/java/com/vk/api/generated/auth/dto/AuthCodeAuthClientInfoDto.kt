package com.vk.api.generated.auth.dto

import com.vk.api.generated.apps.dto.AppsScopeDto

class AuthCodeAuthClientInfoDto(
    val id: Int? = null,
    val name: String? = null,
    val isOfficial: Boolean? = null,
    val scopes: List<AppsScopeDto>? = null,
    val agreements: List<AuthAgreementLinkDto>? = null
)
