/*
 * Robolectric tests of `ModalAuthOpenerDelegate`: given an auth code, it requests the server
 * answer and either starts `ModalAuthHostActivity` with a `ModalAuthInfo` extra and reports
 * success, or shows an AlertDialog and reports an `IllegalStateException`. The callback appends
 * every outcome to `outcomes` in call order. `open` runs the delegate from a fresh
 * AppCompatActivity, drains the main looper and returns the next started intent, or null if none
 * was started.
 */
package com.vk.auth.modal.base

import android.app.Application
import android.content.Intent
import com.vk.api.generated.auth.AuthService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** A library caller opens the QR sign-in for an auth code. */
@RunWith(RobolectricTestRunner::class)
class ModalAuthOpenerTest {

    private lateinit var app: Application
    /**
     * Holds "success" or the reported Throwable, in the order the callback received them.
     */
    private val outcomes = mutableListOf<Any>()
    private val callback = object : ModalAuthOpenerInterface.AuthOpenCallback {
        override fun success() {
            outcomes += "success"
        }

        override fun error(it: Throwable) {
            outcomes += it
        }
    }

    @Before
    fun setUp() {
        app = QrTestKit.setUp()
    }

    @After
    fun tearDown() = QrTestKit.tearDown()

    private fun open(code: String?, external: Boolean = true): Intent? {
        val activity = QrTestKit.appCompatActivity()
        ModalAuthOpenerDelegate(activity)
            .openModalAuth(activity, ModalAuthOpenerInterface.AuthParams(code, "auth-1", external, "51"), callback)
        QrTestKit.idle()
        // Null when the delegate started no activity.
        return shadowOf(app).nextStartedActivity
    }

    private fun info(intent: Intent?): ModalAuthInfo {
        assertEquals(ModalAuthHostActivity::class.java.name, intent!!.component!!.className)
        // Checks that the intent targets the host activity, then reads the info stored under
        // "modal_auth_info".
        return intent.getSerializableExtra("modal_auth_info") as ModalAuthInfo
    }

    /**
     * True only if an AlertDialog exists and is still showing.
     */
    private fun errorDialogShown(): Boolean = ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true

    @Test
    fun codeOpensTheHostWithTheRequest() {
        AuthService.addPendingCode("c-1", QrTestKit.response(official = false))
        val info = info(open("c-1"))
        assertEquals(listOf<Any>("success"), outcomes)
        assertEquals("Shop", info.serviceName)
        assertEquals("shop.example", info.serviceDomain)
        // `official = false` in the response gives `isOfficialApp` false, and the scope titles
        // come through in order.
        assertFalse(info.isOfficialApp)
        assertEquals(listOf("Email", "Phone"), info.scopeScreenInfo!!.scopeList.map { it.title })
        assertEquals("c-1", info.authCode)
        assertTrue(info.isExternalCameraFlow)
        assertFalse(errorDialogShown())
    }

    @Test
    fun emptyCodeIsRejectedWithoutARequest() {
        // An empty code starts nothing, shows the error dialog and reports exactly one
        // `IllegalStateException`.
        assertNull(open(""))
        assertTrue(errorDialogShown())
        assertEquals(1, outcomes.size)
        assertTrue(outcomes[0] is IllegalStateException)
    }

    @Test
    fun applicationContextReportsTheError() {
        // Called with the application rather than an activity; the error is asserted without
        // draining the looper.
        ModalAuthOpenerDelegate(app)
            .openModalAuth(app, ModalAuthOpenerInterface.AuthParams("c-1", "auth-1", true, "51"), callback)
        assertTrue(outcomes.single() is IllegalStateException)
    }

    @Test
    fun unknownCodeClosesTheHostAndReportsTheError() {
        // A code with no queued answer still starts an intent, one flagged with
        // "modal_auth_close", and the dialog shows the unknown-error text.
        val intent = open("nope")
        assertTrue(intent!!.getBooleanExtra("modal_auth_close", false))
        assertTrue(errorDialogShown())
        assertEquals(
            app.getString(com.vk.auth.common.R.string.vk_auth_unknown_error),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        )
        assertTrue(outcomes.single() is IllegalStateException)
    }

    @Test
    fun mvkFlowTurnsOffTheExternalCamera() {
        // flowType 1 maps to `MvkAuthFlow`, which turns the external camera flow off even though
        // `external = true` was passed.
        AuthService.addPendingCode("c-mvk", QrTestKit.response(flowType = 1))
        val info = info(open("c-mvk", external = true))
        assertFalse(info.isExternalCameraFlow)
        assertEquals(com.vk.superapp.api.dto.qr.ModalAuthFlowType.MvkAuthFlow, info.flowType)
    }

    @Test
    fun missingProfileShowsAndReportsAnError() {
        // A response without a profile opens no host, shows the dialog and reports one error.
        AuthService.addPendingCode("c-np", QrTestKit.response(profile = false))
        assertNull(open("c-np"))
        assertTrue(errorDialogShown())
        assertTrue(outcomes.single() is IllegalStateException)
    }
}
