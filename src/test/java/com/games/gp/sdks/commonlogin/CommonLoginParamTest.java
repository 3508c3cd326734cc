/*
 * Checks that a game-param class named in the app's meta-data under "gp_game_param" adds fields to
 * the commonlogin login request, and that without it none are added. Each test sets the meta-data
 * (or leaves it unset) before InitModules reads it, performs two logins and inspects the second
 * request body. tearDown removes the meta-data entry and the global game param, so the
 * registration cannot leak into other tests.
 */
package com.games.gp.sdks.commonlogin;

import static com.games.gp.sdks.ModuleTestKit.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Bundle;

import com.example.backend.GameBackend;
import com.games.gp.sdks.ModuleTestKit;
import com.games.gp.sdks.commonlogin.account.AccountAPI;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.ModuleManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CommonLoginParamTest {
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
        metaData().remove("gp_game_param");
        GlobalHelper.setGameParam(null);
        backend.stop();
    }

    /**
     * Returns the live meta-data bundle of the package info, so a put here is what the SDK later
     * reads as manifest meta-data.
     */
    private Bundle metaData() {
        return Shadows.shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName())
                .applicationInfo.metaData;
    }

    /** Two commonlogin logins; returns the second one's request body. */
    private JSONObject twoLogins() {
        // Windows are reset before each call, and each reply is awaited, so the second login
        // starts only after the first has finished and stored its guid.
        for (int i = 0; i < 2; i++) {
            ModuleTestKit.resetWindows();
            AccountAPI.accountLogin("e1", "GameRoot", "OnLogin");
            reply("OnLogin");
        }
        // The first body is dropped. The second is returned because it can carry the guid that the
        // first login stored, which the test compares against the stored value.
        backend.next(LOGIN, 5000);
        return backend.next(LOGIN, 5000);
    }

    @Test
    public void registeredParamFillsLoginBody() throws Exception {
        metaData().putString("gp_game_param", CommonLoginParam.class.getName());
        ModuleManager.InitModules(act);
        JSONObject second = twoLogins();
        String uid = com.games.gp.sdks.commonlogin.account.AccUserLoginData.Instance().getGuid();
        assertEquals(uid, second.getString("guid"));
        // With the param class registered, the body also gets server_id "1", and the device id
        // "dev-1" as both aid and username.
        assertEquals("1", second.getString("server_id"));
        assertEquals("dev-1", second.getString("aid"));
        assertEquals("dev-1", second.getString("username"));
    }

    @Test
    public void unregisteredParamAddsNothing() throws Exception {
        ModuleManager.InitModules(act);
        JSONObject second = twoLogins();
        assertFalse(second.has("aid"));
        assertFalse(second.has("guid"));
    }
}
