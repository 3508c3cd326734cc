/*
 * Drives RegistrationFunnel and checks the stat events it emits as JSON. Before each test,
 * Stat.init and RegistrationFunnelsTracker.reset run, and the current size of the shared StatSink
 * event list is remembered. This way sent() sees only the current test's events, even though the
 * sink keeps earlier ones. The tracker holds the current and previous screens that the events
 * report.
 */
package com.vk.registration.funnels

import com.vk.stat.Stat
import com.vk.stat.sak.scheme.SchemeStatSak.EventScreen
import com.vk.stat.sak.scheme.SchemeStatSak.RegistrationFieldItem
import com.vk.stat.sink.StatSink
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegistrationFunnelTest {

    /**
     * Index in StatSink.events where the current test's events begin.
     */
    private var start = 0

    @Before
    fun setUp() {
        Stat.init()
        RegistrationFunnelsTracker.reset()
        start = StatSink.events.size
    }

    private fun sent(): List<JSONObject> = StatSink.events.drop(start)

    /**
     * Flattens the event's fields array into "name=value" strings, keeping their order, so a list
     * comparison can check them.
     */
    private fun JSONObject.fields(): List<String> {
        val array = getJSONArray("fields")
        return (0 until array.length()).map { array.getJSONObject(it).let { f -> f.getString("name") + "=" + f.getString("value") } }
    }

    @Test
    fun screensAndFields() {
        RegistrationFunnel.onStartWithLanding()
        // The start screen sends the first screen_proceed. The sign-up agreement proceed sends the
        // second, for registration_service_user_add with prev_screen start, and carries
        // reg_add_type=auth.
        RegistrationFunnel.onProceedToSignUpAgreement(true)

        assertEquals("auth", RegistrationFunnel.getCurrentScreenField(RegistrationFieldItem.Name.REG_ADD_TYPE)?.value)
        assertEquals(listOf("screen_proceed", "screen_proceed"), sent().map { it.getString("event_type") })
        val second = sent()[1]
        assertEquals("registration_service_user_add", second.getString("screen"))
        assertEquals("start", second.getString("prev_screen"))
        assertEquals(listOf("reg_add_type=auth"), second.fields())

        // The incorrect phone event also reports start as prev_screen and lists the country before
        // the number.
        RegistrationFunnel.onIncorrectPhone("RU", "123")
        assertEquals(3, sent().size)
        val incorrect = sent()[2]
        assertEquals("incorrect_phone_number", incorrect.getString("event_type"))
        assertEquals("start", incorrect.getString("prev_screen"))
        assertEquals(listOf("select_country_name=RU", "phone_number=123"), incorrect.fields())
    }

    @Test
    fun nothingBeforeAStartScreen() {
        // With no start screen recorded, a proceed sends nothing.
        RegistrationFunnel.onProceedToCaptcha()
        assertEquals(0, sent().size)
    }

    @Test
    fun hiddenProceedMovesSilently() {
        RegistrationFunnel.onStartWithLanding()
        // The auth start loading proceed sends no event of its own but becomes the current screen.
        // The user-not-found event then names it as screen and start as prev_screen.
        RegistrationFunnel.onProceedToAuthStartLoading()
        assertEquals(1, sent().size)
        RegistrationFunnel.onUserNotFound()
        assertEquals("auth_start_loading", sent().last().getString("screen"))
        assertEquals("start", sent().last().getString("prev_screen"))
    }

    @Test
    fun closingTheSwitcherReturnsThenResets() {
        RegistrationFunnel.onStartWithLanding()
        RegistrationFunnel.MultiAccount.onOpenSwitcher()
        // Closing the switcher sends screen_return from multi_acc_switcher back to start. It then
        // leaves the tracker with no valid current screen and no previous-screen fields.
        RegistrationFunnel.MultiAccount.onCloseSwitcher()

        val back = sent().last()
        assertEquals("screen_return", back.getString("event_type"))
        assertEquals("start", back.getString("screen"))
        assertEquals("multi_acc_switcher", back.getString("prev_screen"))
        assertFalse(RegistrationFunnelsTracker.isCurrentScreenValid())
        assertNull(RegistrationFunnel.getPreviousScreenField(RegistrationFieldItem.Name.REG_ADD_TYPE))
    }

    @Test
    fun allowModalAuthOnConfirmScreensOnly() {
        // Only the two confirm screens produce events, so the START call is dropped. The QR
        // confirm carries qr_code_id and app_id, and the entry confirm carries auth_code_id,
        // app_id written as the text null, and the selector field.
        RegistrationFunnel.onAllowModalAuth("q1", EventScreen.QR_CODE_ASK_CONFIRM, 7, false)
        RegistrationFunnel.onAllowModalAuth("a1", EventScreen.ENTRY_ASK_CONFIRM, null, true)
        RegistrationFunnel.onAllowModalAuth("x", EventScreen.START, 7, false)

        assertEquals(2, sent().size)
        assertEquals("entry_by_qr_code_confirm_tap", sent()[0].getString("event_type"))
        assertEquals(listOf("qr_code_id=q1", "app_id=7"), sent()[0].fields())
        assertEquals("entry_confirm_tap", sent()[1].getString("event_type"))
        assertEquals(listOf("auth_code_id=a1", "app_id=null", "available_multiacc_selector="), sent()[1].fields())
    }

    @Test
    fun migrationAccountsFoundSkipsZeroCounts() {
        // A zero count adds no field: counts 2 and 0 yield a single vkc_account_found event with
        // only account_found_seamlessly=2.
        RegistrationFunnel.vkcMigrationAccountsFound(2, 0)
        assertEquals(listOf("account_found_seamlessly=2"), sent().single().fields())
        assertEquals("vkc_account_found", sent().single().getString("screen"))
    }
}
