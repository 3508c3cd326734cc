package com.vk.superapp.api.dto.app

data class WebApiApplication(
    val id: Long,
    val isHtmlGame: Boolean = false,
    val trackCode: String? = null,
    val isInternalVkUi: Boolean = false
)
