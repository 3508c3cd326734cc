/*
 * Functional callback that receives the account-store entries as a list; the STUB passes them to
 * validateAccounts, whose body is empty.
 */
package com.vk.accountmanager.domain

import com.vk.accountmanager.data.AccountManagerData

fun interface SyncWithInternalAction {
    operator fun invoke(authDataAccountManager: List<AccountManagerData>)

    companion object {
        val STUB: SyncWithInternalAction = SyncWithInternalAction { authDataAccountManager ->
            validateAccounts(authDataAccountManager)
        }

        private fun validateAccounts(accounts: List<AccountManagerData>) {
            // No op
        }
    }
}
