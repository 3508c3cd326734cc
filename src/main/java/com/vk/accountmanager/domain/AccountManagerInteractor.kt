/*
 * Lists the requests an account authenticator can delegate to the interactor, one method per
 * request, plus a callback for an account that was removed from the system. Every request method
 * has a default body that returns null, so an implementation must supply only
 * onAccountDeletedInSystem and can override just the requests it handles.
 */
package com.vk.accountmanager.domain

import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.os.Bundle
import com.vk.dto.common.id.UserId

interface AccountManagerInteractor {
    fun onAccountDeletedInSystem(uid: UserId)

    /**
     * All parameters accept null, and so do those of the request methods below, so an
     * implementation has to check them before use.
     */
    fun serviceAddAccount(
        response: AccountAuthenticatorResponse?,
        accountType: String?,
        authTokenType: String?,
        requiredFeatures: Array<out String?>?,
        options: Bundle?,
    ): Bundle? = null

    fun serviceEditProperties(
        response: AccountAuthenticatorResponse?,
        accountType: String?,
    ): Bundle? = null

    fun serviceConfirmCredentials(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        options: Bundle?,
    ): Bundle? = null

    fun serviceGetAuthToken(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        authTokenType: String?,
        options: Bundle?,
    ): Bundle? = null

    fun serviceGetAuthTokenLabel(
        authTokenType: String?,
    ): String? = null

    fun serviceUpdateCredentials(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        authTokenType: String?,
        options: Bundle?,
    ): Bundle? = null

    fun serviceHasFeatures(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        features: Array<out String?>?,
    ): Bundle? = null

    companion object {
        /**
         * Implements only the required removal callback, leaving it empty, and inherits the null
         * defaults for every authenticator request.
         */
        val STUB: AccountManagerInteractor = object : AccountManagerInteractor {
            override fun onAccountDeletedInSystem(uid: UserId) {
                // No op
            }
        }
    }
}
