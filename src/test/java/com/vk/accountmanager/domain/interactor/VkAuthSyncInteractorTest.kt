/*
 * Tests that keep the SDK's in-memory credentials and the Android AccountManager store in step,
 * using a real AccountManager component under Robolectric. The component gets a
 * DiComponentProvider and a lazy value that both throw if used, so a test fails loudly if sync
 * reaches either. The helpers `internal` and `stored` build matching records on each side, with
 * the same default token, so list equality can compare them. Funnel statistics are counted from
 * `StatSink.events` after a saved index, which lets one test check how many reload events a single
 * call adds.
 */
package com.vk.accountmanager.domain.interactor

import android.accounts.Account
import com.vk.accountmanager.data.AccountManagerData
import com.vk.accountmanager.di.AccountManagerComponent
import com.vk.accountmanager.di.AccountManagerComponentImpl
import com.vk.accountmanager.domain.SyncWithInternalAction
import com.vk.accountmanager.domain.VkAuthSyncManager.AuthDataInternal
import com.vk.api.sdk.VK
import com.vk.api.sdk.VKApiCredentials
import com.vk.api.sdk.auth.VKAccessToken
import com.vk.di.component.DiComponent
import com.vk.di.component.factory.DiComponentProvider
import com.vk.dto.common.id.UserId
import com.vk.stat.Stat
import com.vk.stat.sink.StatSink
import com.vk.superapp.api.core.SuperappApiCore
import com.vk.superapp.deps.SDKSyncStoragesAction
import com.vk.superapp.sessionmanagment.impl.RecordingStats
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
class VkAuthSyncInteractorTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Built once per test instance; every test then works on the same component's `repository` and
     * `syncManager`.
     */
    private val component: AccountManagerComponent = AccountManagerComponentImpl.Factory(
        app, SDKSyncStoragesAction(), AccountManagerInteractorImpl(), lazy { error("not read") }
    ).createComponent(object : DiComponentProvider {
        override fun <C : DiComponent> obtainComponent(kClass: KClass<C>): C = error("not used")
    })

    private val repository = component.repository

    @Before
    fun setUp() {
        // Credentials are cleared in both `VK` and `SuperappApiCore.apiManager` because
        // `syncBothWays` asserts on both after a reload from the store.
        Stat.init()
        VK.setCredentials(emptyList())
        SuperappApiCore.apiManager.setCredentials(emptyList())
    }

    /**
     * The token defaults to "t" plus the id, so `internal(1, "a")` carries "t1", the same token
     * `stored(1, "a")` holds.
     */
    private fun internal(id: Long, name: String, token: String = "t$id", ordinal: Int = 0) =
        AuthDataInternal(VKApiCredentials(UserId(id), token), name, null, ordinal)

    private fun stored(id: Long, name: String, token: String = "t$id", ordinal: Int = 0) =
        AccountManagerData(UserId(id), name, token, ordinal, null, "")

    /**
     * Counts only events logged after index `from` whose event_type is "token_reload_from_am";
     * callers save `StatSink.events.size` first.
     */
    private fun funnelItems(from: Int) =
        StatSink.events.drop(from).count { it.optString("event_type") == "token_reload_from_am" }

    @Test
    fun syncBothWays() {
        val sync = component.syncManager
        // Internal has account 1 and the store is empty, so the account is copied into the store
        // and its token is returned.
        assertEquals(listOf(VKAccessToken(UserId(1), "t1")), sync.syncInternalAndExternalStorages(listOf(internal(1, "a"))))
        assertEquals(listOf(stored(1, "a")), repository.allAccounts)

        // Same user id with a new name and token replaces the stored record instead of adding a
        // second one.
        sync.syncInternalAndExternalStorages(listOf(internal(1, "a2", "new")))
        assertEquals(listOf(stored(1, "a2", "new")), repository.allAccounts)

        val statsBefore = StatSink.events.size
        // With an empty internal list the credentials come back from the store, are pushed into
        // `VK` and the superapp API manager, and one funnel event is logged.
        assertEquals(listOf(VKAccessToken(UserId(1), "new")), sync.syncInternalAndExternalStorages(emptyList()))
        assertEquals(UserId(1), VK.getUserId())
        assertEquals(listOf(VKApiCredentials(UserId(1), "new")), SuperappApiCore.apiManager.credentials)
        assertEquals(1, funnelItems(statsBefore))

        // A second reload with an empty list still leaves the funnel count at 1.
        sync.syncInternalAndExternalStorages(emptyList())
        assertEquals(1, funnelItems(statsBefore))
    }

    @Test
    fun sizeMismatchIsReported() {
        // The store holds two accounts (ordinals 0 and 1) but internal holds one, so the sizes are
        // 1 and 2.
        repository.addAccountToAccountManager(stored(1, "a"))
        repository.addAccountToAccountManager(stored(2, "b", ordinal = 1))
        val stats = RecordingStats()
        val sync = VkAuthSyncInteractor(repository, SyncWithInternalAction.STUB, stats, null)

        val tokens = sync.syncInternalAndExternalStorages(listOf(internal(1, "a")))
        // The returned tokens still cover both stored accounts, in stored order.
        assertEquals(listOf(UserId(1), UserId(2)), tokens.map { it.userId })
        val error = stats.errors.single()
        assertEquals("AccountManager authDataInternal.size != authDataExternal.size", error["action"])
        // Exactly one error is recorded, its stacktrace field between 1 and 2000 characters long.
        assertTrue(error.getValue("stacktrace").length in 1..2000)
    }

    @Test
    fun repositoryNamesAndSkips() {
        // A blank name makes the account get named after the user id, "3".
        val account = repository.addAccountToAccountManager(stored(3, ""))
        assertEquals("3", account?.name)
        // This account is added straight to AccountManager without user data, and `allAccounts`
        // must skip it.
        repository.accountManager.addAccountExplicitly(Account("no uid", repository.accountType), null, null)

        assertEquals(listOf(stored(3, "3")), repository.allAccounts)
        // Clearing user 3 returns true and leaves only the account added without user data.
        assertTrue(repository.clearAccount(UserId(3)))
        assertEquals(1, repository.accountManager.getAccountsByType(repository.accountType).size)
    }
}
