/*
 * Drives JsLibverifyDelegate against the controller that the LibverifyControllerProvider, passed
 * to AuthLibBridge.init, hands out, and checks the messages the bridge sends back. Expected
 * messages are built through JSONObject, so their text matches what the bridge produced. A full
 * flow sends the supported result, state changes with the loader on and then off, a result for
 * each call, and a completed state. Failed messages with an error code come back when libverify is
 * disabled, no provider is given, start lacks a key, or nothing has been started.
 */
package com.vk.superapp.browser.internal.bridges.js.features.libverify

import android.Manifest
import com.vk.auth.internal.AuthLibBridge
import com.vk.auth.main.LibverifyControllerProvider
import com.vk.auth.main.StandInLibverifyController
import com.vk.auth.main.VkClientAuthLibConfig
import com.vk.auth.main.VkClientLibverifyInfo
import com.vk.superapp.browser.internal.bridges.js.JsVkBrowserCoreBridge
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JsLibverifyDelegateTest {

    /**
     * bridge.sent holds every JSONObject the delegate sent, in order, and tests clear it between
     * phases.
     */
    private val bridge = JsVkBrowserCoreBridge()
    private val controller = StandInLibverifyController()

    /**
     * Each call reconfigures AuthLibBridge. When withProvider is false, no controller provider is
     * passed at all.
     */
    private fun init(info: VkClientLibverifyInfo, withProvider: Boolean = true): JsLibverifyDelegate {
        AuthLibBridge.init(
            RuntimeEnvironment.getApplication(),
            VkClientAuthLibConfig(VkClientAuthLibConfig.AuthModelData("secret", info), "", ""),
            null, null,
            if (withProvider) LibverifyControllerProvider { _, _ -> controller } else null
        )
        return JsLibverifyDelegate(bridge)
    }

    private fun sent() = bridge.sent.map { it.toString() }

    /**
     * Passes the message through JSONObject, so the expected text is serialised the same way as
     * the sent messages.
     */
    private fun msg(type: String, data: String) = JSONObject("""{"type":"$type","data":$data}""").toString()

    /**
     * extra is inserted raw inside data, so it has to begin with a comma.
     */
    private fun state(name: String, loader: Boolean, extra: String = "") =
        msg("VKWebAppLibverifyChangeState", """{"current_state":"$name","current_loader_state":$loader$extra}""")

    private fun result(method: String, ok: Boolean = true) = msg("VKWebAppLibverify${method}Result", """{"result":$ok}""")

    /**
     * Reads data.error_data.error_code from the sent message at index i.
     */
    private fun failedCode(i: Int) = bridge.sent[i].getJSONObject("data").getJSONObject("error_data").getInt("error_code")

    @Test
    fun verificationFromAMiniApp() {
        val delegate = init(VkClientLibverifyInfo(true, true, null))
        delegate.checkIsSupported("{}")
        delegate.start("""{"auth_key":"key-4821"}""")
        delegate.checkOTP("""{"otp":"4821"}""")
        // Start sends the sms state with the loader on and then off, followed by the start result.
        // The right code sends completed with validate_session and validate_token, followed by the
        // check result.
        assertEquals(
            listOf(
                msg("VKWebAppLibverifySupportedResult", """{"supported":true,"version":1}"""),
                state("sms", true),
                state("sms", false),
                result("Start"),
                state("completed", false, ""","validate_session":"session-key-4821","validate_token":"token-4821""""),
                result("Check")
            ),
            sent()
        )
        assertTrue(controller.confirmed)
    }

    @Test
    fun gameConfigIsNotSupportedAndStartIsDenied() {
        // With libverify disabled and no provider, supported is false and start fails with code
        // 10. With the second flag false, supported is still false.
        val delegate = init(VkClientLibverifyInfo.disabled(), withProvider = false)
        delegate.checkIsSupported("{}")
        delegate.start("""{"auth_key":"k-1234"}""")
        assertFalse(bridge.sent[0].getJSONObject("data").getBoolean("supported"))
        assertEquals("VKWebAppLibverifyStartFailed", bridge.sent[1].getString("type"))
        assertEquals(10, failedCode(1))

        init(VkClientLibverifyInfo(true, false, null)).checkIsSupported("{}")
        assertFalse(bridge.sent[2].getJSONObject("data").getBoolean("supported"))
    }

    @Test
    fun startWithoutKeyKeepsTheRunningVerification() {
        val delegate = init(VkClientLibverifyInfo(true, true, null))
        delegate.start("""{"auth_key":"key-4821"}""")
        // A start with no auth_key fails with code 8 and does not cancel the running verification,
        // which still accepts the code afterwards.
        delegate.start("{}")
        assertEquals("VKWebAppLibverifyStartFailed", bridge.sent.last().getString("type"))
        assertEquals(8, failedCode(bridge.sent.size - 1))
        assertFalse(controller.cancelled)
        delegate.checkOTP("""{"otp":"4821"}""")
        assertTrue(controller.confirmed)
    }

    @Test
    fun checkAndResendBeforeStartAreDenied() {
        val delegate = init(VkClientLibverifyInfo(true, true, null))
        // Before any start, check and resend each fail with code 10.
        delegate.checkOTP("""{"otp":"4821"}""")
        delegate.resend("{}")
        assertEquals(listOf("VKWebAppLibverifyCheckFailed", "VKWebAppLibverifyResendFailed"), bridge.sent.map { it.getString("type") })
        assertEquals(listOf(10, 10), listOf(failedCode(0), failedCode(1)))
    }

    @Test
    fun wrongCodesAreErrorStates() {
        val delegate = init(VkClientLibverifyInfo(true, true, null))
        delegate.start("""{"auth_key":"key-4821"}""")
        bridge.sent.clear()
        // Each wrong code sends an error state with error 1, then a check result. "12a" never
        // reaches the controller, so only the two "0000" attempts are recorded.
        delegate.checkOTP("""{"otp":"0000"}""")
        delegate.checkOTP("""{"otp":"0000"}""")
        delegate.checkOTP("""{"otp":"12a"}""")
        val error = state("error", false, ""","error":1""")
        assertEquals(listOf(error, result("Check"), error, result("Check"), error, result("Check")), sent())
        assertEquals(listOf("0000", "0000"), controller.enteredCodes)
    }

    @Test
    fun mobileIdWithPhonePermissionThenResendAndCancel() {
        // With READ_PHONE_STATE granted, start goes through the mobile_id state instead of sms and
        // leaves SIM data enabled on the controller.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val delegate = init(VkClientLibverifyInfo(true, true, null))
        delegate.start("""{"auth_key":"key-4821"}""")
        assertFalse(controller.simDataDisabled)
        assertEquals(listOf(state("mobile_id", true), state("mobile_id", false), result("Start")), sent())

        bridge.sent.clear()
        // Resend moves to the sms state with the loader off and counts one resend. Cancel reaches
        // the controller and sends its own result.
        delegate.resend("{}")
        delegate.cancel("{}")
        assertEquals(listOf(state("sms", false), result("Resend"), result("Cancel")), sent())
        assertEquals(1, controller.resends)
        assertTrue(controller.cancelled)
    }
}
