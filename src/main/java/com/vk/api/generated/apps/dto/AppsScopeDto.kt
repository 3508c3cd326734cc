package com.vk.api.generated.apps.dto

class AppsScopeDto(
    val name: NameDto,
    val title: String? = null,
    val description: String? = null
) {
    data class NameDto(val value: String)
}
