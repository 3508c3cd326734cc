/*
 * Tests RankAPI against the backend. A score set under a key is read back by the ranks query and
 * the top-100 query. Replies go to SDKLinkUI unless another object is given.
 */
package com.games.gp.sdks.account.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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
public class RankAPITest {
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
    public void setThenGetRanks() throws Exception {
        RankAPI.setRanksT("lv", 10, 0, "", "cbSet");
        assertNotNull(UnityPlayer.waitFor("SDKLinkUI", "cbSet", 5000));
        // A wait of 0 is enough because the callback above arrives only after the request has been
        // made.
        JSONObject sent = backend.next("server.example/rank/setRanks", 0);
        assertEquals("lv", sent.getString("key"));
        assertEquals(10, sent.getInt("score"));

        RankAPI.getRanksT("lv", 10, "", "cbGet");
        JSONArray data = new JSONObject(UnityPlayer.waitFor("SDKLinkUI", "cbGet", 5000)).getJSONArray("data");
        // Only the one score set above is in the list.
        assertEquals(1, data.length());
        assertEquals(10, data.getJSONObject(0).getInt("score"));

        // getR100 answers the given object and method instead of SDKLinkUI.
        RankAPI.getR100("lv", "Board", "OnTop");
        assertEquals(10, new JSONObject(UnityPlayer.waitFor("Board", "OnTop", 5000))
                .getJSONArray("data").getJSONObject(0).getInt("score"));
    }

    @Test
    public void commonDataCarriesActionCode() throws Exception {
        // The reply repeats the action code and params passed in.
        RankAPI.getCommonDataT("c", "p", "cb");
        JSONObject reply = new JSONObject(UnityPlayer.waitFor("SDKLinkUI", "cb", 5000));
        assertEquals("c", reply.getString("actionCode"));
        assertEquals("p", reply.getString("params"));
    }
}
