package com.vk.api.sdk.auth

import com.vk.dto.common.id.UserId

data class VKAccessToken(
    val userId: UserId,
    val accessToken: String,
)
