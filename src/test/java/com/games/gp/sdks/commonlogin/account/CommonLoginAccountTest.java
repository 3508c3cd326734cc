/*
 * Exercises the commonlogin account calls: device-id login, play-games binding, account transfer
 * and the link to the older user module. Each call answers Unity through reply, and the fake
 * backend reports the request bodies it received. The login helper resets windows first, so every
 * test's login produces a new callback.
 */
package com.games.gp.sdks.commonlogin.account;

import static com.games.gp.sdks.ModuleTestKit.json;
import static com.games.gp.sdks.ModuleTestKit.pref;
import static com.games.gp.sdks.ModuleTestKit.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import com.example.backend.GameBackend;
import com.games.gp.sdks.ModuleTestKit;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.user.common.UserAPI;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonLoginAccountTest {
    private static final String LOGIN = "api.sdk-host.example/commonaccountcenter/accountLogin";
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

    /**
     * Starts one login and returns its reply to "OnLogin", parsed as JSON.
     */
    private JSONObject login() {
        ModuleTestKit.resetWindows();
        AccountAPI.accountLogin("e1", "GameRoot", "OnLogin");
        return json(reply("OnLogin"));
    }

    @Test
    public void accountLoginStoresAccountAndAnswers() throws Exception {
        JSONObject r = login();
        assertEquals(1, r.getInt("status"));
        // The username sent is the device id, "dev-1"; the empty ANDROID_ID test shows that login
        // depends on it. The uid is stored as the guid and the id as the "account_id" pref.
        assertEquals("dev-1", backend.next(LOGIN, 5000).getString("username"));
        assertEquals(r.getString("uid"), AccUserLoginData.Instance().getGuid());
        assertEquals("dev-1", AccUserLoginData.Instance().getPlatUserName());
        assertEquals("dev-1", pref("account_id"));
        assertTrue(GPSDK.CheckHasAccountSuccessRecordLocal());

        // calls within 1 s of the last accepted one are dropped: no request, no reply
        AccountAPI.accountLogin("e1", "GameRoot", "OnLogin");
        AccountAPI.bindPlayGames("e1", "GameRoot", "OnLogin");
        // The short 300 and 100 waits are meant to time out: neither the second login nor
        // bindPlayGames makes a request or sends a reply.
        assertNull(backend.next(LOGIN, 300));
        assertNull(UnityPlayer.waitFor("GameRoot", "OnLogin", 100));
    }

    @Test
    public void bindPlayGamesAnswersBindFailed() throws Exception {
        AccountAPI.bindPlayGames("e1", "GameRoot", "OnBind");
        // bindPlayGames answers -40001 and never sends a login request.
        assertEquals(-40001, json(reply("OnBind")).getInt("status"));
        assertNull(backend.next(LOGIN, 300));
    }

    @Test
    public void bindTransStoresTarget() throws Exception {
        String uid = login().getString("uid");
        // Overwriting the guid first proves that a successful transfer stores the target uid
        // again.
        AccUserLoginData.Instance().setGuid("other");
        AccountAPI.bindTransAccount("src-1", uid, "e1", "GameRoot", "OnTrans");
        assertEquals(1, json(reply("OnTrans")).getInt("status"));
        assertEquals("src-1", backend.next("api.sdk-host.example/commonaccountcenter/accountBindTrans", 5000)
                .getString("uid_source"));
        assertEquals(uid, AccUserLoginData.Instance().getGuid());

        // An unknown target uid answers status 0 and leaves the stored guid as it was.
        AccountAPI.bindTransAccount("src-1", "no-such-uid", "e1", "GameRoot", "OnTrans");
        assertEquals(0, json(reply("OnTrans")).getInt("status"));
        assertEquals(uid, AccUserLoginData.Instance().getGuid());
    }

    @Test
    public void noAndroidIdAnswersFailureWithoutRequest() throws Exception {
        // With an empty ANDROID_ID, login answers status 0 without contacting the server.
        Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        assertEquals(0, login().getInt("status"));
        assertNull(backend.next(LOGIN, 300));
    }

    @Test
    public void unreachableServerAnswersEmpty() throws Exception {
        String uid = login().getString("uid");
        // With the backend stopped, login answers an empty string and keeps the stored guid and
        // account_id. It is restarted afterwards so tearDown has a running backend to stop.
        backend.stop();
        ModuleTestKit.resetWindows();
        AccountAPI.accountLogin("e1", "GameRoot", "OnLogin");
        assertEquals("", reply("OnLogin"));
        assertEquals(uid, AccUserLoginData.Instance().getGuid());
        assertEquals("dev-1", pref("account_id"));
        backend = GameBackend.start();
    }

    @Test
    public void userModuleAccountIsSentAndClearedOnBind() throws Exception {
        // The user module's quickReg uid is sent as "old_uid". The reply then reports is_bind 1,
        // and the user module's last-login record is cleared.
        assertNotNull(UserAPI.quickReg(act));
        String old = UserAPI.getUid();
        JSONObject r = login();
        assertEquals(old, backend.next(LOGIN, 5000).getString("old_uid"));
        assertEquals(1, r.getInt("is_bind"));
        assertNull(UserAPI.getLastLoginRecord(act));
    }
}
