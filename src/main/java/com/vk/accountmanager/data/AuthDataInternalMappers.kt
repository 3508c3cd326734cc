package com.vk.accountmanager.data

import com.vk.accountmanager.domain.VkAuthSyncManager.AuthDataInternal
import com.vk.api.sdk.auth.VKAccessToken

// In its own file: it has the JVM signature of List<AuthDataInternal>.asVKAccessToken().
fun asVKAccessToken(list: List<AuthDataInternal>): List<VKAccessToken> = list.asVKAccessToken()
