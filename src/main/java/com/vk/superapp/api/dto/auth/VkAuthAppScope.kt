package com.vk.superapp.api.dto.auth

import java.io.Serializable

class VkAuthAppScope(
    val name: String,
    val title: String,
    val description: String?
) : Serializable
