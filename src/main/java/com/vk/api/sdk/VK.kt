package com.vk.api.sdk

import com.vk.dto.common.id.UserId

/**
 * The VK API credentials of this process, kept in memory only. After a restart the account sync
 * with AccountManager sets them again.
 */
object VK {

    @Volatile
    private var currentCredentials: List<VKApiCredentials> = emptyList()

    val credentials: List<VKApiCredentials>
        get() = currentCredentials

    /**
     * The first credentials' user, else UserId.DEFAULT.
     */
    @JvmStatic
    fun getUserId(): UserId = currentCredentials.firstOrNull()?.userId ?: UserId.DEFAULT

    @JvmStatic
    fun setCredentials(credentials: List<VKApiCredentials>) {
        currentCredentials = credentials.toList()
    }
}
