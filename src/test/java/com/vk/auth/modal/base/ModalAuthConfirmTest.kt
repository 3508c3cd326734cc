/*
 * Robolectric tests of `ModalAuthBottomSheet` inside `ModalAuthHostActivity`: the text it shows,
 * its consent rows, its links and how it closes. `show` registers the server answer for a code,
 * then launches the host with info built from that same response, so the sheet and the allow
 * request agree. `rows` forces a layout of the consent list, because a RecyclerView creates no
 * child views until it is measured and laid out. Outcomes are read from `AuthService.allowed`,
 * from the fragment manager's tags and from the activity Robolectric records as started.
 */
package com.vk.auth.modal.base

import android.app.Application
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.generated.auth.AuthService
import com.vk.auth.common.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The confirmation sheet in its host. */
@RunWith(RobolectricTestRunner::class)
class ModalAuthConfirmTest {

    private lateinit var app: Application
    private lateinit var host: ActivityController<ModalAuthHostActivity>

    @Before
    fun setUp() {
        app = QrTestKit.setUp()
    }

    @After
    fun tearDown() = QrTestKit.tearDown()

    /**
     * The same `response` feeds both the pending code and the launch info, so any custom response
     * reaches both.
     */
    private fun show(code: String, response: com.vk.api.generated.auth.dto.AuthProcessAuthCodeResponseDto = QrTestKit.response()): ModalAuthBottomSheet<*> {
        AuthService.addPendingCode(code, response)
        host = Robolectric.buildActivity(
            ModalAuthHostActivity::class.java,
            ModalAuthHostActivity.getLaunchIntent(app, QrTestKit.info(code, response))
        ).setup()
        QrTestKit.idle()
        return host.get().supportFragmentManager
            .findFragmentByTag(ModalAuthBottomSheet.MODAL_AUTH_FRAGMENT_TAG) as ModalAuthBottomSheet<*>
    }

    private fun <T : View> ModalAuthBottomSheet<*>.find(id: Int): T = requireDialog().findViewById(id)

    /**
     * Width is exactly 1000 px and height is unspecified, so every row is laid out and
     * `getChildAt(i)` returns row i; it is called again before each click to refresh the layout.
     */
    private fun rows(sheet: ModalAuthBottomSheet<*>): RecyclerView {
        val list = sheet.find<RecyclerView>(R.id.consent_items)
        list.requestLayout()
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        list.layout(0, 0, 1000, list.measuredHeight)
        return list
    }

    private fun rowTitle(list: RecyclerView, i: Int) =
        list.getChildAt(i).findViewById<TextView>(R.id.vk_qr_info_title).text.toString()

    @Test
    fun allowConfirmsTheSignInAndClosesTheHost() {
        val sheet = show("c-1")
        assertEquals(app.getString(R.string.vk_qr_auth_title), sheet.find<TextView>(R.id.title).text.toString())
        val attention = sheet.find<TextView>(R.id.vk_modal_auth_text).text.toString()
        assertTrue(attention, attention.endsWith("shop.example"))
        assertEquals("Continue as Anna Lee", sheet.find<TextView>(R.id.qr_login_btn_first_line).text.toString())
        // The asterisks in the profile's masked phone are shown as bullets.
        assertEquals("+7 ••• •••-••-12", sheet.find<TextView>(R.id.qr_login_btn_second_line).text.toString())
        val list = rows(sheet)
        // There are four rows: service, device, location and scopes of a non-official app.
        assertEquals(4, list.adapter!!.itemCount)
        assertEquals(
            listOf("Service", "Device", "Location", "Access to data"),
            (0 until list.childCount).map { rowTitle(list, it) }
        )
        assertEquals("Shop", list.getChildAt(0).findViewById<TextView>(R.id.vk_qr_info_text).text.toString())
        assertEquals("Berlin", list.getChildAt(2).findViewById<TextView>(R.id.vk_qr_info_text).text.toString())

        // No stored credentials exist after `setUp`, so the sign-in goes out with user 0; the
        // sheet is then removed and the host finishes.
        sheet.find<View>(R.id.qr_login_btn_content).performClick()
        QrTestKit.idle()

        assertEquals(listOf("c-1" to 0L), AuthService.allowed.toList())
        assertFalse(sheet.isAdded)
        assertTrue(host.get().isFinishing)
    }

    @Test
    fun locationAndScopeRowsOpenTheirSheets() {
        val sheet = show("c-2")
        // Row 2 (location) opens the map sheet and row 3 (scopes) opens the consent fragment, each
        // found by its tag.
        rows(sheet).getChildAt(2).performClick()
        QrTestKit.idle()
        assertNotNull(host.get().supportFragmentManager.findFragmentByTag("qr_map_bottom_sheet"))

        rows(sheet).getChildAt(3).performClick()
        QrTestKit.idle()
        assertNotNull(host.get().supportFragmentManager.findFragmentByTag("consentFragment"))
    }

    @Test
    fun termsLinkOpensTheTermsPage() {
        val sheet = show("c-3")
        val terms = sheet.find<TextView>(R.id.vk_terms)
        val text = terms.text as Spanned
        // The terms text carries two clickable spans; the one covering "terms of service" is
        // clicked, and it must start an ACTION_VIEW intent for `QrTestKit.TERMS`.
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java)
        assertEquals(2, spans.size)
        spans.first { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) == "terms of service" }.onClick(terms)

        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(QrTestKit.TERMS, view.dataString)
    }

    @Test
    fun dismissFinishesTheHost() {
        val sheet = show("c-4")
        // Dismissing without confirming finishes the host and sends nothing.
        sheet.dismiss()
        QrTestKit.idle()
        assertTrue(host.get().isFinishing)
        assertTrue(AuthService.allowed.isEmpty())
    }

    @Test
    fun blankDomainHidesTheAttentionAndOfficialAppHasNoScopeRow() {
        // An empty domain hides the attention view, and an official app drops the scope row,
        // leaving 3 rows.
        val sheet = show("c-5", QrTestKit.response(official = true, domain = ""))
        assertEquals(View.GONE, sheet.find<View>(R.id.modal_auth_attention_view).visibility)
        assertEquals(3, rows(sheet).adapter!!.itemCount)
    }
}
