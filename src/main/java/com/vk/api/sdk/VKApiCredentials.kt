package com.vk.api.sdk

import com.vk.dto.common.id.UserId

data class VKApiCredentials(
    val userId: UserId,
    val accessToken: String,
)
