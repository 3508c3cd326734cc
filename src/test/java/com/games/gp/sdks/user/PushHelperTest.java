/*
 * Checks that sendPush and sendPushDelay each answer Obj.OnPush with an empty string here and send
 * no request to the addPushData endpoint. Recorder.begin and end give the test a recording
 * back-end.
 */
package com.games.gp.sdks.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.example.backend.GameBackend;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushHelperTest {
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
    public void sendWithoutTokenAnswersEmpty() throws Exception {
        PushHelper.sendPush("2030-01-01 10:00", "t", "c", "Obj", "OnPush");
        assertEquals("", UnityPlayer.waitFor("Obj", "OnPush", 5000));
        PushHelper.sendPushDelay(60, "t", "c", "Obj", "OnPush");
        assertEquals("", UnityPlayer.waitFor("Obj", "OnPush", 5000));
        // Checked after both calls, so neither of them may have sent a request.
        assertNull(backend.next("usapi.example/push/addPushData", 300));
    }
}
