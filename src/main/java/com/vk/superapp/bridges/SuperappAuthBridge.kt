/*
 * Holds one logout object, built at file load, that prunes a user from two credential stores while
 * other accounts stay signed in.
 */
package com.vk.superapp.bridges

import com.vk.api.sdk.VK
import com.vk.dto.common.id.UserId
import com.vk.superapp.api.core.SuperappApiCore

enum class LogoutReason {
    USER,
}

interface SuperappAuthBridge {
    fun logout(reason: LogoutReason, from: UserId)
}

/**
 * Logging a user out drops that user's credentials from VK and from the superapp API manager.
 */
val superappAuth: SuperappAuthBridge = object : SuperappAuthBridge {
    override fun logout(reason: LogoutReason, from: UserId) {
        // Matches by userId; a user with no stored credential leaves the list's entries as they
        // were.
        VK.setCredentials(VK.credentials.filter { it.userId != from })
        val apiManager = SuperappApiCore.apiManager
        apiManager.setCredentials(apiManager.credentials.filter { it.userId != from })
    }
}
