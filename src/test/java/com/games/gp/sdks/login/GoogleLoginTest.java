/*
 * Runs Google sign-in from the login picker inside the host's game activity, with a GameBackend up
 * for each test. setUp clears any stored login, opens the picker through LoginAPI.show and idles
 * the main looper. tapGoogle then checks the sign-in request, and result feeds Android's answer
 * back to that activity. Every LoginAPI outcome lands in results, so its size counts how often the
 * login callback fired.
 */
package com.games.gp.sdks.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.example.backend.GameBackend;
import com.games.gp.sdks.HostTestKit;
import com.games.gp.sdks.events.LEventsManager;
import com.games.gp.sdks.login.biz.LoginHelper;
import com.games.gp.sdks.login.api.LoginAPI;
import com.games.gp.sdks.login.dialog.LLoginDialog;
import com.games.gp.sdks.login.models.LoginResultMsg;
import com.games.gp.sdks.login.models.LoginStatus;
import com.games.gp.sdks.login.plats.LoginPlat;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static com.games.gp.sdks.login.LoginSteps.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Google sign-in from the picker; the result comes back through the game activity. */
@RunWith(RobolectricTestRunner.class)
public class GoogleLoginTest {
    private GameBackend backend;
    private Activity act;
    /**
     * Every LoginResultMsg passed to the show callback, in order; tests assert its size to count
     * deliveries.
     */
    private final List<LoginResultMsg> results = new ArrayList<>();

    @Before
    public void setUp() {
        backend = GameBackend.start();
        act = HostTestKit.startGame(new Intent("com.games.gp.gameAct").setPackage(HostTestKit.PKG)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).get();
        // Clears the stored account first, so show opens the picker instead of the stored-account
        // alert.
        LoginHelper.quitLogin(act);
        LoginAPI.show(results::add);
        // Runs whatever show queued on the main looper, so the picker is the latest dialog before
        // a test reads it.
        idle();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Taps "Google" and returns the sign-in request the game activity started. */
    private ShadowActivity.IntentForResult tapGoogle(LLoginDialog d) {
        LoginSteps.click(d, "Google");
        ShadowActivity.IntentForResult req = shadowOf(act).getNextStartedActivityForResult();
        assertNotNull(req);
        // The sign-in request must carry request code 9001; results under any other code are not
        // acted on, as otherRequestCodeIsIgnored checks.
        assertEquals(9001, req.requestCode);
        return req;
    }

    /** Android hands the sign-in result to the game activity (SDKMainActivity.onActivityResult). */
    private void result(ShadowActivity.IntentForResult req, int resultCode, Intent data) {
        shadowOf(act).receiveResult(req.intent, resultCode, data);
        idle();
    }

    private static Intent account(String id) {
        // The id given here is what the login later reports as platID and stores as the last login
        // user id.
        GoogleSignInAccount acc = GoogleSignInAccount.zaa(id, null, "player@example.test",
                null, null, null, null, 0L, id, new HashSet<>());
        // A RESULT_OK result carrying an account under "googleSignInAccount" is what makes the
        // login succeed.
        return new Intent().putExtra("googleSignInAccount", acc);
    }

    @Test
    public void signInResultThroughGameActivityLogsIn() {
        LLoginDialog d = LoginSteps.picker();
        ShadowActivity.IntentForResult req = tapGoogle(d);
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity",
                req.intent.getComponent().getClassName());
        // Nothing is reported while the sign-in activity is still open.
        assertTrue(results.isEmpty());

        // A successful result closes the picker, reports Google with the account id, and stores
        // that id as the last user.
        result(req, Activity.RESULT_OK, account("g-1001"));
        assertEquals(1, results.size());
        assertEquals(LoginStatus.SUCCESS, results.get(0).status);
        assertEquals(LoginPlat.Google, results.get(0).mPlat);
        assertEquals("g-1001", results.get(0).platID);
        assertFalse(d.isShowing());
        assertEquals("g-1001", LoginAPI.getLastLoginUserId());
    }

    @Test
    public void failedSignInShowsTipAndKeepsPicker() {
        LLoginDialog d = LoginSteps.picker();
        // A cancelled result with no data is not reported and stores no user; only a failure tip
        // appears over the still-open picker.
        result(tapGoogle(d), Activity.RESULT_CANCELED, null);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Login failed,8: ", shadowOf(tip).getMessage().toString());
        assertTrue(d.isShowing());
        assertTrue(results.isEmpty());
        assertEquals("", LoginAPI.getLastLoginUserId());

        // After the tip is dismissed, tapping Google again must still work: the retry succeeds and
        // is reported exactly once.
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        result(tapGoogle(d), Activity.RESULT_OK, account("g-2"));
        assertEquals(1, results.size());
        assertEquals("g-2", results.get(0).platID);
        assertFalse(d.isShowing());
    }

    @Test
    public void otherRequestCodeIsIgnored() {
        LLoginDialog d = LoginSteps.picker();
        tapGoogle(d);
        ShadowActivity.IntentForResult req = tapGoogle(d); // a second tap: still one listener
        // A result under request code 1234 is ignored entirely: no report, no tip, and the picker
        // stays.
        LEventsManager.sendOnActivityResult(act, 1234, Activity.RESULT_OK, null);
        idle();
        assertTrue(results.isEmpty());
        assertTrue(d.isShowing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        result(req, Activity.RESULT_OK, account("g-3"));
        assertEquals(1, results.size());
        assertEquals(LoginStatus.SUCCESS, results.get(0).status);
        // Once the login has completed, a late 9001 result is no longer handled, so results stays
        // at one.
        LEventsManager.sendOnActivityResult(act, 9001, Activity.RESULT_OK, account("g-4"));
        idle();
        assertEquals(1, results.size());
    }
}
