/*
 * Tests AppLog event reporting and install tracking. Each test inits AppLog, turns on
 * sys_events_send and sets an empty switch list. Reported events stay queued until LogCache.flush
 * posts them as an "events" array, which sent() turns into a map from name to value.
 */
package com.games.gp.sdks.applog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.backend.GameBackend;
import com.games.gp.sdks.logs.LogCache;
import com.games.gp.sdks.user.Recorder;
import com.games.gp.sdks.utils.DataCenter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppLogTest {
    private static final String EVENTS = "log.gamesvc.example/log/eventsLog";
    private GameBackend backend;

    @Before
    public void setUp() {
        backend = Recorder.begin();
        AppLog.initLog(RuntimeEnvironment.getApplication());
        DataCenter.SetIntToSp("sys_events_send", 1);
        // An empty switch list leaves no event switched off.
        GameEventsSwichManager.setEventSwitchs(new JSONArray());
    }

    @After
    public void tearDown() {
        Recorder.end(backend);
    }

    @Test
    public void eventsFlushToServer() throws Exception {
        AppLog.reportSDKEvents("_startup", "x");
        LogCache.flush();
        assertEquals("x", sent(backend.next(EVENTS, 5000)).get("_startup"));

        // The first call posts a tracking match and then sets _install_tracked to 1; the second
        // call sees that flag and posts nothing within 500 ms.
        AppLog.installTracking();
        assertNotNull(backend.next("api.gamesvc.example/tracking/match", 5000));
        assertTrue(Recorder.idleUntil(() -> DataCenter.GetIntFromSp("_install_tracked", 0) == 1, 5000));
        AppLog.installTracking();
        assertNull(backend.next("api.gamesvc.example/tracking/match", 500));
    }

    @Test
    public void switchedOffEventsNotSent() throws Exception {
        DataCenter.SetIntToSp("sys_events_send", 0);
        // Event "a" is reported while sending is off, and it is not sent even after sending is
        // turned back on.
        AppLog.reportSDKEvents("a", "1");
        DataCenter.SetIntToSp("sys_events_send", 1);
        // open 0 switches off "b" alone, so only "c" reaches the server.
        GameEventsSwichManager.setEventSwitchs(new JSONArray("[{\"name\":\"b\",\"open\":0}]"));
        AppLog.reportSDKEvents("b", "1");
        AppLog.reportSDKEvents("c", "1");
        LogCache.flush();
        Map<String, String> events = sent(backend.next(EVENTS, 5000));
        assertEquals("1", events.get("c"));
        assertTrue(!events.containsKey("a") && !events.containsKey("b"));
    }

    /**
     * Duplicate names keep the last value.
     */
    private static Map<String, String> sent(JSONObject body) throws Exception {
        JSONArray arr = body.getJSONArray("events");
        Map<String, String> out = new HashMap<>();
        for (int i = 0; i < arr.length(); i++) {
            out.put(arr.getJSONObject(i).getString("name"), arr.getJSONObject(i).getString("value"));
        }
        return out;
    }
}
