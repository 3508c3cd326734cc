/*
 * Checks several small OAuth helpers under Robolectric. It covers how a redirect status is read
 * from a string and how DepsStorage keys saved dependency objects. It also covers how CommonDeps
 * disposes its composite, what OAuthLibsInfo reports when no optional provider is present, how the
 * stub OAuthUiComponent resolves through DI, and how the function wrappers forward to a presenter.
 * Each test builds its own objects. DepsStorage and the DI context are process-wide, so the
 * storage test removes every key it saves.
 */
package com.vk.auth.oauth

import android.app.Activity
import com.vk.auth.oauth.OAuthResult.HandleRedirectAction.RedirectStatus
import com.vk.auth.oauth.component.di.OAuthUiComponent
import com.vk.auth.oauth.component.matching.EmailMatching
import com.vk.auth.oauth.component.model.VkEmailMatching
import com.vk.di.context.configuraton.configure
import com.vk.di.context.getDiContext
import com.vk.di.initDiImpl
import com.vk.di.obtainComponent
import com.vk.auth.oauth.deps.CommonDeps
import com.vk.auth.oauth.deps.DepsStorage
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OAuthHelpersTest {

    /**
     * Exposes the protected compositeDisposable, so the destroy test can add work to it and read
     * its state after onDestroy.
     */
    private class TestDeps : CommonDeps() {
        fun composite(): CompositeDisposable = compositeDisposable
    }

    @Test
    fun redirectStatusFromString() {
        assertSame(RedirectStatus.AnotherAccount, RedirectStatus.fromString("ANOTHER_ACCOUNT", "l", "s"))
        // AnotherWay is a value built from the two extra arguments, so it is compared by equality,
        // while the other statuses are compared by identity.
        assertEquals(RedirectStatus.AnotherWay("l", "s"), RedirectStatus.fromString("ANOTHER_WAY", "l", "s"))
        assertSame(RedirectStatus.Restore, RedirectStatus.fromString("RESTORE", "l", "s"))
        assertSame(RedirectStatus.Cancel, RedirectStatus.fromString("CANCEL", "l", "s"))
        // Matching is exact and case-sensitive: an unknown word such as "x", or a known word in
        // lower case such as "restore", falls back to Cancel.
        assertSame(RedirectStatus.Cancel, RedirectStatus.fromString("x", "l", "s"))
        assertSame(RedirectStatus.Cancel, RedirectStatus.fromString("restore", "l", "s"))
    }

    @Test
    fun depsStorageKeepsEachSaveUnderItsOwnKey() {
        val deps = TestDeps()
        // Saving the same object twice yields two distinct keys, so removing one key leaves the
        // object reachable under the other.
        val first = DepsStorage.save(deps)
        val second = DepsStorage.save(deps)
        assertNotEquals(first, second)
        assertSame(deps, DepsStorage.get(first))
        assertSame(deps, DepsStorage.get(second))
        DepsStorage.remove(first)
        assertNull(DepsStorage.get(first))
        assertSame(deps, DepsStorage.get(second))
        // Removing the second key too leaves the shared storage as it was before this test.
        DepsStorage.remove(second)
    }

    @Test
    fun commonDepsDisposesOnlyACreatedComposite() {
        TestDeps().onDestroy() // nothing created: nothing to dispose, no error

        // Once the composite holds work, onDestroy disposes both the composite and the work that
        // was added to it.
        val deps = TestDeps()
        val work: Disposable = Disposable.empty()
        deps.composite().add(work)
        deps.onDestroy()
        assertTrue(deps.composite().isDisposed)
        assertTrue(work.isDisposed)
    }

    @Test
    fun noOptionalModuleIsPresent() {
        // With no optional provider module, the dependency list is empty and the providers JSON
        // holds an empty array. MAILRU reports neither verification support nor an added
        // dependency, and the silent info factory returns null for it.
        assertEquals(emptyList<VkOAuthService>(), OAuthLibsInfo.getOAuthDependencies())
        assertEquals(
            "{\"supported_oauth_verification_providers\":[]}",
            OAuthLibsInfo.getOAuthVerificationProviders().toString()
        )
        assertFalse(OAuthLibsInfo.verificationFlowSupport(VkOAuthService.MAILRU))
        assertFalse(OAuthLibsInfo.isDependencyAdded(VkOAuthService.MAILRU))
        assertNull(OAuthSilentInfoProviderFactory.get(VkOAuthService.MAILRU, RuntimeEnvironment.getApplication()))
    }

    @Test
    fun oauthUiComponentFromDiFailsEmailMatchingAtOnce() {
        val app = RuntimeEnvironment.getApplication()
        initDiImpl()
        // Registering STUB_FACTORY for OAuthUiComponent on the application context makes
        // obtainComponent return the component that this factory builds.
        configure(getDiContext(app)) { registerComponentFactory(OAuthUiComponent::class, OAuthUiComponent.STUB_FACTORY) }
        val matching = getDiContext(app).obtainComponent(OAuthUiComponent::class.java).emailMatching
        val results = mutableListOf<EmailMatching.ModalResult>()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        // The callback runs before loadDataAndShow returns: the single Failed result is already in
        // the list when the next line checks it.
        matching.loadDataAndShow(activity) { results += it }

        assertTrue(results.single() is EmailMatching.ModalResult.Failed)
        // For this email match, openLink declines the link and returns false.
        assertFalse(matching.openLink(activity, VkEmailMatching("a@b.example", null, null)))
    }

    @Test
    fun functionWrappersForwardToThePresenter() {
        val seen = mutableListOf<String>()
        // Records each call as a tagged string, so the order of forwarding shows in one list.
        val presenter = object : VkOAuthServicePresenter {
            override fun handleSuccessOAuth(code: OAuthResult.SuccessAuthCode) {
                seen += "code:" + code.authCode
            }

            override fun showError(message: String) {
                seen += "error:$message"
            }
        }
        // Each wrapper is invoked as a function. The whole SuccessAuthCode is passed through, and
        // only its authCode is recorded.
        HandleSuccessOAuthFunction(presenter)(OAuthResult.SuccessAuthCode("c1", null, "51", "vk://r"))
        ShowErrorFunction(presenter)("boom")
        // The recorded order matches the call order, so each wrapper reaches its presenter during
        // its own call.
        assertEquals(listOf("code:c1", "error:boom"), seen)
    }
}
