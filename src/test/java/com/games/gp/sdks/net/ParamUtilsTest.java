/*
 * Checks ParamUtils.requestParamConfig end to end, with a Recorder as both the connect impl and
 * the user manager's listener. Recorder.begin supplies the backend and Recorder.end tears it down.
 * The reply queue lets a test wait up to 5 seconds for the callback, and rec records what the game
 * was told.
 */
package com.games.gp.sdks.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.backend.GameBackend;
import com.games.gp.sdks.user.Recorder;
import com.games.gp.sdks.user.UserManager;
import com.games.gp.sdks.utils.GlobalHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ParamUtilsTest {
    private GameBackend backend;
    private final Recorder rec = new Recorder();
    /**
     * Capacity 4 is ample, since each test expects a single reply.
     */
    private final BlockingQueue<String> replies = new ArrayBlockingQueue<>(4);

    @Before
    public void setUp() {
        backend = Recorder.begin();
        GlobalHelper.setConnectImpl(rec);
        UserManager.getInstance().doInit(rec);
    }

    @After
    public void tearDown() {
        Recorder.end(backend);
    }

    @Test
    public void packListReachesGame() throws Exception {
        ParamUtils.requestParamConfig(replies::add);
        String reply = replies.poll(5, TimeUnit.SECONDS);
        assertEquals(1, new JSONObject(reply).getInt("uitype"));
        // A wait of 0 is enough here because the reply has already arrived; the request carries
        // google_service 1.
        assertEquals(1, backend.next("server.example/param/getPacksList", 0).getInt("google_service"));
        assertEquals(reply, rec.next("onGotPacksList", 0));
        assertTrue(rec.calls().indexOf("UseUIMode(1)") >= 0);
        // UseUIMode(1), matching uitype 1, must be the game call directly before onGotPackListData
        // with the same reply.
        assertEquals(rec.calls().indexOf("UseUIMode(1)") + 1, rec.calls().indexOf("onGotPackListData(" + reply + ")"));
    }

    @Test
    public void backendDownAnswersEmptyAndTellsGameNothing() throws Exception {
        // With the backend down the callback gets an empty string and the game receives no calls
        // at all.
        Recorder.down(backend);
        ParamUtils.requestParamConfig(replies::add);
        assertEquals("", replies.poll(5, TimeUnit.SECONDS));
        assertTrue(rec.calls().isEmpty());
    }
}
