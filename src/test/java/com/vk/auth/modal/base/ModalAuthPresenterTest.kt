/*
 * Unit-level tests of `ModalAuthConfirmPresenter` against a view that only records. `renderState`
 * calls go into `states` and `closeModal` calls increment `closed`; every other view method does
 * nothing. `presenter` queues the server answer for a code and calls `initData` with info built
 * from the same response before returning. Errors appear as AlertDialogs, and `dialog()` returns
 * the latest one after asserting that it is showing.
 */
package com.vk.auth.modal.base

import android.app.AlertDialog
import android.app.Application
import com.vk.api.generated.auth.AuthService
import com.vk.auth.common.R
import com.vk.auth.commonerror.CommonApiErrorViewDelegate
import com.vk.dto.common.id.UserId
import com.vk.stat.sak.scheme.SchemeStatSak
import com.vk.superapp.multiaccount.api.MultiAccountUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The presenter's rules, with a recording view. */
@RunWith(RobolectricTestRunner::class)
class ModalAuthPresenterTest {

    private lateinit var app: Application
    private val states = mutableListOf<ModalAuthContract.State>()
    private var closed = 0

    private val view = object : ModalAuthContract.View {
        override fun getEventScreen() = SchemeStatSak.EventScreen.QR_CODE_ASK_CONFIRM
        override fun closeModal() {
            closed++
        }
        override fun renderState(state: ModalAuthContract.State) {
            states += state
        }
        override fun onLocationClick(ipAddress: String, locationName: String, mapUrl: String, authId: String, appId: String) = Unit
        override fun onServiceDataClick() = Unit
        override fun selectUser(selectedUser: MultiAccountUser) = Unit
        override fun showSwitcher() = Unit
        override fun showSwitcherFromSelector() = Unit
        override fun createCommonApiErrorViewDelegate() = object : CommonApiErrorViewDelegate {}
    }

    @Before
    fun setUp() {
        app = QrTestKit.setUp()
    }

    @After
    fun tearDown() = QrTestKit.tearDown()

    private fun presenter(code: String, official: Boolean = false): ModalAuthConfirmPresenter {
        val response = QrTestKit.response(official = official)
        AuthService.addPendingCode(code, response)
        // `initData` runs before the presenter is returned, so tests always start from initialised
        // data.
        return ModalAuthConfirmPresenter(QrTestKit.appCompatActivity(), view).apply {
            initData(QrTestKit.info(code, response))
        }
    }

    private fun dialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog().also { assertTrue(it.isShowing) }

    @Test
    fun unusableAccountsGetTheirMessageAndNoRequest() {
        val cases = mapOf(
            SelectedQrUserType.DELETED to R.string.vk_qr_auth_user_deleted_error_message,
            SelectedQrUserType.BANNED to R.string.vk_qr_auth_user_blocked_error_message,
            SelectedQrUserType.UNAVAILABLE to R.string.vk_qr_auth_user_unavailable_error_message
        )
        // Each user type gets a fresh presenter and code (such as "c-DELETED"), must show its own
        // message, and must close the modal once when the positive button is clicked.
        cases.forEach { (type, message) ->
            val p = presenter("c-$type")
            p.handleUserTypeState(UserId(7), type)
            QrTestKit.idle()
            assertEquals(app.getString(message), shadowOf(dialog()).message.toString())
            val before = closed
            dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            QrTestKit.idle()
            assertEquals(before + 1, closed)
        }
        // No unusable account causes an allow request or a Loading state.
        assertTrue(AuthService.allowed.isEmpty())
        assertTrue(states.none { it === ModalAuthContract.State.Loading })
    }

    @Test
    fun failedAllowStopsLoadingAndItsDialogCloses() {
        val p = presenter("c-used")
        // The code is allowed for user 1 directly, so the presenter's own allow for user 7 fails.
        AuthService.allowAuthCode("c-used", 1) // used elsewhere first
        p.handleUserTypeState(UserId(7), SelectedQrUserType.NORMAL)
        QrTestKit.idle()

        // The first state comes from `initData` and is dropped; the failed allow must render
        // Loading and then StopLoadingState.
        assertEquals(
            listOf(ModalAuthContract.State.Loading, ModalAuthContract.State.StopLoadingState),
            states.drop(1)
        )
        assertEquals(app.getString(R.string.vk_auth_unknown_error), shadowOf(dialog()).message.toString())
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        QrTestKit.idle()
        assertEquals(1, closed)
    }
}
