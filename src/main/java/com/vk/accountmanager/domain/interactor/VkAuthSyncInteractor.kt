/*
 * Reconciles the app's own list of signed-in accounts with the copy kept in the Android
 * AccountManager and returns the access tokens the app should use. Whichever side has data wins
 * when the other is empty. The external copy wins when it holds more accounts; otherwise the
 * internal list wins and changed entries are written back to AccountManager. Writes go through
 * addAccounts, optionally on a caller-supplied executor, and each write attaches the exchange
 * token stored for that user.
 */
package com.vk.accountmanager.domain.interactor

import com.vk.accountmanager.data.AccountManagerData
import com.vk.accountmanager.data.asAccountManagerData
import com.vk.accountmanager.data.asVKAccessToken
import com.vk.accountmanager.data.toVKAccessTokenAccountManager
import com.vk.accountmanager.domain.AccountManagerRepository
import com.vk.accountmanager.domain.SyncWithInternalAction
import com.vk.accountmanager.domain.VkAuthSyncManager
import com.vk.api.sdk.auth.VKAccessToken
import com.vk.auth.exchangetoken.ExchangeTokenRepository
import com.vk.registration.funnels.RegistrationFunnel
import com.vk.superapp.sessionmanagment.api.domain.interactor.SessionStatInteractor
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min

class VkAuthSyncInteractor(
    private val accountManagerRepository: AccountManagerRepository?,
    private val syncWithInternalAction: SyncWithInternalAction,
    private val sessionStatInteractor: SessionStatInteractor,
    private val exchangeTokenRepository: ExchangeTokenRepository?,
) : VkAuthSyncManager {

    /**
     * Ensures the funnel event is reported at most once per interactor, even if two syncs run
     * concurrently.
     */
    private val funnelSentFlag by lazy { AtomicBoolean(false) }

    override fun syncInternalAndExternalStorages(
        authDataInternal: List<VkAuthSyncManager.AuthDataInternal>,
        updateAccountExecutor: Executor?
    ): List<VKAccessToken> {
        // With no repository there is nothing to sync against, so no tokens are returned.
        accountManagerRepository ?: return emptyList()
        // Sorting by ordinal keeps the returned tokens in stored account order.
        val authDataExternal = accountManagerRepository.allAccounts.sortedBy { it.ordinal }

        return when {
            authDataInternal.isEmpty() && authDataExternal.isEmpty() -> {
                return emptyList()
            }
            authDataInternal.isEmpty() && authDataExternal.isNotEmpty() -> {
                // Internal storage is empty, so it is refilled from AccountManager and the
                // external tokens are returned.
                syncWithInternalAction.invoke(authDataExternal)
                // Если данные из AccountManager + вспомогательного хранилища используются для авторизации -
                // отправляем это в воронку
                if (funnelSentFlag.compareAndSet(false, true)) {
                    RegistrationFunnel.onUseAuthDataFromAccountManager()
                }
                return toVKAccessTokenAccountManager(authDataExternal)
            }
            authDataExternal.isEmpty() && authDataInternal.isNotEmpty() -> {
                // AccountManager is empty, so it is filled from the app's data. With an executor,
                // that write may finish after the tokens are already returned.
                addAccounts(
                    list = authDataInternal,
                    executor = updateAccountExecutor
                )
                return asVKAccessToken(authDataInternal)
            }
            else -> {
                // Здесь происходит sync между внутренней и внешней БД - она не может быть больше
                @Suppress("UsePropertyAccessSyntax")
                if (authDataInternal.size != authDataExternal.size) {
                    // The exception is never thrown; it only captures the current thread's stack
                    // for the error report. The trace is cut to 2000 characters, so a
                    // 3500-character trace is sent as its first 2000.
                    val exception = RuntimeException()
                    exception.stackTrace = Thread.currentThread().stackTrace
                    val stackTrace = exception.stackTraceToString()
                    val stackTraceLimit =
                        stackTrace.substring(0, min(stackTrace.length, 2000))
                    sessionStatInteractor.sendError(
                        mapOf(
                            "action" to "AccountManager authDataInternal.size != authDataExternal.size",
                            "stacktrace" to stackTraceLimit,
                        )
                    )
                }
                // When AccountManager holds more accounts, it is treated as authoritative, exactly
                // as when internal storage is empty.
                if (authDataExternal.size > authDataInternal.size) {
                    // Приоритет извлечения аккаунта - AccountManager + вспомогательное хранилище
                    syncWithInternalAction.invoke(authDataExternal)
                    // Если данные из AccountManager + вспомогательного хранилища используются для авторизации -
                    // отправляем это в воронку
                    if (funnelSentFlag.compareAndSet(false, true)) {
                        RegistrationFunnel.onUseAuthDataFromAccountManager()
                    }
                    return toVKAccessTokenAccountManager(authDataExternal)
                } else {
                    // Each internal entry is compared with the external entry that has the same
                    // user id and is rewritten only if its username, access token or ordinal
                    // differs. Internal entries with no matching id are not added here.
                    authDataInternal.forEach {
                        authDataExternal.forEach { accountData ->
                            if (it.credentials.userId == accountData.uid) {
                                if (it.username != accountData.username
                                    || it.credentials.accessToken != accountData.accessToken
                                    || it.ordinal != accountData.ordinal
                                ) {
                                    // если записи изменились в приложении, обновим их в AccountManager
                                    addAccounts(
                                        list = listOf(it),
                                        executor = updateAccountExecutor
                                    )
                                }
                            }
                        }
                    }
                    return asVKAccessToken(authDataInternal)
                }
            }
        }
    }

    private fun addAccounts(
        list: List<VkAuthSyncManager.AuthDataInternal>,
        executor: Executor?
    ) {
        // A null executor means the write runs synchronously on the calling thread.
        if (executor != null) {
            executor.execute {
                addAccounts(list)
            }
        } else {
            addAccounts(list)
        }
    }

    private fun addAccounts(
        list: List<VkAuthSyncManager.AuthDataInternal>
    ) {
        val accountManagerData = ArrayList<AccountManagerData>(list.size)

        list.forEach {
            // A missing repository or no stored token for the user yields an empty exchange token;
            // the account is still written.
            val exchangeToken = exchangeTokenRepository?.getExchangeTokenById(it.credentials.userId).orEmpty()
            accountManagerData.add(it.asAccountManagerData(exchangeToken))
        }

        // All entries are converted before any is written, so an exception during a lookup happens
        // before AccountManager is touched.
        accountManagerData.forEach { account ->
            accountManagerRepository?.addAccountToAccountManager(account)
        }
    }
}
