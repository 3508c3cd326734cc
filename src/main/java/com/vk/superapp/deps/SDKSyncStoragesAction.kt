/*
 * Copies account manager auth data into both the VK SDK and the superapp API manager as
 * credentials.
 */
package com.vk.superapp.deps

import com.vk.accountmanager.data.AccountManagerData
import com.vk.accountmanager.data.asCredentials
import com.vk.accountmanager.domain.SyncWithInternalAction
import com.vk.api.sdk.VK
import com.vk.superapp.api.core.SuperappApiCore

/**
 * Контейнер методов, которые позволяют обновлять авторизационные данные которые используются внутри сдк.
 */
internal class SDKSyncStoragesAction : SyncWithInternalAction {

    override fun invoke(authDataAccountManager: List<AccountManagerData>) {
        // Converted once and passed to both, so the SDK and the API manager get the same
        // credentials.
        val newAuthData = authDataAccountManager.asCredentials()
        VK.setCredentials(newAuthData)
        SuperappApiCore.apiManager.setCredentials(newAuthData)
    }

}
