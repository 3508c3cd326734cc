/*
 * Tests FreeRankAPI's game callbacks against a back-end that Recorder starts before each test and
 * ends after it. Results reach SDKLinkUI under the method names passed in.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.example.backend.GameBackend;
import com.games.gp.sdks.user.Recorder;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FreeRankAPITest {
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
    public void submitThenGetRank() throws Exception {
        FreeRankAPI.submitScore("r1", 50, "e", 1L, "n1", "onSub", "onErr");
        assertNotNull(UnityPlayer.waitFor("SDKLinkUI", "onSub", 5000));
        FreeRankAPI.getRanksT("r1", 0, 10, "onRank", "onErr");
        // The submitted score and ext must come back in the first ranked entry.
        JSONArray data = new JSONObject(UnityPlayer.waitFor("SDKLinkUI", "onRank", 5000)).getJSONArray("data");
        assertEquals(50, data.getJSONObject(0).getInt("score"));
        assertEquals("e", data.getJSONObject(0).getString("ext"));
        // A zero wait only checks that no error callback has already arrived.
        assertNull(UnityPlayer.waitFor("SDKLinkUI", "onErr", 0));
    }

    @Test
    public void backendDownCallsErrorCallback() throws Exception {
        // With the back-end down, getConfig must call the error method with an empty message and
        // never call the success method.
        Recorder.down(backend);
        FreeRankAPI.getConfig("onConf", "onErr");
        assertEquals("", UnityPlayer.waitFor("SDKLinkUI", "onErr", 5000));
        assertNull(UnityPlayer.waitFor("SDKLinkUI", "onConf", 0));
    }
}
