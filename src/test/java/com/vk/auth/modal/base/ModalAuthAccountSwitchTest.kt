/*
 * Robolectric tests of the QR sign-in sheet in `ModalAuthHostActivity` with the account-selection
 * toggle set to "drop_down_top" or "button". Each test writes the toggle before `show`, and
 * `tearDown` clears it and the VK credentials so later tests start without them. `show` queues the
 * server answer for the code, launches the host with a launch intent for that code, drains the
 * main looper and returns the sheet found by its fragment tag. Confirmation is checked through
 * `AuthService.allowed`, which records (code, user id) pairs.
 */
package com.vk.auth.modal.base

import android.app.Application
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AppCompatDialogFragment
import com.vk.api.generated.auth.AuthService
import com.vk.api.sdk.VK
import com.vk.api.sdk.VKApiCredentials
import com.vk.auth.common.R
import com.vk.dto.common.id.UserId
import com.vk.superapp.multiaccount.impl.MultiAccountComponentImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/** Choosing another account on the sheet, behind the account-selection toggle. */
@RunWith(RobolectricTestRunner::class)
class ModalAuthAccountSwitchTest {

    private lateinit var app: Application
    /**
     * Assigned only in `show`, so it must be called before `host` is read.
     */
    private lateinit var host: ActivityController<ModalAuthHostActivity>

    @Before
    fun setUp() {
        app = QrTestKit.setUp()
    }

    @After
    fun tearDown() {
        QrTestKit.setToggle(app, null)
        VK.setCredentials(emptyList())
        QrTestKit.tearDown()
    }

    private fun show(code: String): ModalAuthBottomSheet<*> {
        AuthService.addPendingCode(code, QrTestKit.response())
        host = Robolectric.buildActivity(
            ModalAuthHostActivity::class.java,
            ModalAuthHostActivity.getLaunchIntent(app, QrTestKit.info(code))
        ).setup()
        // Drains queued main-thread work so the sheet is attached before the tag lookup.
        QrTestKit.idle()
        return host.get().supportFragmentManager
            .findFragmentByTag(ModalAuthBottomSheet.MODAL_AUTH_FRAGMENT_TAG) as ModalAuthBottomSheet<*>
    }

    @Test
    fun chosenAccountConfirmsTheSignIn() {
        QrTestKit.setToggle(app, "drop_down_top")
        val sheet = show("c-sw")
        // the stored VK account, not the session user (0), comes from the chooser
        VK.setCredentials(listOf(VKApiCredentials(UserId(77), "t")))
        val dialog = sheet.requireDialog()
        // In drop-down mode the main sign-in button content is hidden, and the sign-in is
        // confirmed with `continue_button`.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.qr_login_btn_content).visibility)

        // Tapping the selector opens the multi-account chooser, which is found under
        // `SWITCHER_TAG`.
        dialog.findViewById<View>(R.id.selector).performClick()
        QrTestKit.idle()
        val chooser = host.get().supportFragmentManager
            .findFragmentByTag(MultiAccountComponentImpl.SWITCHER_TAG) as AppCompatDialogFragment
        val content = chooser.requireDialog().findViewById<android.view.ViewGroup>(android.R.id.content)
        // The chooser's list is the first child of its content view, and row 0 is the only stored
        // account, 77.
        val list = content.getChildAt(0) as ListView
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        QrTestKit.idle()
        assertEquals("id77", dialog.findViewById<android.widget.TextView>(R.id.qr_login_btn_first_line).text.toString())

        dialog.findViewById<View>(R.id.continue_button).performClick()
        QrTestKit.idle()
        // User 77, not the session user 0, is the id sent with the code.
        assertEquals(listOf("c-sw" to 77L), AuthService.allowed.toList())
    }

    @Test
    fun buttonModeWithOneAccountHidesTheChangeButton() {
        QrTestKit.setToggle(app, "button")
        VK.setCredentials(listOf(VKApiCredentials(UserId(77), "t")))
        val dialog = show("c-btn").requireDialog()
        // Button mode with a single stored account shows no change button, no continue button and
        // no selector, and the main button content stays visible.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.change_account_button).visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.continue_button).visibility)
        assertNull(dialog.findViewById<View>(R.id.selector))
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.qr_login_btn_content).visibility)
    }
}
