/*
 * Tests the SimFarm account flow against a local back-end. Guest login sets the SDK user from the
 * LOGIN reply; later guest logins send the stored uid as guest_uid. Account login goes through the
 * auto-login dialog for a stored Google sign-in and binds the current guest, unless the account
 * already has its own uid. A closed dialog answers status 0, and quitGameLogin returns to the
 * guest. The helpers reset windows before each login, so the dialog pressed belongs to that login,
 * and they parse the Unity reply with json.
 */
package com.games.gp.sdks.simfarm.account;

import static com.games.gp.sdks.ModuleTestKit.json;
import static com.games.gp.sdks.ModuleTestKit.pref;
import static com.games.gp.sdks.ModuleTestKit.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;

import com.example.backend.GameBackend;
import com.games.gp.sdks.ModuleTestKit;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.login.api.LoginAPI;
import com.games.gp.sdks.login.biz.LoginHelper;
import com.games.gp.sdks.login.plats.LoginPlat;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.ModuleManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimFarmAccountTest {
    private static final String LOGIN = "api.server.example/v1/user/loginGp";
    private GameBackend backend;
    private Activity act;

    @Before
    public void setUp() {
        backend = GameBackend.start();
        act = ModuleTestKit.start();
        // InitModules runs only when the game user is not already a SimFarmGameUser, so a user
        // created earlier in the process is kept.
        if (!(GlobalHelper.getGameUser() instanceof SimFarmGameUser)) {
            ModuleManager.InitModules(act);   // creates the manifest's gp_game_user
        }
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private JSONObject guestLogin() {
        ModuleTestKit.resetWindows();
        AccountAPI.accountLogin(true, "GameRoot", "OnLogin");
        return json(reply("OnLogin"));
    }

    /** Account login through the auto-login dialog of a stored Google sign-in "g-1". */
    private JSONObject accountLogin() {
        ModuleTestKit.resetWindows();
        // A stored last login of type Google with id "g-1" makes the non-guest login offer the
        // auto-login dialog; the positive button accepts it.
        LoginHelper.setLastLoginType(act, LoginPlat.Google, "g-1");
        AccountAPI.accountLogin(false, "GameRoot", "OnLogin");
        ModuleTestKit.press(AlertDialog.BUTTON_POSITIVE);
        return json(reply("OnLogin"));
    }

    @Test
    public void guestLoginSetsSdkUser() throws Exception {
        assertEquals("", GPSDK.getUid());
        JSONObject r = guestLogin();
        // A guest request carries no username.
        assertFalse(backend.next(LOGIN, 5000).has("username"));
        assertEquals(1, r.getInt("status"));
        String uid = r.getJSONObject("data").getJSONObject("user").getString("uid");
        assertEquals(uid, GPSDK.getUid());
        // The nickname is "player" followed by the uid, e.g. uid "42" gives "player42".
        assertEquals("player" + uid, GPSDK.getNickName());

        // a second call within 1 s is dropped; a later guest login sends the stored guest uid
        ModuleTestKit.resetWindows();
        AccountAPI.accountLogin(true, "GameRoot", "OnLogin");
        AccountAPI.accountLogin(true, "GameRoot", "OnLogin");
        // Only the first of the two calls is answered; none follows within 300 ms, and only one
        // LOGIN request goes out.
        reply("OnLogin");
        assertNull(UnityPlayer.waitFor("GameRoot", "OnLogin", 300));
        assertEquals(uid, backend.next(LOGIN, 5000).getString("guest_uid"));
        assertNull(backend.next(LOGIN, 300));
        assertEquals(uid, GPSDK.getUid());
    }

    @Test
    public void accountLoginBindsGuest() throws Exception {
        String guest = guestLogin().getJSONObject("data").getJSONObject("user").getString("uid");
        // Consumes the guest's request, so the next read returns the account login's.
        backend.next(LOGIN, 5000);
        JSONObject r = accountLogin();
        JSONObject sent = backend.next(LOGIN, 5000);
        assertEquals("g-1", sent.getString("username"));
        assertEquals(guest, sent.getString("guest_uid"));
        // guest_bind 1 means the guest uid became the account's: the SDK keeps it, guest_guid is
        // cleared, <uid>_bdsuc is set to 1 and "g-1" is stored as the account.
        assertEquals(1, r.getJSONObject("data").getJSONObject("user").getInt("guest_bind"));
        assertEquals(guest, GPSDK.getUid());
        assertEquals("", pref("guest_guid"));
        assertEquals(1, ModuleTestKit.prefInt(guest + "_bdsuc"));
        assertEquals("g-1", pref("account_id"));
        assertEquals("g-1", AccUserLoginData.Instance().getPlatUserName());
    }

    @Test
    public void closedLoginDialogAnswersFailure() throws Exception {
        AccountAPI.accountLogin(false, "GameRoot", "OnLogin");
        ModuleTestKit.closeLoginDialog();
        // Closing the dialog without choosing answers status 0 and sends no LOGIN request.
        assertEquals(0, json(reply("OnLogin")).getInt("status"));
        assertNull(backend.next(LOGIN, 300));
    }

    @Test
    public void heartBeatAnswersUnity() throws Exception {
        AccountAPI.heartBeat("GameRoot", "OnHeart");
        assertEquals(1, json(reply("OnHeart")).getInt("status"));
        assertNotNull(backend.next("api.server.example/v1/user/heartBeat", 5000));
        // doAccountLogin returns the reply as a JSON string and sends the username to the
        // accountNode endpoint.
        assertEquals("u-9", json(AccountNet.doAccountLogin("u-9")).getString("username"));
        assertEquals("u-9", backend.next("api.server.example/v1/user/accountNode", 5000).getString("username"));
    }

    @Test
    public void quitReturnsToGuestMode() throws Exception {
        String user = json(AccountNet.doLogin("g-1")).getString("uid");   // "g-1" known, no guest to bind
        String guest = guestLogin().getString("uid");
        JSONObject r = accountLogin();
        // guest_bind 0: the account already had its own uid, so the SDK user switches to it and
        // the guest uid stays apart.
        assertEquals(0, r.getJSONObject("data").getJSONObject("user").getInt("guest_bind"));
        assertEquals(user, GPSDK.getUid());
        assertNotEquals(user, guest);

        // Quitting restores the guest uid and clears the last login's user id.
        AccountAPI.quitGameLogin();
        assertEquals(guest, GPSDK.getUid());
        assertEquals("", LoginAPI.getLastLoginUserId());
    }
}
