/*
 * Tests sending of recharge logs through LogAPI. sendLogT posts to the recharge-log route only for
 * types enabled by initLogT, and the post carries the fields set before it. It answers SDKLinkUI
 * when a callback name is given.
 */
package com.games.gp.sdks.account.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.example.backend.GameBackend;
import com.games.gp.sdks.user.Recorder;
import com.games.gp.sdks.utils.Constants;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogAPITest {
    private static final String ROUTE = "log.gamesvc.example/bigbear/addRechargeLog";
    private GameBackend backend;

    @Before
    public void setUp() {
        backend = Recorder.begin();
    }

    @After
    public void tearDown() {
        Recorder.end(backend);
    }

    @Test
    public void enabledDeathLogReachesServer() throws Exception {
        // Bit value 1 enables type 1; type n uses bit n-1.
        LogAPI.initLogT(1);
        LogAPI.setDeathScore(5);
        LogAPI.sendLogT(1, "onLog");
        JSONObject sent = backend.next(ROUTE, 5000);
        assertEquals("1", sent.getString("type"));
        JSONObject data = new JSONObject(sent.getString("data"));
        assertEquals(5, data.getInt("score"));
        // The data holds only the score field.
        assertEquals(1, data.length());
        assertNotNull(UnityPlayer.waitFor("SDKLinkUI", "onLog", 5000));

        // A null callback name still posts the log.
        LogAPI.sendLogT(1, null); // fields were cleared by the send
        assertEquals("{}", backend.next(ROUTE, 5000).getString("data"));
    }

    @Test
    public void typeNotEnabledPostsNothing() throws Exception {
        // With no table of enabled types, neither sendLog nor sendPageLogT posts.
        Constants.arrLogInit = null;
        LogAPI.sendLog(1);
        LogAPI.sendPageLogT(4, "{}", "onPage");
        // 1 | 4 = 5 sets bits 0 and 2, enabling types 1 and 3, so the type 2 and type 4 sends
        // below post nothing within 700 ms.
        LogAPI.initLogT(1 | 4);
        LogAPI.setConsumeItemId(3);
        LogAPI.sendLogT(2, "onLog");
        LogAPI.setPageFrom("home");
        LogAPI.sendLogT(4, "onLog");
        assertNull(backend.next(ROUTE, 700));

        LogAPI.sendLogT(3, "onLog"); // type 3 is enabled (bit 2)
        assertEquals("3", backend.next(ROUTE, 5000).getString("type"));
    }
}
