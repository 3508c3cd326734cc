/*
 * Checks LoginAPI.show's two paths on a plain activity from LoginSteps.startGame. With no stored
 * login the picker opens. With a stored Google user an alert offers that user and a way to switch.
 * The stored state lives in LoginHelper and the activity's shared preferences, so each test sets
 * it before calling show, and every tap is followed by idle so queued dialog work has run.
 */
package com.games.gp.sdks.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.games.gp.sdks.login.api.LoginAPI;
import com.games.gp.sdks.login.biz.LoginHelper;
import com.games.gp.sdks.login.dialog.LLoginDialog;
import com.games.gp.sdks.login.models.LoginResultMsg;
import com.games.gp.sdks.login.models.LoginStatus;
import com.games.gp.sdks.login.plats.LoginPlat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.games.gp.sdks.login.LoginSteps.idle;
import static com.games.gp.sdks.login.LoginSteps.picker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginAPITest {
    private Activity act;
    /**
     * Every result delivered to the show callback, in arrival order.
     */
    private final List<LoginResultMsg> results = new ArrayList<>();

    @Before
    public void setUp() {
        act = LoginSteps.startGame();
    }

    private void show() {
        LoginAPI.show(results::add);
        idle();
    }

    /**
     * Returns the stored-account alert, which must be the latest AlertDialog and be showing.
     */
    private AlertDialog autoLogin() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d != null && d.isShowing());
        return d;
    }

    @Test
    public void closeAnswersCancelAndStoresNothing() {
        show();
        LLoginDialog d = picker();
        assertTrue(d.isShowing());
        List<String> labels = LoginSteps.labels(d);
        assertTrue(labels.toString(), labels.contains("Google"));
        // Only Google is offered: there is no Facebook entry and no button with an empty label.
        assertFalse(labels.contains("Facebook") || labels.contains(""));

        // Closing the picker reports CANCEL with platform NULL, and stores neither a user id nor a
        // login type.
        LoginSteps.close(d);
        assertEquals(1, results.size());
        assertEquals(LoginStatus.CANCEL, results.get(0).status);
        assertEquals(LoginPlat.NULL, results.get(0).mPlat);
        assertFalse(d.isShowing());
        assertEquals("", LoginAPI.getLastLoginUserId());
        assertEquals(LoginPlat.NULL, LoginHelper.getLastLoginType(act));
    }

    @Test
    public void storedAccountLogsInWithoutPicker() {
        // A stored Google user makes show skip the picker and ask instead, naming the user in the
        // message.
        LoginHelper.setLastLoginType(act, LoginPlat.Google, "g-7");
        show();
        AlertDialog d = autoLogin();
        assertTrue(shadowOf(d).getMessage().toString().contains("g-7"));

        // The positive button logs in as the stored user at once, and no LLoginDialog is shown at
        // any point.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, results.size());
        assertEquals(LoginStatus.SUCCESS, results.get(0).status);
        assertEquals(LoginPlat.Google, results.get(0).mPlat);
        assertEquals("g-7", results.get(0).platID);
        assertFalse(d.isShowing());
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof LLoginDialog);
        }
    }

    @Test
    public void quitLoginForgetsStoredAccount() {
        LoginHelper.setLastLoginType(act, LoginPlat.Google, "g-7");
        assertEquals("g-7", LoginAPI.getLastLoginUserId());
        // QuitLogin clears both the stored id and the stored type, so the next show falls back to
        // the picker.
        LoginAPI.QuitLogin();
        idle();
        assertEquals("", LoginAPI.getLastLoginUserId());
        assertEquals(LoginPlat.NULL, LoginHelper.getLastLoginType(act));
        show();
        assertTrue(picker().isShowing());
    }

    @Test
    public void switchAccountOpensPicker() {
        LoginHelper.setLastLoginType(act, LoginPlat.Google, "g-7");
        show();
        // The negative button switches account: the picker opens, nothing is reported until it
        // closes, and closing keeps the previously stored id.
        autoLogin().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        LLoginDialog d = picker();
        assertTrue(d.isShowing());
        assertTrue(results.isEmpty());

        LoginSteps.close(d);
        assertEquals(1, results.size());
        assertEquals(LoginStatus.CANCEL, results.get(0).status);
        assertEquals("g-7", LoginAPI.getLastLoginUserId());
    }

    @Test
    public void incompleteOrUnknownStoredLoginOpensPicker() {
        // An empty stored user id counts as no login, so the picker opens.
        LoginHelper.setLastLoginType(act, LoginPlat.Google, "");
        show();
        LoginSteps.close(picker());

        // A type name that matches no platform, written straight into the preferences the stored
        // login is read from, also leads to the picker; the two closes give two results.
        act.getSharedPreferences(act.getPackageName(), Activity.MODE_PRIVATE).edit()
                .putString("_gp_login_type_", "Unknown").putString("_gp_login_userId_", "u-1").commit();
        show();
        LoginSteps.close(picker());
        assertEquals(2, results.size());
    }
}
