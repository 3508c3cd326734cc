/*
 * Drives UserManager's account and content requests against a local GameBackend. Each test checks
 * both what the game is told through the Recorder and what the back-end received. setUp makes the
 * Recorder the connect implementation and passes it to doInit, so login and registration results
 * reach it. UserManager is a singleton, so per-test state is reset by Recorder.begin rather than
 * by a new instance. Timeouts of 0 on next() mean each callback must already have arrived when the
 * SDK call returns.
 */
package com.games.gp.sdks.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.backend.GameBackend;
import com.games.gp.sdks.user.common.Cache;
import com.games.gp.sdks.user.common.PlaneBiz;
import com.games.gp.sdks.utils.GlobalHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
    private GameBackend backend;
    private final Recorder rec = new Recorder();
    private final UserManager user = UserManager.getInstance();

    @Before
    public void setUp() {
        backend = Recorder.begin();
        GlobalHelper.setConnectImpl(rec);
        user.doInit(rec);
    }

    @After
    public void tearDown() {
        Recorder.end(backend);
    }

    @Test
    public void firstLoginRegistersLaterLogsIn() throws Exception {
        assertTrue(user.userLogin());
        // The first login, with no stored account, takes the registration path and reports through
        // onRegResult, not onLoginResult.
        assertEquals("true", rec.next("onRegResult", 0));
        String uid = Funs.getUid();
        assertEquals("100001", uid);

        Cache.curAccount = null; // a later run of the game
        // The uid is still stored outside Cache, so the same call now reports through
        // onLoginResult. The back-end sees username u100001 for uid 100001.
        assertTrue(user.userLogin());
        assertEquals("true", rec.next("onLoginResult", 0));
        assertEquals(uid, Funs.getUid());
        assertEquals("u100001", backend.next("server.example/user/login", 0).getString("username"));
    }

    @Test
    public void backendDownFailsRegistration() throws Exception {
        // Nothing listens on the configured port, so registration fails and no uid is stored.
        Recorder.down(backend);
        assertFalse(user.userLogin());
        assertEquals("false", rec.next("onRegResult", 0));
        assertEquals("", Funs.getUid());
    }

    @Test
    public void storedUserUnknownToRestartedBackendFailsLogin() throws Exception {
        assertTrue(user.userLogin());
        int port = backend.port();
        backend.stop();
        // Same port, so the address the SDK already uses reaches the new back-end, which holds no
        // accounts. backend is reassigned so tearDown stops this one.
        backend = GameBackend.start(port); // up again, without the account
        Cache.curAccount = null;
        assertFalse(user.userLogin());
        assertEquals("false", rec.next("onLoginResult", 0));
    }

    @Test
    public void cdKeyNotifiesGame() throws Exception {
        String reply = user.getCDKey("GIFT1", true);
        assertEquals("GIFT1", new JSONObject(reply).getString("cdkey"));
        assertEquals("GIFT1", backend.next("server.example/cdkey/getGoods", 0).getString("cdkey"));
        assertEquals(reply, rec.next("onGotCDKey", 0));
        // With false, onGotCDKey is not called. The GIFT1 entry was already taken, so next() finds
        // nothing.
        user.getCDKey("GIFT2", false);
        assertEquals(null, rec.next("onGotCDKey", 0));
    }

    @Test
    public void contentRequestsCarryTheirKeys() throws Exception {
        user.getHotResConfig("7");
        // Each request must carry its argument under the key asserted here.
        assertEquals("7", backend.next("server.example/res/getHotConfig", 0).getString("resVersion"));
        PlaneBiz.getInstance().getPaySum("1", "2");
        JSONObject pay = backend.next("server.example/pay/getPaySum", 0);
        assertEquals("1", pay.getString("start_ts"));
        assertEquals("2", pay.getString("end_ts"));
        PlaneBiz.getInstance().checkGameActivityParam("done");
        assertEquals("done", backend.next("server.example/activity/check", 0).getString("ext"));
    }
}
