/*
 * Binds VkAccountAuthenticatorService as the system would and asks whether a stored account may be
 * removed. It checks that the answer is yes and that the VK user is logged out as a result.
 * component() makes sure the graph has an AccountManagerComponent before the repository is used.
 * The account, the VK credentials and the ACCOUNT_MANAGER permission are all set up before the
 * service is bound.
 */
package com.vk.accountmanager.domain.interactor

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.IAccountAuthenticator
import android.accounts.IAccountAuthenticatorResponse
import android.content.Intent
import android.os.Bundle
import com.vk.accountmanager.data.AccountManagerData
import com.vk.accountmanager.di.AccountManagerComponent
import com.vk.accountmanager.di.AccountManagerComponentImpl
import com.vk.api.sdk.VK
import com.vk.api.sdk.VKApiCredentials
import com.vk.di.context.configuraton.configure
import com.vk.di.context.getDiContext
import com.vk.di.initDiImpl
import com.vk.di.obtainComponent
import com.vk.dto.common.id.UserId
import com.vk.stat.Stat
import com.vk.superapp.deps.SDKSyncStoragesAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VkAccountAuthenticatorServiceTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Registers the factory only when obtaining the component fails, so a component already in the
     * process-wide graph is reused rather than registered twice.
     */
    private fun component(): AccountManagerComponent {
        initDiImpl()
        val root = getDiContext(app)
        if (runCatching { root.obtainComponent(AccountManagerComponent::class.java) }.isFailure) {
            configure(root) {
                registerComponentFactory(
                    AccountManagerComponent::class,
                    AccountManagerComponentImpl.Factory(app, SDKSyncStoragesAction(), AccountManagerInteractorImpl(), lazy { root })
                )
            }
        }
        return root.obtainComponent(AccountManagerComponent::class.java)
    }

    @Test
    fun removalLogsUserOut() {
        Stat.init()
        val repository = component().repository
        repository.addAccountToAccountManager(AccountManagerData(UserId(42), "alice", "t42", 0, null, ""))
        VK.setCredentials(listOf(VKApiCredentials(UserId(42), "t42")))
        // The removal call below needs this permission granted to the app.
        shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER)

        val intent = Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)
        val service = Robolectric.buildService(VkAccountAuthenticatorService::class.java, intent).create().get()
        // In the same process asInterface returns the local binder object, so the call runs on
        // this thread.
        val authenticator = IAccountAuthenticator.Stub.asInterface(service.onBind(intent))
        var result: Bundle? = null
        // result is read right after the call, so the answer must be delivered before
        // getAccountRemovalAllowed returns.
        authenticator.getAccountRemovalAllowed(object : IAccountAuthenticatorResponse.Stub() {
            override fun onResult(value: Bundle?) {
                result = value
            }

            override fun onRequestContinued() = Unit

            override fun onError(errorCode: Int, errorMessage: String?) = Unit
        }, Account("alice", repository.accountType))

        // Removal is allowed and the credentials for user 42 are gone, leaving the default user
        // id.
        assertTrue(result!!.getBoolean(AccountManager.KEY_BOOLEAN_RESULT))
        assertEquals(UserId.DEFAULT, VK.getUserId())
        // The service only binds for the authenticator action; any other action gets null.
        assertNull(service.onBind(Intent("other.action")))
    }
}
