package com.vk.accountmanager.data

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import com.vk.accountmanager.domain.AccountManagerRepository
import com.vk.dto.common.id.UserId

/**
 * VK accounts in Android's AccountManager, one per user, under the type "<package name>.vk". The
 * account name is the username; the rest of the data is kept as the account's user data.
 */
class AccountManagerRepositoryImpl(context: Context) : AccountManagerRepository {

    private val appContext: Context = context.applicationContext

    override val accountType: String = appContext.packageName + ".vk"

    override val accountManager: AccountManager = AccountManager.get(appContext)

    override fun appContext(): Context = appContext

    /**
     * Accounts without a uid or a token are skipped; a missing ordinal is the account's index.
     */
    override val allAccounts: List<AccountManagerData>
        get() = accountManager.getAccountsByType(accountType)
            .mapIndexedNotNull { index, account -> readData(account, index) }

    override fun getAccountData(userId: UserId): AccountManagerData? =
        allAccounts.firstOrNull { it.uid == userId }

    /**
     * Adds the account, or updates the one stored for the same uid. A nameless account is named by
     * its uid, since Android rejects an empty name.
     */
    override fun addAccountToAccountManager(data: AccountManagerData): Account? {
        val name = data.username.ifEmpty { data.uid.toString() }
        val existing = findAccount(data.uid)
        if (existing != null) {
            if (existing.name == name) {
                writeUserData(existing, data)
                return existing
            }
            accountManager.removeAccountExplicitly(existing)
        }
        val account = Account(name, accountType)
        if (!accountManager.addAccountExplicitly(account, null, null)) {
            return null
        }
        writeUserData(account, data)
        return account
    }

    override fun clearAccount(userId: UserId): Boolean {
        val account = findAccount(userId) ?: return false
        return accountManager.removeAccountExplicitly(account)
    }

    override fun updateData(data: AccountManagerData): Account? {
        findAccount(data.uid) ?: return null
        return addAccountToAccountManager(data)
    }

    private fun findAccount(userId: UserId): Account? =
        accountManager.getAccountsByType(accountType).firstOrNull { account ->
            accountManager.getUserData(account, KEY_UID)?.toLongOrNull() == userId.value
        }

    private fun readData(account: Account, index: Int): AccountManagerData? {
        val uid = accountManager.getUserData(account, KEY_UID)?.toLongOrNull() ?: return null
        val accessToken = accountManager.getUserData(account, KEY_ACCESS_TOKEN)
        if (accessToken.isNullOrEmpty()) return null
        return AccountManagerData(
            uid = UserId(uid),
            username = account.name,
            accessToken = accessToken,
            ordinal = accountManager.getUserData(account, KEY_ORDINAL)?.toIntOrNull() ?: index,
            trustedHash = accountManager.getUserData(account, KEY_TRUSTED_HASH),
            exchangeToken = accountManager.getUserData(account, KEY_EXCHANGE_TOKEN).orEmpty(),
        )
    }

    private fun writeUserData(account: Account, data: AccountManagerData) {
        accountManager.setUserData(account, KEY_UID, data.uid.value.toString())
        accountManager.setUserData(account, KEY_ACCESS_TOKEN, data.accessToken)
        accountManager.setUserData(account, KEY_ORDINAL, data.ordinal.toString())
        accountManager.setUserData(account, KEY_TRUSTED_HASH, data.trustedHash)
        accountManager.setUserData(account, KEY_EXCHANGE_TOKEN, data.exchangeToken)
    }

    private companion object {
        const val KEY_UID = "uid"
        const val KEY_ACCESS_TOKEN = "access_token"
        const val KEY_ORDINAL = "ordinal"
        const val KEY_TRUSTED_HASH = "trusted_hash"
        const val KEY_EXCHANGE_TOKEN = "exchange_token"
    }
}
