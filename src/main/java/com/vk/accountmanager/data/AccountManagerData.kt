package com.vk.accountmanager.data

import com.vk.dto.common.id.UserId

/**
 * One VK account as stored in Android's AccountManager.
 */
data class AccountManagerData(
    val uid: UserId,
    val username: String,
    val accessToken: String,
    val ordinal: Int,
    val trustedHash: String?,
    val exchangeToken: String,
)
