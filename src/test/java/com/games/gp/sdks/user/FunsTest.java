/*
 * Checks that fetchGameDyamicData sends the scheme id to the back-end's game data config endpoint
 * and passes the reply to Obj.OnData. Recorder.begin and end give the test a recording back-end.
 */
package com.games.gp.sdks.user;

import static org.junit.Assert.assertEquals;

import com.example.backend.GameBackend;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FunsTest {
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
    public void dynamicDataReachesGame() throws Exception {
        Funs.fetchGameDyamicData("g1", "s1", "Obj", "OnData");
        JSONObject reply = new JSONObject(UnityPlayer.waitFor("Obj", "OnData", 5000));
        // group_id in the reply matches the first argument, and scheme_id in the request matches
        // the second.
        assertEquals("g1", reply.getString("group_id"));
        assertEquals("s1", backend.next("server.example/gamedataconfig/get", 0).getString("scheme_id"));
    }
}
