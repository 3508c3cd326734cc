package com.vk.accountmanager.data

import com.vk.accountmanager.domain.VkAuthSyncManager.AuthDataInternal
import com.vk.api.sdk.VKApiCredentials
import com.vk.api.sdk.auth.VKAccessToken

fun AuthDataInternal.asAccountManagerData(exchangeToken: String): AccountManagerData =
    AccountManagerData(
        uid = credentials.userId,
        username = username,
        accessToken = credentials.accessToken,
        ordinal = ordinal,
        trustedHash = trustedHash,
        exchangeToken = exchangeToken,
    )

fun List<AccountManagerData>.asCredentials(): List<VKApiCredentials> =
    map { VKApiCredentials(it.uid, it.accessToken) }

fun List<AuthDataInternal>.asVKAccessToken(): List<VKAccessToken> =
    map { VKAccessToken(it.credentials.userId, it.credentials.accessToken) }

fun toVKAccessTokenAccountManager(list: List<AccountManagerData>): List<VKAccessToken> =
    list.map { VKAccessToken(it.uid, it.accessToken) }
