/*
 * Declares storage of AccountManagerData entries in the Android account store: listing them,
 * looking one up by UserId, adding, updating and clearing. The companion STUB is inert: lookups
 * give an empty list or null, adding and updating give null, and clearing gives false. Its
 * appContext and accountManager throw NotImplementedError, so code holding the stub must not touch
 * those two.
 */
package com.vk.accountmanager.domain

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import com.vk.accountmanager.data.AccountManagerData
import com.vk.dto.common.id.UserId

/**
 * Interface for working with system [AccountManager].
 */
interface AccountManagerRepository {
    val accountType: String
    val accountManager: AccountManager
    fun appContext(): Context
    val allAccounts: List<AccountManagerData>
    /**
     * Returns null when no entry matches the id, which the stub does for every id.
     */
    fun getAccountData(userId: UserId): AccountManagerData?
    fun addAccountToAccountManager(data: AccountManagerData): Account?
    fun clearAccount(userId: UserId): Boolean
    fun updateData(data: AccountManagerData): Account?

    companion object {
        val STUB: AccountManagerRepository = object : AccountManagerRepository {
            override fun appContext(): Context {
                throw NotImplementedError("AccountManager is not implemented in the current app")
            }

            // The getter throws on each read rather than at construction, so creating STUB itself
            // does not fail.
            override val accountManager: AccountManager
                get() = throw NotImplementedError("AccountManager is not implemented in the current app")

            override val allAccounts: List<AccountManagerData>
                get() = emptyList()

            override fun addAccountToAccountManager(data: AccountManagerData): Account? {
                return null
            }

            override fun clearAccount(userId: UserId): Boolean {
                return false
            }

            override fun getAccountData(userId: UserId): AccountManagerData? {
                return null
            }

            override val accountType: String
                get() = ""

            override fun updateData(data: AccountManagerData): Account? {
                return null
            }
        }
    }
}
