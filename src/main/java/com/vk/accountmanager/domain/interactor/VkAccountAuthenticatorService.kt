/*
 * Binds the Android account authenticator that the system calls when the user manages this app's
 * accounts in system settings. The service returns the authenticator's binder only for the
 * authenticator intent. The authenticator forwards each request to an interactor obtained from the
 * DI component. Removal is the exception: the base class decides first, and only if removal is
 * allowed is the interactor told which user was deleted. Repository and interactor are resolved
 * lazily, so the DI graph is touched only when the system actually calls in.
 */
package com.vk.accountmanager.domain.interactor

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.app.Application
import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import com.vk.accountmanager.di.AccountManagerComponent
import com.vk.di.obtainComponent
import com.vk.di.context.getDiContext
import com.vk.dto.common.id.UserId

/**
 * Обрабатывает действия пользователя в настройках системы (выход из аккаунта, удаление аккаунта и т.п.)
 */
class VkAccountAuthenticatorService : Service() {

    /**
     * Created on the first bind and reused afterwards, so every bind with the authenticator intent
     * gets the same binder.
     */
    private val authenticator by lazy { VkAccountAuthenticator(this) }

    override fun onBind(intent: Intent?): IBinder? {
        // Any other action, or a null intent, yields null, so that bind receives no interface.
        return when (intent?.action) {
            AccountManager.ACTION_AUTHENTICATOR_INTENT -> authenticator.iBinder
            else -> null
        }
    }

    private class VkAccountAuthenticator(service: VkAccountAuthenticatorService) :
        AbstractAccountAuthenticator(service) {

        /**
         * Each lazy property obtains the component separately, and both cast the application
         * context to Application to reach the DI context.
         */
        private val repository by lazy {
            val context = service.applicationContext as Application

            obtainComponent<AccountManagerComponent>(
                context = context.getDiContext()
            ).repository
        }

        private val interactor by lazy {
            val context = service.applicationContext as Application

            obtainComponent<AccountManagerComponent>(
                context = context.getDiContext()
            ).interactor
        }

        override fun addAccount(
            response: AccountAuthenticatorResponse?,
            accountType: String?,
            authTokenType: String?,
            requiredFeatures: Array<out String>?,
            options: Bundle?
        ): Bundle? = interactor.serviceAddAccount(
            response = response,
            accountType = accountType,
            authTokenType = authTokenType,
            requiredFeatures = requiredFeatures,
            options = options,
        )

        override fun confirmCredentials(
            response: AccountAuthenticatorResponse?,
            account: Account?,
            options: Bundle?
        ): Bundle? = interactor.serviceConfirmCredentials(
            response = response,
            account = account,
            options = options,
        )

        override fun editProperties(
            response: AccountAuthenticatorResponse?,
            accountType: String?
        ): Bundle? = interactor.serviceEditProperties(
            response = response,
            accountType = accountType,
        )

        override fun getAccountRemovalAllowed(response: AccountAuthenticatorResponse?, account: Account?): Bundle {
            // The system account is matched to a stored record by name. A null account or no match
            // falls back to UserId.DEFAULT, which is still passed on if removal is allowed.
            val uid = repository.allAccounts.firstOrNull { it.username == account?.name }?.uid
                ?: UserId.DEFAULT

            // The base implementation allows removal by default. Its bundle is returned unchanged,
            // so the notification below never alters the system's decision.
            val result = super.getAccountRemovalAllowed(response, account)

            // The interactor is notified only when removal is allowed, so a refused removal leaves
            // the app untouched.
            if (result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT, false)) {
                // даем знать о том, что аккаунт удален в системе.
                interactor.onAccountDeletedInSystem(uid)
            }

            return result
        }

        override fun getAuthToken(
            response: AccountAuthenticatorResponse?,
            account: Account?,
            authTokenType: String?,
            options: Bundle?
        ): Bundle? = interactor.serviceGetAuthToken(
            response = response,
            account = account,
            authTokenType = authTokenType,
            options = options,
        )

        override fun getAuthTokenLabel(authTokenType: String?): String? = interactor.serviceGetAuthTokenLabel(authTokenType)

        override fun hasFeatures(
            response: AccountAuthenticatorResponse?,
            account: Account?,
            features: Array<out String>?
        ): Bundle? = interactor.serviceHasFeatures(
            response = response,
            account = account,
            features = features,
        )

        override fun updateCredentials(
            response: AccountAuthenticatorResponse?,
            account: Account?,
            authTokenType: String?,
            options: Bundle?
        ): Bundle? = interactor.serviceUpdateCredentials(
            response = response,
            account = account,
            options = options,
            authTokenType = authTokenType,
        )
    }
}
