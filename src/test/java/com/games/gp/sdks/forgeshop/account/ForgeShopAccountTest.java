/*
 * Exercises the forge-shop account calls, where a login dialog decides between a stored platform
 * login and the device id. ModuleTestKit presses or closes that dialog, replies arrive through
 * Unity, and the fake backend reports request bodies.
 */
package com.games.gp.sdks.forgeshop.account;

import static com.games.gp.sdks.ModuleTestKit.json;
import static com.games.gp.sdks.ModuleTestKit.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;

import com.example.backend.GameBackend;
import com.games.gp.sdks.ModuleTestKit;
import com.games.gp.sdks.login.biz.LoginHelper;
import com.games.gp.sdks.login.plats.LoginPlat;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgeShopAccountTest {
    /**
     * This module logs in through the V2 endpoint of the account service.
     */
    private static final String LOGIN = "api.account-service.example/accountcenter/accountLoginV2";
    private GameBackend backend;
    private Activity act;

    @Before
    public void setUp() {
        backend = GameBackend.start();
        act = ModuleTestKit.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void accountLoginMarksPlatformAccount() throws Exception {
        // With a stored login, pressing the positive button logs in as "g-1" and the reply reports
        // is_play_games_account 1.
        LoginHelper.setLastLoginType(act, LoginPlat.Google, "g-1");
        AccountAPI.accountLogin("e1", "GameRoot", "OnLogin");
        ModuleTestKit.press(AlertDialog.BUTTON_POSITIVE);
        JSONObject r = json(reply("OnLogin"));
        assertEquals(1, r.getInt("status"));
        assertEquals(1, r.getInt("is_play_games_account"));
        assertEquals("g-1", backend.next(LOGIN, 5000).getString("username"));
        assertEquals(r.getString("uid"), AccUserLoginData.Instance().getGuid());
        assertEquals("g-1", AccUserLoginData.Instance().getPlatUserName());
        assertEquals("g-1", ModuleTestKit.pref("account_id"));
    }

    @Test
    public void closedDialogLogsInWithAndroidId() throws Exception {
        // Closing the dialog falls back to the device id "dev-1", and the reply reports
        // is_play_games_account 0.
        AccountAPI.accountLogin("e1", "GameRoot", "OnLogin");
        ModuleTestKit.closeLoginDialog();
        JSONObject r = json(reply("OnLogin"));
        assertEquals(0, r.getInt("is_play_games_account"));
        assertEquals("dev-1", backend.next(LOGIN, 5000).getString("username"));
        assertEquals(r.getString("uid"), AccUserLoginData.Instance().getGuid());
    }

    @Test
    public void bindPlayGamesCancelledAnswersBindFailed() throws Exception {
        // A cancelled bind answers -40001 and sends no login request.
        AccountAPI.bindPlayGames("e1", "GameRoot", "OnBind");
        ModuleTestKit.closeLoginDialog();
        assertEquals(-40001, json(reply("OnBind")).getInt("status"));
        assertNull(backend.next(LOGIN, 300));
    }

    @Test
    public void bindTransReturnsRawReply() throws Exception {
        AccountAPI.accountLogin("e1", "GameRoot", "OnLogin");
        ModuleTestKit.closeLoginDialog();
        String uid = json(reply("OnLogin")).getString("uid");
        // Unlike commonlogin, a transfer here only passes on the server reply containing the
        // target uid. The guid overwritten with "other" stays unchanged. The ext argument comes
        // first in this signature.
        AccUserLoginData.Instance().setGuid("other");
        AccountAPI.bindTransAccount("e2", "src-1", uid, "GameRoot", "OnTrans");
        JSONObject r = json(reply("OnTrans"));
        assertEquals(uid, r.getString("uid"));
        assertEquals("src-1", backend.next("api.account-service.example/accountcenter/accountBindTrans", 5000)
                .getString("uid_source"));
        assertEquals("other", AccUserLoginData.Instance().getGuid());
    }
}
