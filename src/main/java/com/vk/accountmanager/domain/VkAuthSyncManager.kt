/*
 * Declares syncing of internally held auth entries with external storage, returning the resulting
 * access tokens; AuthDataInternal carries credentials, username, an optional trusted hash and an
 * ordinal.
 */
package com.vk.accountmanager.domain

import com.vk.accountmanager.data.asVKAccessToken
import com.vk.api.sdk.VKApiCredentials
import com.vk.api.sdk.auth.VKAccessToken
import java.util.concurrent.Executor

interface VkAuthSyncManager {
    data class AuthDataInternal(
        val credentials: VKApiCredentials,
        val username: String,
        val trustedHash: String?,
        val ordinal: Int,
    )

    fun syncInternalAndExternalStorages(
        authDataInternal: List<AuthDataInternal>,
        updateAccountExecutor: Executor? = null,
    ): List<VKAccessToken>

    companion object {
        val STUB: VkAuthSyncManager = object : VkAuthSyncManager {
            override fun syncInternalAndExternalStorages(
                authDataInternal: List<AuthDataInternal>,
                updateAccountExecutor: Executor?,
            ): List<VKAccessToken> {
                // The stub ignores the executor and returns whatever asVKAccessToken produces from
                // the given list.
                return authDataInternal.asVKAccessToken()
            }
        }
    }
}
